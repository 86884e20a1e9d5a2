/*
 * Integer arithmetic semiring over IntegerWeight: oplus adds, otimes multiplies, and 0 and 1 are
 * the identities.
 */
package edu.jhu.fsm;

public class CountSemiring extends Semiring {

  /**
   * These same instances are returned on every getZero and getOne call.
   */
  IntegerWeight zero = new IntegerWeight(0);
  IntegerWeight one = new IntegerWeight(1);

  public Weight oplus(Weight w1, Weight w2) {
    IntegerWeight w1_ = (IntegerWeight)w1;
    IntegerWeight w2_ = (IntegerWeight)w2;
    return new IntegerWeight(w1_.intValue() + w2_.intValue());
  }

  public Weight otimes(Weight w1, Weight w2) {
    IntegerWeight w1_ = (IntegerWeight)w1;
    IntegerWeight w2_ = (IntegerWeight)w2;
    return new IntegerWeight(w1_.intValue() * w2_.intValue());
  }

  public int cmp(Weight w1, Weight w2) {
    return w1.compareTo(w2);
  }

  public double delta(Weight w1, Weight w2) {
    return Math.abs(((IntegerWeight)w1).intValue() - ((IntegerWeight)w2).intValue());
  }

  public Weight getOne() { return one; }
  public Weight getZero() { return zero; }
}
