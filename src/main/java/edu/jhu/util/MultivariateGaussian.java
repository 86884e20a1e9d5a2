package edu.jhu.util;

public class MultivariateGaussian {

  /**
   * -log N(x; mu, sigma2 I) = d/2 log(2 pi sigma2) + |x - mu|^2 / (2 sigma2), d the dimension.
   */
  public static double negLogPDF(double[] x, double[] mu, double sigma2) {
    double d2 = 0;
    // mu must be at least as long as x. For example, x {2, 2}, mu {1, 2} and sigma2 2 give log(4
    // pi) + 1/4.
    for (int i = 0; i < x.length; i++) d2 += (x[i] - mu[i]) * (x[i] - mu[i]);
    return 0.5 * x.length * Math.log(2 * Math.PI * sigma2) + d2 / (2 * sigma2);
  }

}
