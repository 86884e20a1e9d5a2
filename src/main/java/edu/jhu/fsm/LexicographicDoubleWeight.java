/*
 * Double-vector weight ordered so the vector with the larger first differing component sorts
 * first, matching LexicographicDoubleSemiring.cmp. A null array serves as the semiring's ZERO.
 */
package edu.jhu.fsm;

import java.util.Arrays;

/** lexicographically ordered weight, implemented by double array */
public class LexicographicDoubleWeight extends Weight {

  public double[] value = null;
  
  public LexicographicDoubleWeight(int len) {
    value = new double[len];
  }

  public LexicographicDoubleWeight(double[] v) {
    // Stores the given array, not a copy, so later changes to that array change this weight.
    value = v;
  }
  
  public Object value() {
    return value;
  }

  public int hashCode() {
    // Arrays.hashCode gives 0 for a null array, so ZERO weights hash alike.
    return Arrays.hashCode(value);
  }
  
  public int compareTo(Object o) {    
    double[] v = ((double[])((LexicographicDoubleWeight)o).value());
    for (int i=0; i<value.length; i++)
      if (value[i] != v[i]) return (value[i] > v[i] ? -1 : 1);
    return 0;
  }

  public Weight copy() {
    // Duplicates the array so the copy can be changed without affecting the original.
    double[] value_new = (value == null ? null : Arrays.copyOf(value, value.length));
    return new LexicographicDoubleWeight(value_new);
  }

  public boolean equals (Object o) {
    // check for null
    if (o == null) return false;
    // check for self
    if (o == this) return true;
    // check for wrong type
    if (!(o instanceof LexicographicDoubleWeight))
      return false;
    // check for field mismatch
    LexicographicDoubleWeight w = (LexicographicDoubleWeight)o;
    // Two null arrays compare equal, so any two ZERO weights are equal.
    if (!Arrays.equals(value, w.value))
      return false;
    return true;
  }
  
  public String toString() {
    return Arrays.toString(value);
  }
  
}
