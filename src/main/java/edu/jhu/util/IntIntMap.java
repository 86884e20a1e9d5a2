package edu.jhu.util;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A map from int to int with its keys in ascending order; equal, hashed and printed as a map.
 */
public class IntIntMap extends TreeMap<Integer, Integer> implements Comparable<IntIntMap> {

  public IntIntMap() {
  }

  IntIntMap(IntIntMap m) {
    // Copies the entries. Integer keys and values cannot be changed, so the copy shares nothing
    // mutable with this map.
    super(m);
  }

  public IntIntIterator iterator() {
    return new IntIntIterator(entrySet().iterator());
  }

  public IntIntMap copy() {
    return new IntIntMap(this);
  }

  /**
   * Compares the entries in key order, key before value; a map comes before a longer map that
   * begins with its entries.
   */
  public int compareTo(IntIntMap m) {
    Iterator<Map.Entry<Integer, Integer>> it1 = entrySet().iterator();
    Iterator<Map.Entry<Integer, Integer>> it2 = m.entrySet().iterator();
    while (it1.hasNext() && it2.hasNext()) {
      Map.Entry<Integer, Integer> e1 = it1.next();
      Map.Entry<Integer, Integer> e2 = it2.next();
      // Keys decide before values: {1=5} precedes {2=0}, and {1=3} precedes {1=5}.
      int value = e1.getKey().compareTo(e2.getKey());
      if (value == 0) value = e1.getValue().compareTo(e2.getValue());
      if (value != 0) return value;
    }
    // When every shared entry matches, the smaller map comes first; equal sizes give 0, in
    // agreement with equals.
    return Integer.compare(size(), m.size());
  }

}
