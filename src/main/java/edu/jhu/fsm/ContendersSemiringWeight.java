/*
 * Wraps a hash set of lexicographic weights as one semiring weight. Equality and hashing go
 * through the set, so two weights holding the same members match whatever order they were added
 * in. compareTo only tells equal (0) from unequal (-1) and never returns a positive value.
 */
package edu.jhu.fsm;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class ContendersSemiringWeight extends Weight {
  public HashSet<LexicographicWeight> S = null;

  ContendersSemiringWeight() {
    S = new HashSet<LexicographicWeight>();
  }
  public boolean contains(Weight w) { return S.contains((LexicographicWeight)w); }
  public boolean add(Weight w) { return S.add((LexicographicWeight)w); }
  public boolean addAll(ContendersSemiringWeight w) { return S.addAll(w.S); }
  public int size() { return S.size(); }
  /**
   * Returns a fresh list whose order is the hash set's iteration order, so callers index into that
   * snapshot rather than relying on a fixed order.
   */
  public LinkedList<LexicographicWeight> toList() { return new LinkedList<LexicographicWeight>(S); }
  public Iterator<LexicographicWeight> iterator() { return S.iterator(); }

  public int hashCode() {
    return S.hashCode();
  }

  public int compareTo(Object o) {
    ContendersSemiringWeight w = (ContendersSemiringWeight)o;
    if (S.equals(w.S)) {
      return 0;
    } else {
      return -1;
    }
  }

  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (o == this) {
      return true;
    }
    if (! (o instanceof ContendersSemiringWeight)) {
      return false;
    }
    ContendersSemiringWeight w = (ContendersSemiringWeight)o;
    return S.equals(w.S);
  }

  public Weight copy() {
    System.out.println("*** copy() of Weight class not implemented");
    System.exit(1);
    return null;
  }

  public String toString() {
    if (S == null) {
      return null;
    }
    return S.toString();
  }
}
