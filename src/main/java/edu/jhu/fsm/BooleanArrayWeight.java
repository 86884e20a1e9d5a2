/*
 * Weight holding a boolean array. Arrays are ordered with null first, then by length, then at the
 * first position where they differ, where true sorts before false: [true,false] against
 * [false,true] gives -1. Equality and hashing follow the array contents.
 */
package edu.jhu.fsm;

import java.util.Arrays;

public class BooleanArrayWeight extends Weight {

  public boolean[] value;

  public BooleanArrayWeight(boolean[] v) {
    value = v;
  }

  public Object value() {
    return value;
  }

  @Override
  public int compareTo(Object o) {
    if (!(o instanceof BooleanArrayWeight)) System.exit(1);
    BooleanArrayWeight w = (BooleanArrayWeight) o;
    if (value == null && w.value == null) return 0;
    if (value == null && w.value != null) return -1;
    if (value != null && w.value == null) return 1;
    if (value.length < w.value.length) return -1;
    if (value.length > w.value.length) return 1;
    for (int i=0; i<value.length; i++) {
      if (value[i] && !w.value[i]) return -1;
      if (!value[i] && w.value[i]) return 1;
    }
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    if (!(o instanceof BooleanArrayWeight)) return false;
    BooleanArrayWeight w = (BooleanArrayWeight) o;
    return Arrays.equals(value, w.value);
  }

  @Override
  public int hashCode() {
    int hash = 7;
    if (value == null) return hash;
    for (int i=0; i<value.length; i++) {
      // The hash is 7 plus 31 times each index holding true, so [false,true,true] gives
      // 7+31+62=100, and arrays that differ only at index 0 share a hash.
      if (value[i]) hash += 31*i;
    }
    return hash;
  }

  @Override
  public Weight copy() {
    System.out.println("*** copy() of Weight class not implemented");
    System.exit(1);
    return null;
  }

  @Override
  public String toString() {
    return value == null ? "-" : Arrays.toString(value);
  }
}
