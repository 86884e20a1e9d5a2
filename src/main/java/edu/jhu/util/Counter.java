/*
 * A mutable int count whose order, equality, hash code and printed form all follow its current
 * value.
 */
package edu.jhu.util;

/**
 * A mutable int, used as a frequency count.
 */
public class Counter implements Comparable<Counter> {

  public int value = 0;

  public Counter(int value) {
    this.value = value;
  }

  public int intValue() {
    return value;
  }

  public int compareTo(Counter c) {
    // Integer.compare avoids the overflow a subtraction could give on extreme values.
    return Integer.compare(value, c.value);
  }

  public boolean equals(Object o) {
    return (o instanceof Counter) && ((Counter)o).value == value;
  }

  public int hashCode() {
    return value;
  }

  public String toString() {
    return Integer.toString(value);
  }

}
