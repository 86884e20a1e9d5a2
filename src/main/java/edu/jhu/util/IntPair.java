/*
 * A pair of ints compared and hashed by both fields, so it works as a map key; 31 * x1 + x2 mixes
 * the two.
 */
package edu.jhu.util;

/**
 * A pair of ints, equal by value.
 */
public class IntPair {

  public int x1 = 0;
  public int x2 = 0;

  public IntPair(int x1, int x2) {
    this.x1 = x1;
    this.x2 = x2;
  }

  public int hashCode() {
    return 31 * x1 + x2;
  }

  public boolean equals(Object o) {
    if (!(o instanceof IntPair)) return false;
    IntPair p = (IntPair)o;
    return x1 == p.x1 && x2 == p.x2;
  }

}
