package edu.jhu.fsm;

import edu.jhu.util.Counter;

/** Integer weight implemented by Counter objects */
public class IntegerWeight2 extends Weight {

  Counter value = null;
  
  public IntegerWeight2(int v) {
    value = new Counter(v);
  }

  public Object value() {
    return value;
  }

  public int intValue() {
    return value.value;
  }

  public void add(int x) {
    value.value += x;
  }

  public String toString() {
    return value.toString();
  }  
  
  public int compareTo(Object o) {
    // This accepts only IntegerWeight arguments, not IntegerWeight2, and exits the process
    // otherwise.
    if ( o == null || !( o instanceof IntegerWeight ) )
      System.exit(1);
    IntegerWeight w = (IntegerWeight) o;
    return value.compareTo((Counter)w.value());
  }

  public boolean equals(Object o) {
    // check for null
    if (o == null) return false;
    // check for self
    if (o == this) return true;
    // check for wrong type
    if (!(o instanceof IntegerWeight))
      return false;
    // value comparison
    IntegerWeight w = (IntegerWeight) o;
    // This compares a Counter to the IntegerWeight itself, not to its value.
    return value.equals(w);
  }
  
  public int hashCode() {
    return value.value;
  }
  
  public Weight copy() {
    return new IntegerWeight2(value.value);
  }  
}
