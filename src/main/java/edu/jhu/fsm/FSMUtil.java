/*
 * Builds small fixed-shape machines over a SymbolTable: linear chains that accept one sequence
 * position by position, one-state loops over every symbol id, and acceptors for words framed by
 * the word-begin and word-end symbols, optionally with a length bound. Each builder fills a new
 * FSM through addInitialState, addFinalState and addTransition, labels an unused tape with -1 as
 * epsilon, and leaves every weight null.
 */
package edu.jhu.fsm;

import java.util.BitSet;

public class FSMUtil
{
  public static FSM linearAcceptor(SymbolTable syms, String[] in)
  {
    int n = in.length;
    int[] in_ = new int[n];
    for (int i = 0; i < n; i++)
      in_[i] = syms.get(in[i]);
    return FSMUtil.linearAcceptor(syms, in_);
  }
  
  public static FSM linearAcceptor(SymbolTable syms, int[] in)
  {
    return linearAcceptor(syms, in, null);
  }
  
  public static FSM linearAcceptor(SymbolTable syms, int[] in, int[] out)
  {
    FSM M = new FSM(syms);
    
    int eps = -1;
    
    // The loop indexes in[] by state id, so it relies on the initial state being 0; in = {5, 7}
    // gives 0 -5-> 1 -7-> 2, with 2 final.
    int q = M.addInitialState(0);
    for (; q < in.length; q++) M.addTransition(new Transition(q, in[q], out == null ? eps : out[q], null, q+1));
    M.addFinalState(q);
    return M;
  }
  
  /**
   * @param in in[i][j] is true iff symbol j may be read at position i, or null
   * @param out out[i][j] is true iff symbol j may be written at position i, or null
   */
  public static FSM linearAcceptor(SymbolTable syms, boolean[][] in, boolean[][] out)
  {
    // At each position, every allowed symbol becomes a parallel arc from q to qnext; when both
    // tapes are given, every allowed (j, k) pair does.
    int len = (in != null) ? in.length : out.length;
    FSM M = new FSM(syms);
    int epsilon = -1;
    int q = M.addInitialState(0);
    int qnext = q+1;
    for (int i = 0; i < len; i++)
    {
      if (out == null)
      {
        for (int j = in[i].length-1; j >= 0; j--)
        {
          if (!in[i][j]) continue;
          M.addTransition(new Transition(q, j, epsilon, null, qnext));  
        }
      }
      if (in == null)
      {
        for (int k = out[i].length-1; k >= 0; k--)
        {
          if (!out[i][k]) continue;
          M.addTransition(new Transition(q, epsilon, k, null, qnext));
        }
      }
      if (in != null & out != null)
      {
        for (int j = in[i].length-1; j >= 0; j--)
        {
          if (!in[i][j]) continue;
          for (int k = out[i].length-1; k >= 0; k--)
          {
            if (!out[i][k]) continue;
            M.addTransition(new Transition(q, j, k, null, qnext));
          }
        }
      }
      q = qnext;
      qnext++;
    }
    // qnext is one past the last state here: for len 2 it is 3, so 2 becomes final, and len 0
    // makes the initial state final.
    qnext--;
    M.addFinalState(qnext);
    return M;
  }
  
  /**
   * This builds the same chain as the boolean version; an empty BitSet at a position leaves no arc
   * there, so nothing is accepted.
   */
  public static FSM linearAcceptor(SymbolTable syms, BitSet[] in, BitSet[] out)
  {
    int len = (in != null) ? in.length : out.length;
    FSM M = new FSM(syms);
    int epsilon = -1;
    int q = M.addInitialState(0);
    int qnext = q+1;
    for (int i = 0; i < len; i++)
    {
      if (out == null)
      {
        for (int j = in[i].nextSetBit(0); j != -1; j = in[i].nextSetBit(j+1))
        {
          M.addTransition(new Transition(q, j, epsilon, null, qnext));  
        }
      }
      if (in == null)
      {
        for (int j = out[i].nextSetBit(0); j != -1; j = out[i].nextSetBit(j+1))
        {
          M.addTransition(new Transition(q, epsilon, j, null, qnext));
        }
      }
      if (in != null && out != null)
      {
        for (int j = in[i].nextSetBit(0); j != -1; j = in[i].nextSetBit(j+1))
        {
          for (int k = out[i].nextSetBit(0); k != -1; k = out[i].nextSetBit(k+1))
          {
            M.addTransition(new Transition(q, j, k, null, qnext));
          }
        }
      }
      q = qnext;
      qnext++;
    }
    qnext--;
    M.addFinalState(qnext);
    return M;
  }
  
  public static FSM sigmaStarAcceptor(SymbolTable syms)
  {
    FSM M = new FSM(syms);
    int epsilon = -1;
    int q = 0;
    M.addInitialState(q);
    M.addFinalState(q);
    // The word-begin and word-end ids loop here too, so any sequence is accepted.
    for (int k : syms.ids)
    {
      M.addTransition(new Transition(q, k, epsilon, null, q));
    }
    return M;
  }
  
  public static FSM sigmaStarToSigmaStarAcceptor(SymbolTable syms)
  {
    FSM M = new FSM(syms);
    int q = 0;
    M.addInitialState(q);
    M.addFinalState(q);
    for (int input : syms.ids)
      for (int output : syms.ids)
        M.addTransition(new Transition(q, input, output, null, q));
    return M;
  }
  
  public static FSM boundedSigmaStarAcceptor(SymbolTable syms)
  {
    FSM M = new FSM(syms);
    int epsilon = -1;
    int wordBegin = syms.wordBegin();
    int wordEnd = syms.wordEnd();
    int q0 = M.addInitialState(0);
    // State 1 is never added explicitly; the arcs below create it.
    int q1 = 1;
    int q2 = M.addFinalState(2);
    
    M.addTransition(new Transition(q0, wordBegin, epsilon, null, q1));
    M.addTransition(new Transition(q1, wordEnd, epsilon, null, q2));
    for (int input : syms.ids)
      if (input != wordBegin && input != wordEnd)
        M.addTransition(new Transition(q1, input, epsilon, null, q1));
    
    return M;
  }
  
  public static FSM boundedTrellisAcceptor(SymbolTable syms, int minWordLength, int maxWordLength)
  {
    FSM M = new FSM(syms);
    int epsilon = -1;
    int wordBegin = syms.wordBegin();
    int wordEnd = syms.wordEnd();
    
    int id = 0;
    int qi, qf, q, qnew;
    qi = id++;
    M.addInitialState(qi);
    qf = id++;
    M.addFinalState(qf);
    q = id++;
    M.addTransition(new Transition(qi, wordBegin, epsilon, null, q));
    qnew = 0;
    for (int i = 0; i < maxWordLength; i++)
    {
      qnew = id++;
      for (int input : syms.ids)
        if (input != wordBegin && input != wordEnd)
          M.addTransition(new Transition(q, input, epsilon, null, qnew));
      // The word-end exit after i inner symbols is allowed only once i reaches minWordLength. For
      // min 1 and max 2, the chain states are 2, 3 and 4; exits leave 3 here and 4 after the loop,
      // so 1 or 2 inner symbols are accepted.
      if (i >= minWordLength) M.addTransition(new Transition(q, wordEnd, epsilon, null, qf));
      q = qnew;
    }
    // This exit is added regardless of minWordLength, so words of exactly maxWordLength symbols
    // are always accepted.
    M.addTransition(new Transition(q, wordEnd, epsilon, null, qf));
    return M;
  }
  
}
