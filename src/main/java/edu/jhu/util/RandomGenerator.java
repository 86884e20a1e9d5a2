package edu.jhu.util;

import cern.jet.random.Empirical;
import cern.jet.random.EmpiricalWalker;
import cern.jet.random.engine.MersenneTwister;

import java.util.Date;

/**
 * Shared random generators.
 */
public class RandomGenerator {

  /**
   * Draws an index from the distribution last given to setState2.
   */
  public static EmpiricalWalker empirical =
    new EmpiricalWalker(new double[] {1.0}, Empirical.NO_INTERPOLATION, new MersenneTwister(new Date()));

}
