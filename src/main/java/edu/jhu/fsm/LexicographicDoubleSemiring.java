/*
 * Semiring over double vectors where oplus picks the lexicographically larger vector and otimes
 * adds components. ZERO wraps a null array and ONE an all-zero array of length N.
 */
package edu.jhu.fsm;

/** lexicographic semiring over double vectors */
public class LexicographicDoubleSemiring extends Semiring {
  
  LexicographicDoubleWeight ZERO = null;
  LexicographicDoubleWeight ONE  = null;
  
  public LexicographicDoubleSemiring(int N) {
    ZERO = new LexicographicDoubleWeight(null);
    ONE  = new LexicographicDoubleWeight(new double[N]);
  }

  /** multiplication */
  public Weight otimes(Weight weight1, Weight weight2) {
    
    // A null weight object, as opposed to ZERO, throws NullPointerException here.
    double[] w1 = (double[])((LexicographicDoubleWeight)weight1).value();
    double[] w2 = (double[])((LexicographicDoubleWeight)weight2).value();
    // A null array is ZERO, so returning that operand makes ZERO absorb any product.
    if (w1 == null) return weight1;
    if (w2 == null) return weight2;
    int N = w1.length;
    double[] w = new double[N];
    // Both vectors must have the same length; [1,2] times [3,4] gives [4,6].
    for (int i=N-1; i>=0; i--)
      w[i] = w1[i] + w2[i];
    return new LexicographicDoubleWeight(w);
  }

  /** additive operator */
  public Weight oplus(Weight weight1, Weight weight2) {
    
    double[] w1 = (weight1 == null ? null : (double[])((LexicographicDoubleWeight)weight1).value());
    double[] w2 = (weight2 == null ? null : (double[])((LexicographicDoubleWeight)weight2).value());

    // A null weight or ZERO on one side yields the other operand unchanged.
    if (w1 == null) return weight2;
    if (w2 == null) return weight1;
    
    int N = w1.length;
    
    for (int i=0; i<N; i++) {
      // The first differing component decides: [1,5] against [1,3] ties at index 0 and returns
      // weight1 at index 1.
      if (w1[i] > w2[i])      return weight1;
      else if (w1[i] < w2[i]) return weight2;
    }

    // Equal vectors return the first operand itself, not a copy.
    return weight1;
  }

  /** additive comparison operator */
  public int cmp(Weight weight1, Weight weight2) {
    
    double[] w1 = (weight1 == null ? null : (double[])((LexicographicDoubleWeight)weight1).value());
    double[] w2 = (weight2 == null ? null : (double[])((LexicographicDoubleWeight)weight2).value());

    if (w1 == null && w2 == null) return 0;
    // -1 means weight1 ranks first; ZERO and null rank after any vector.
    if (w1 != null && w2 == null) return -1;
    if (w1 == null && w2 != null) return 1;
    
    int N = w1.length;
    
    for (int i=0; i<N; i++) {
      // Larger component ranks first, so cmp([2,0],[1,9]) is -1.
      if (w1[i] > w2[i]) return -1;
      if (w1[i] < w2[i]) return 1;
    }
    
    return 0;

  }
  
  /** distance operator */
  public double delta(Weight w1, Weight w2){
    System.out.println("LexicographicDoubleSemiring.delta() not implemented");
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
