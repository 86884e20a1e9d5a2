package edu.jhu.fsm;

/**
 * A pair of states, one from each machine of a product; equal by value.
 */
public class StatePair {

  public int left = 0;
  public int right = 0;

  public StatePair(int left, int right) {
    this.left = left;
    this.right = right;
  }

  public int hashCode() {
    // Agrees with equals. Swapped pairs hash differently: (1, 2) gives 33 and (2, 1) gives 63.
    return 31 * left + right;
  }

  public boolean equals(Object o) {
    if (!(o instanceof StatePair)) return false;
    StatePair p = (StatePair)o;
    return left == p.left && right == p.right;
  }


}
