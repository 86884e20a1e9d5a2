package edu.jhu.util;

import cern.jet.random.engine.RandomEngine;

/**
 * Draws indices from a discrete distribution given as weights.
 */
public class DiscreteDistribution {

  RandomEngine engine = null;

  public DiscreteDistribution(RandomEngine engine) {
    this.engine = engine;
  }

  /**
   * Draws i with probability pdf[i] / sum(pdf).
   */
  public int nextIntNormalized(double[] pdf) {
    double sum = 0;
    for (double p : pdf) sum += p;
    // u lies in [0, sum). The loop finds the first index whose running total exceeds u: with pdf
    // {1, 3}, u below 1 gives 0, and any other u gives 1.
    double u = engine.nextDouble() * sum;
    int last = pdf.length - 1;
    for (int i = 0; i < last; i++) {
      u -= pdf[i];
      if (u < 0) return i;
    }
    // The last index is returned without a test, so rounding in u can never run past the array.
    return last;
  }

}
