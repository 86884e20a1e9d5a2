/*
 * Integer-vector semiring where ZERO is Java null and ONE is an all-zero vector of length N.
 * otimes adds component-wise and oplus picks the lexicographically larger vector; ZERO and ONE are
 * found by identity, not by value.
 */
package edu.jhu.fsm;

/** lexicographic semiring */
public class LexicographicSemiring extends Semiring {
  
  int N = 0;
  
  LexicographicWeight ZERO = null;
  LexicographicWeight ONE  = null;
  
  /**
   * With no size given, ONE is the empty weight, distinct from ZERO.
   */
  public LexicographicSemiring() {
    this(0);
  }

  public LexicographicSemiring(int size) {
    N = size;
    ZERO = null;
    ONE  = new LexicographicWeight(new int[N]);
  }

  /** multiplication */
  public Weight otimes(Weight w1, Weight w2) {
    LexicographicWeight lexW1 = (LexicographicWeight)w1;
    LexicographicWeight lexW2 = (LexicographicWeight)w2;
    // Null operands are ZERO and absorb the product.
    if (lexW1 == ZERO || lexW2 == ZERO) return ZERO;
    // A copy is returned, so the result never aliases the operand.
    if (lexW1 == ONE) return lexW2.copy();
    if (lexW2 == ONE) return lexW1.copy();
    int[] values1 = (int[])lexW1.value();
    int[] values2 = (int[])lexW2.value();
    int M = values1.length;
    int[] sum = new int[M];
    // Sums over the first vector's length: [1,2] times [0,3] gives [1,5].
    for (int m=M-1; m>=0; m--)
      sum[m] = values1[m] + values2[m];
    return new LexicographicWeight(sum);
  }

  /** additive operator */
  public Weight oplus(Weight w1, Weight w2) {
    LexicographicWeight lexW1 = (LexicographicWeight)w1;
    LexicographicWeight lexW2 = (LexicographicWeight)w2;
    // ZERO plus ZERO is ZERO; otherwise the operand that is not ZERO is copied.
    if (lexW1 == ZERO) return (lexW2 == ZERO) ? ZERO : lexW2.copy();
    if (lexW2 == ZERO) return lexW1.copy();
    int[] values1 = (int[])lexW1.value();
    int[] values2 = (int[])lexW2.value();
    int M = values1.length;
    for (int m=0; m<M; m++) {
      // Returns the original operand, not a copy: [1,5] against [1,7] returns w2 at index 1, and
      // equal vectors return w1.
      if      (values1[m] > values2[m]) return w1;
      else if (values1[m] < values2[m]) return w2;
    }
    return w1;
  }

  /** additive comparison operator */
  public int cmp(Weight w1, Weight w2) {
    LexicographicWeight lexW1 = (LexicographicWeight)w1;
    LexicographicWeight lexW2 = (LexicographicWeight)w2;
    // The same reference, including ZERO against ZERO, compares as 0 before any array is read.
    if (lexW1 == lexW2) return 0;
    if (lexW1 == ZERO) return 1;
    if (lexW2 == ZERO) return -1;
    int[] values1 = (int[])lexW1.value();
    int[] values2 = (int[])lexW2.value();
    int M = values1.length;
    for (int m=0; m<M; m++) {
      // -1 means w1 has the larger first differing component and ranks first; ZERO ranks after
      // everything.
      if (values1[m] > values2[m]) return -1;
      if (values1[m] < values2[m]) return 1;
    }
    return 0;
  }
  
  /** distance operator */
  public double delta(Weight w1, Weight w2){
    System.out.println("LexicographicSemiring.delta() not implemented");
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
