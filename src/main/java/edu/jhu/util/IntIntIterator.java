package edu.jhu.util;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Iterates over the entries of an IntIntMap: next returns the key, value the value of that entry.
 */
public class IntIntIterator {

  Iterator<Map.Entry<Integer, Integer>> it = null;
  Map.Entry<Integer, Integer> entry = null;

  public IntIntIterator() {
    // The no-argument form has nothing to iterate, so hasNext is false at once.
    this(Collections.<Map.Entry<Integer, Integer>>emptyIterator());
  }

  IntIntIterator(Iterator<Map.Entry<Integer, Integer>> it) {
    this.it = it;
  }

  public boolean hasNext() {
    return it.hasNext();
  }

  public int next() {
    entry = it.next();
    return entry.getKey();
  }

  /**
   * Valid only after next; before the first next, entry is null and unboxing its value throws.
   */
  public int value() {
    return entry.getValue();
  }

}
