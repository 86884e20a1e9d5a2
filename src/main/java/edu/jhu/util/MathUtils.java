package edu.jhu.util;

public class MathUtils {

  /**
   * log(exp(a) + exp(b)), shifted by the maximum so that neither exponential overflows.
   */
  public static double logSumExp(double a, double b) {
    return logSumExp(new double[] {a, b});
  }

  public static double logSumExp(double[] x) {
    double max = Double.NEGATIVE_INFINITY;
    for (double xi : x) max = Math.max(max, xi);
    // When every input is -infinity, or the array is empty, this returns -infinity and avoids
    // exp(NaN); a +infinity input returns +infinity.
    if (Double.isInfinite(max)) return max;
    double sum = 0;
    for (double xi : x) sum += Math.exp(xi - max);
    // logSumExp(1000, 1000) gives 1000 + log 2, where exp(1000) alone would overflow.
    return max + Math.log(sum);
  }

}
