/*
 * Minimizes by reversing, determinizing, reversing again and determinizing again, which is
 * Brzozowski's method.
 */
package edu.jhu.fsm;

public class BrzozowskiMinimization {

  public static FSM apply(FSM M) {
    M.reverse();
    M = SubsetDeterminization.apply(M);
    M.reverse();
    M = SubsetDeterminization.apply(M);
    return M;
  }

}
