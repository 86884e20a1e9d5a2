/*
 * Wraps an Integer as a transition label, comparing and hashing by its int value. The shared
 * EPSILON instance holds -1, but isEpsilon tests identity, so a separately built IntegerLabel(-1)
 * equals EPSILON yet is not epsilon.
 */
package edu.jhu.fsm;

/** label implemented with an Integer object */
public class IntegerLabel extends Label {
  
  public Integer value = null;
  public static final IntegerLabel EPSILON = new IntegerLabel(-1);
  
  public IntegerLabel(int i) {
    value = new Integer(i);
  }
  
  public IntegerLabel(Integer i) {
    value = i;
  }

  public Object value() {
    return value;
  }

  public int intValue() {
    return value;
  }

  public IntegerLabel copy() {
    return new IntegerLabel(value.intValue());
  }
  
  public IntegerLabel unify (Label l2) {
    // Returns this label when both values match and null otherwise; a label of another subclass
    // causes ClassCastException.
    if (((IntegerLabel)l2).value().equals(value))
      return this;
    else
      return null;
  }
  
  public boolean isEpsilon() {
    return this == EPSILON;
  }
  
  public int hashCode() {
    // Depends only on the value, so labels that are equal hash alike.
    return 7* value; 
  }
  
  public int compareTo(Object l2) {    
    int v1 = value;
    int v2 = ((IntegerLabel) l2).intValue();    
    return (v1 == v2 ? 0 : (v1 < v2 ? -1 : 1));
  }

  public boolean equals (Object o) {
    // check for null
    if (o == null) return false;
    // check for self
    if (o == this) return true;
    // check for wrong type
    if (!(o instanceof IntegerLabel))
      return false;
    // check for field mismatch
    IntegerLabel i = (IntegerLabel)o;
    if (!i.value.equals(value))
      return false;
    return true;
  }
  
  public String toString() {
    return ( value == null ? "null" : value.toString() );
  } 
  
}
