/*
 * Integer semiring where otimes is ordinary multiplication and oplus is ordinary addition, with a
 * null operand acting as the identity of either operation.
 */
package edu.jhu.fsm;

/** integer semiring */
public class IntegerSemiring extends Semiring {
  
  /**
   * ZERO and ONE are instance fields, so each semiring has its own pair.
   */
  public IntegerWeight ZERO = new IntegerWeight(0);
  public IntegerWeight ONE  = new IntegerWeight(1);

  /** multiplication */
  public Weight otimes(Weight w1, Weight w2) {
    IntegerWeight first  = (IntegerWeight)w1;
    IntegerWeight second = (IntegerWeight)w2;
    if (first == null && second != null) return second;
    if (first != null && second == null) return first;
    // When both operands are null the call reaches intValue on null and throws
    // NullPointerException.
    return new IntegerWeight(first.intValue() * second.intValue());
  }

  /** additive operator */
  public Weight oplus(Weight w1, Weight w2) {
    IntegerWeight first  = (IntegerWeight)w1;
    IntegerWeight second = (IntegerWeight)w2;
    if (first == null && second != null) return second;
    if (first != null && second == null) return first;
    return new IntegerWeight(first.intValue() + second.intValue());
  }

  /** additive comparison operator */
  public int cmp(Weight w1, Weight w2) {
    IntegerWeight first  = (IntegerWeight)w1;
    IntegerWeight second = (IntegerWeight)w2;
    // Delegates to IntegerWeight.compareTo, which exits the process when second is null.
    return first.compareTo(second);
  }
  
  /** distance operator */
  public double delta(Weight w1, Weight w2){
    System.out.println("IntegerSemiring.delta() not implemented");
    // Any caller that needs distances ends the process with status 1.
    System.exit(1);
    return 0.0;
  }

  public Weight getOne() {
    return ONE;
  }

  public Weight getZero() {
    return ZERO;
  }
}
