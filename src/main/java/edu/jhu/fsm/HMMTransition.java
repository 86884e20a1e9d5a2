/*
 * Extends Transition with an isotropic Gaussian emission: a mean vector mu and a variance sigma2,
 * with sigma caching its square root. emit fills the reusable obs buffer with a sample from that
 * Gaussian, negLogDensity scores an observation against it, and equals and toString take the
 * Gaussian fields into account.
 */
package edu.jhu.fsm;

import edu.jhu.util.MultivariateGaussian;

import java.util.Arrays;

import org.apache.commons.math3.distribution.NormalDistribution;

public class HMMTransition extends Transition
{
  public double[] mu = null;
  public double[] obs = null;
  /**
   * Change this through setSigma2 or the full constructor, since they keep sigma, which emit
   * scales its samples by, equal to its square root.
   */
  public double sigma2 = 0;
  double sigma = 0;
  
  /**
   * One standard normal sampler is shared by every instance.
   */
  final static NormalDistribution gauss = new NormalDistribution(0, 1);
  
  public static int verbosity = 0;
  
  HMMTransition()
  {
  
  }
  
  public HMMTransition(int src, int input, int output, Weight weight, int dest)
  {
    this.src = src;
    this.input = input;
    this.output = output;
    this.weight = weight;
    this.dest = dest;
  }
  
  public HMMTransition(int src, int input, int output, Weight weight, int dest, double[] mu, double sigma2)
  {
    this.src = src;
    this.input = input;
    this.output = output;
    this.weight = weight;
    this.dest = dest;
    this.mu = mu;
    this.sigma2 = sigma2;
    this.sigma = Math.pow(sigma2, .5);
  }
  
  public void setSigma2(double sigma2)
  {
    this.sigma2 = sigma2;
    this.sigma = Math.pow(sigma2, .5);
  }
  
  /**
   * -\log p(obs ; mu, \Sigma), where \Sigma = sigma2*I
   */
  public double negLogDensity(double[] obs)
  {
    // No density to compute
    if (mu == null || obs == null) return 0;
    
    if (verbosity > 5) System.out.println( "p(" + Arrays.toString(obs) + ";");
    if (verbosity > 5) System.out.println(Arrays.toString(mu) + "," + sigma2 + ")");
    double plog = MultivariateGaussian.negLogPDF(obs, mu, sigma2);
    if (verbosity > 5) System.out.println("= " + plog);

    return plog;
  }
  
  public double[] emit()
  {
    if(mu == null) return null;
    int n = mu.length;
    // The buffer is allocated once and overwritten on each later call, so a returned array changes
    // when emit runs again; each component is mu[i] plus sigma times an independent standard
    // normal draw.
    if (obs == null) obs = new double[n];
    for (int i = n-1; i >= 0; i--)
    {
      obs[i] = gauss.sample()*sigma + mu[i];
    }
    return obs;
  }
  
  @Override
  public int hashCode()
  {
    // mu and sigma2 don't enter the hash; equals still separates transitions that differ only in
    // them.
    return super.hashCode();
  }
  
  @Override
  public boolean equals(Object o)
  {
    if (o == null) return false;
    if (o == this) return true;
    if (!(o instanceof HMMTransition)) return false;
    
    HMMTransition t = (HMMTransition)o;
    
    if (src != t.src) return false;
    if (dest != t.dest) return false;
    if (input != t.input) return false;
    if (output != t.output) return false;
    // Weight is checked here and again below, so a null weight on one side and a non-null one on
    // the other is unequal in either order; obs is not compared.
    if (weight != null && !weight.equals(t.weight)) return false;
    if (mu == null != (t.mu == null)) return false;
    if(!(mu == null || Arrays.equals(mu, t.mu))) return false;
    if (sigma2 != t.sigma2) return false;
    
    if (t.weight != null && !t.weight.equals(weight)) return false;
    return true;
  }
  
  @Override
  public String toString()
  {
    return toString(null);
  }
  
  @Override
  public String toString(Alphabet A)
  {
    StringBuffer rep = new StringBuffer();
    
    rep.append(src);
    rep.append(" -> ");
    rep.append(dest);
    
    rep.append(" [label=\"");
    
    // Epsilon, -1, is printed as a dash when names are available.
    if (A == null) rep.append(input);
    else rep.append(input == -1 ? "-" : A.segmentNames.get(input));
    
    rep.append(" : ");
    
    if (A == null) rep.append(output);
    else rep.append(output == -1 ? "-" : A.segmentNames.get(output));
    
    if (weight != null)
    {
      rep.append("/");
      rep.append(weight.toString());
    }
    
    if (mu != null)
    {
      rep.append(" [" + Arrays.toString(mu) + ";" + sigma2 + "I]");
    }
    
    rep.append("( " + prob + ")");
      
    rep.append("\"]");

    return rep.toString();
  }
  
  public static void main(String[] args) throws Exception
  {
    HMMTransition t01 = new HMMTransition(0,0,0,null,0,new double[]{1.0,2.0}, 1.0);
    System.out.println(t01);
  }

}
