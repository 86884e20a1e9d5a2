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
    // This accepts only IntegerWeight2 arguments and exits the process otherwise.
    if ( o == null || !( o instanceof IntegerWeight2 ) )
      System.exit(1);
    IntegerWeight2 w = (IntegerWeight2) o;
    return value.compareTo((Counter)w.value());
  }

  public boolean equals(Object o) {
    // check for null
    if (o == null) return false;
    // check for self
    if (o == this) return true;
    // check for wrong type
    if (!(o instanceof IntegerWeight2))
      return false;
    // value comparison
    IntegerWeight2 w = (IntegerWeight2) o;
    return value.equals(w.value);
  }
  
  public int hashCode() {
    return value.value;
  }
  
  public Weight copy() {
    return new IntegerWeight2(value.value);
  }  
}
