/*
 * Holds a scalar p and an optional vector pv, where null means no vector entries. Weights are
 * built directly or from a weight vector and a feature vector. equals, hashCode and compareTo all
 * look at p first and then at pv.
 */
package edu.jhu.fsm;

import java.util.Arrays;

public class ExpectationSemiringWeight extends Weight {

  public double p = 0.0;
  public double[] pv = null;
  // constants
  public static final double MIN_VALUE = Double.MIN_VALUE;

  public ExpectationSemiringWeight(int N) {
    p = 0.0;
    pv = new double[N];
  }

  public ExpectationSemiringWeight(double p_, double[] pv_) {
    p = p_;
    pv = pv_;
  }

  // v is assumed to be a feature vector
  // inner product of w and v
  public ExpectationSemiringWeight(double[] w, int[] v) {
    int N = w.length;
    double score = 0.0;
    for (int i = N - 1; i >= 0; i--) {
      // Zero features are skipped; v is indexed up to w.length, so it must be at least that long.
      if (v[i] != 0) {
        score += w[i] * v[i];
      }
    }
    // Example: w=[0.5,1] and v=[2,0] give score 1, p = e^-1 ≈ 0.368 and pv = [0.736, 0].
    p = Math.exp(-score);

    // handle possible overflows
    if (Double.isNaN(p) || Double.isInfinite(p)) {
      // Replaces a non-finite p with the smallest positive double.
      p = MIN_VALUE;
    }

    pv = new double[N];
    for (int i = N - 1; i >= 0; i--) {
      if (v[i] != 0) {
        pv[i] = p * v[i];
      }
    }
  }

  public int hashCode() {
    // Casting p to int drops its fraction; weights that are equal still hash alike.
    return 7 * (int) p + 31 * java.util.Arrays.hashCode(pv);
  }

  /**
   * Orders by p, then puts a null pv before a non-null one, then compares at the first differing
   * entry.
   */
  public int compareTo(Object o) {
    ExpectationSemiringWeight w = (ExpectationSemiringWeight) o;

    if (p < w.p) {
      return -1;
    }
    if (p > w.p) {
      return 1;
    }

    // Not sure if the below will work, but it models
    // the corresponding methods in double
    if (pv == null && w.pv != null) {
      return -1;
    }
    if (pv != null && w.pv == null) {
      return 1;
    }

    if (pv != null && w.pv != null) {
      if (java.util.Arrays.equals(pv, w.pv)) {
        return 0;
      }
      int len = pv.length;
      for (int i = 0; i < len; i++) {
        if (pv[i] < w.pv[i]) {
          return -1;
        }
        if (pv[i] > w.pv[i]) {
          return 1;
        }
      }
    }
    return 0;
  }

  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (o == this) {
      return true;
    }
    if (!(o instanceof ExpectationSemiringWeight)) {
      return false;
    }
    ExpectationSemiringWeight w = (ExpectationSemiringWeight) o;
    if (this.p != w.p) {
      return false;
    }

    if (!java.util.Arrays.equals(this.pv, w.pv)) {
      return false;
    }

    return true;
  }

  public Weight copy() {
    double p_new = p;
    // Deep copy, so changing the new pv leaves this one untouched.
    double[] pv_new = (pv == null) ? null : java.util.Arrays.copyOf(pv, pv.length);
    return new ExpectationSemiringWeight(p_new, pv_new);
  }

  /**
   * Renders as "(p,[...])", or "(p,null)" when there is no vector.
   */
  public String toString() {
    StringBuffer rep = new StringBuffer();
    rep.append("(");
    rep.append(p);
    rep.append(",");
    if (pv != null) {
      rep.append(java.util.Arrays.toString(pv));
    } else {
      rep.append(pv);
    }
    rep.append(")");
    return rep.toString();
  }
}
