/*
 * Combines two transitions: the base matcher builds the paired transition, then the Gaussian
 * parameters and observations are taken from the side each setting names, 1 or 2, with 0 meaning
 * none. Setting densityFrom to 12 multiplies the weight by the cost of side 2's observation under
 * side 1's Gaussian.
 */
package edu.jhu.fsm;

import java.util.Arrays;

public class HMMTransitionMatcher extends TransitionMatcher
{
  int emitFrom = 0;
  int obsFrom = 0;
  int densityFrom = 0;
  int verbosity = 0;
  
  public HMMTransitionMatcher emitFrom(int side)
  {
    this.emitFrom = side;
    return this;
  }
  
  public HMMTransitionMatcher observationFrom(int side)
  {
    this.obsFrom = side;
    return this;
  }
  
  public HMMTransitionMatcher densityFrom(int side)
  {
    this.densityFrom = side;
    return this;
  }
  
  @Override
  public HMMTransition apply(Transition t1, Transition t2)
  {
    Transition t = super.apply(t1, t2);
    if (verbosity > 5) System.out.println(t1);
    if (verbosity > 5) System.out.println(t2);
    if (verbosity > 5) System.out.println("\t" + t);
    if (t == null) return null;
    
    HMMTransition t_ = new HMMTransition(t.src, t.input, t.output, t.weight, t.dest);
    
    // The side a setting names must hold HMMTransitions, or these casts fail.
    if (emitFrom == 1)
    {
      HMMTransition t1_ = (HMMTransition)t1;
      t_.mu = t1_.mu;
      t_.setSigma2(t1_.sigma2);
    }
    if (emitFrom == 2)
    {
      HMMTransition t2_ = (HMMTransition)t2;
      t_.mu = t2_.mu;
      t_.setSigma2(t2_.sigma2);
    }
    
    if (obsFrom == 1)
    {
      HMMTransition t1_ = (HMMTransition)t1;
      // The observation is copied because emit overwrites its buffer in place, while mu above is
      // shared by reference.
      t_.obs = (t1_.obs == null) ? null : Arrays.copyOf(t1_.obs, t1_.obs.length);
    }
    if (obsFrom == 2)
    {
      HMMTransition t2_ = (HMMTransition)t2;
      t_.obs = (t2_.obs == null) ? null : Arrays.copyOf(t2_.obs, t2_.obs.length);
    }
    
    if (densityFrom == 12)
    {
      HMMTransition t1_ = (HMMTransition)t1;
      HMMTransition t2_ = (HMMTransition)t2;
      t_.weight = new ProductWeight(t_.weight, new RealWeight(t1_.negLogDensity(t2_.obs)));
    }
    
    return t_;
  }
  

}
