package edu.jhu.util;

import java.util.Comparator;

/**
 * Orders int arrays element by element; an array comes before any longer array it is a prefix of.
 */
public class LexicographicIntArrayComparator implements Comparator<int[]> {

  public int compare(int[] x, int[] y) {
    int value = compareElements(x, y);
    if (value != 0) return value;
    // A tie on the common prefix goes to length, so {1, 2} precedes {1, 2, 0}, and {1, 3} follows
    // both.
    return Integer.compare(x.length, y.length);
  }

  /**
   * Compares the common prefix of x and y.
   */
  static int compareElements(int[] x, int[] y) {
    // Only the first min(length) elements are read, so neither array is indexed past its end.
    int len = Math.min(x.length, y.length);
    for (int i = 0; i < len; i++)
      if (x[i] != y[i]) return x[i] < y[i] ? -1 : 1;
    return 0;
  }

}
