package edu.jhu.util;

import java.util.Comparator;

/**
 * Orders int arrays by length, then element by element; equal only for equal contents.
 */
public class IntArrayComparator implements Comparator<int[]> {

  public int compare(int[] x, int[] y) {
    // Length decides first, so {9} precedes {1, 2}; only arrays of equal length reach the element
    // comparison.
    if (x.length != y.length) return x.length < y.length ? -1 : 1;
    return LexicographicIntArrayComparator.compareElements(x, y);
  }

}
