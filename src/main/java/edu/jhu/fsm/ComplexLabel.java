/*
 * Triple of input symbol, output symbol and weight, compared by value, with -1 and null marking
 * parts that are unset.
 */
package edu.jhu.fsm;

public class ComplexLabel {
  
  public int input = -1;
  public int output = -1;
  public Weight weight = null;

  public ComplexLabel() {
    
  }

  public ComplexLabel(int input, int output, Weight weight) {
    this.input = input;
    this.output = output;
    this.weight = weight;
  }

  @Override
  public int hashCode() {
    int hash = 7;
    // The +1 offsets make an unset -1 add nothing: input 2, output -1 and no weight give 7+93=100.
    hash += 31 * (input + 1);
    hash += 31 * (output + 1);
    if (weight != null) hash += 31 * weight.hashCode();
    return hash;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    if (!(o instanceof ComplexLabel)) return false;
    ComplexLabel l2 = (ComplexLabel) o;
    if (input != l2.input) return false;
    if (output != l2.output) return false;
    // Two weights match when both are null or when each one equals the other.
    if (weight != null && !weight.equals(l2.weight)) return false;
    if (l2.weight != null && !l2.weight.equals(weight)) return false;

    return true;
  }

}
