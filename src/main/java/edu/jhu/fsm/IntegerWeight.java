/*
 * Mutable int weight: add and increment change the value in place, so every holder of a shared
 * instance sees the change.
 */
package edu.jhu.fsm;

/** Integer weight implemented by int primitives */
public class IntegerWeight extends Weight {

  public int value = 0;
  Integer objectValue = null;
  
  public IntegerWeight () {}
  
  public IntegerWeight (int initial) {
    value = initial;
  }

  public Object value() {
    // Returns null, not the number, so callers must read the weight through intValue.
    return null;
  }

  public int intValue() {
    return value;
  }

  public void add(int x) {
    value += x;
  }

  public void increment() {
    value += 1;
  }

  public int compareTo(Object o) {
    // A null argument or any other weight type terminates the process with status 1 rather than
    // throwing.
    if ( o == null || !( o instanceof IntegerWeight ) )
      System.exit(1);
    IntegerWeight w = (IntegerWeight) o;
    return value == w.value ? 0 : (value < w.value ? -1 : 1);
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
    return value == w.value;
  }
  
  public int hashCode() {
    // Uses the value itself, consistent with equals.
    return value;
  }
  
  public Weight copy() {
    return new IntegerWeight(value);
  }
  
  public String toString() {
    return "" + value;
  }
  
}
