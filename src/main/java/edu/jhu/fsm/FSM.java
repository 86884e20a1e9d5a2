package edu.jhu.fsm;

import gnu.trove.iterator.TIntIterator;
import gnu.trove.iterator.TIntObjectIterator;
import gnu.trove.map.hash.TIntIntHashMap;
import gnu.trove.map.hash.TIntObjectHashMap;
import gnu.trove.set.hash.TIntHashSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A weighted finite-state transducer stored as an adjacency map from source state to its outgoing
 * transitions; an acceptor is the case where every output is EPSILON. States are plain ints and
 * exist only through initials, finals and transitions, so there is no separate state count.
 */
public class FSM implements Serializable
{
  public final static int     EPSILON = -1;
  public final static String EPSILON_SYMBOL = "-";

  public TIntHashSet               initials = null;
  public TIntHashSet               finals = null;
  public TIntObjectHashMap<ArrayList<Transition>> transitions = null;
  /**
   * Interning table for weights: every transition added through addTransition or the array-taking
   * constructor shares one instance per equal weight, so the map size is the number of distinct
   * weights.
   */
  public HashMap<Weight,Weight>     weightMap = null;
 
  /**
   * Optional per-state data; only nGramOutputKernel sets it, mapping each state to its
   * NGramHistory.
   */
  public HashMap<Integer,Object> stateDecorator = null;

  public SymbolTable syms = null;

  private static boolean verbose = false;

  public FSM()
  {
    initials = new TIntHashSet();
    finals = new TIntHashSet();
    transitions = new TIntObjectHashMap<ArrayList<Transition>>();
    weightMap = new HashMap<Weight,Weight>();
  }

  /**
   * The sets and map are stored as given, not copied, and the weights of the given transitions are
   * interned in place, so the caller's Transition objects are changed.
   */
  public FSM(TIntHashSet initials,
             TIntHashSet finals,
             TIntObjectHashMap<ArrayList<Transition>> transitions)
  {
    this.initials = initials;
    this.finals = finals;
    this.transitions = transitions;
  
    weightMap = new HashMap<Weight,Weight>();
    TIntObjectIterator<ArrayList<Transition>> iter = transitions.iterator();
    while (iter.hasNext())
    {
      iter.advance();
      for (Transition t : iter.value())
        t.weight = internWeight(t.weight);
    }
  }
  
  public FSM(SymbolTable syms)
  {
    this();
    this.syms = syms;
  }

  public FSM(SymbolTable syms,
             TIntHashSet initials,
             TIntHashSet finals,
             TIntObjectHashMap<ArrayList<Transition>> transitions)
  {
    this(initials, finals, transitions);
    this.syms = syms;
  }
  
  public int addInitialState(int q)
  {
    if (!initials.contains(q))
      initials.add(q);
    return q;
  }
  
  public int addFinalState(int q)
  {
    if (!finals.contains(q))
      finals.add(q);
    return q;
  }
  
  /**
   * Returns the stored instance equal to w, or stores w itself on first sight; relies on Weight
   * equality and hashing. A null weight is interned too, as a HashMap allows a null key.
   */
  public Weight internWeight(Weight w)
  {
    if (weightMap.containsKey(w))
      return weightMap.get(w);
    weightMap.put(w,w);
    return w;
  }
  
  /**
   * Transitions are filed under t.src at insertion time; changing t.src later without moving the
   * transition leaves it under the old key, which is why renameStates and reverse rebuild the map.
   */
  public void addTransition(Transition t)
  {
    int src = t.src;
    ArrayList<Transition> T = transitions.get(src);
    if (T == null)
    {
      T = new ArrayList<Transition>();
      transitions.put(src, T);
    }
   
    t.weight = internWeight(t.weight);
  
    T.add(t);
  }

  /**
   * Removes only the first match found by equals in the source list; a transition that is not
   * present is ignored.
   */
  public void removeTransition(Transition t)
  {
    int src = t.src;
    ArrayList<Transition> T = transitions.get(src);
    if (T == null) return;
    int index = T.indexOf(t);
    if (index != -1)
      T.remove(index);
  }
  
  /**
   * Adds an epsilon:epsilon self-loop with a null weight on every state that appears in some
   * transition. States that are only initial or final, with no transitions, get no loop.
   */
  public FSM addEpsilonTransitions()
  {
    TIntHashSet states = new TIntHashSet();
    
    TIntObjectIterator<ArrayList<Transition>> iter = transitions.iterator();
    while (iter.hasNext())
    {
      iter.advance();
      for (Transition t : iter.value())
      {
        states.add(t.src);
        states.add(t.dest);
      }
    }
    
    int q = 0;
    for (TIntIterator iter1 = states.iterator(); iter1.hasNext();)
    {
      q = iter1.next();
      addTransition(new Transition(q, EPSILON, EPSILON, null, q));
    }
    
    return this;
  }
  
  /**
   * Also prints the number of distinct interned weights as a side effect.
   */
  public int getNumberOfTransitions()
  {
    int value = 0;
    TIntObjectIterator<ArrayList<Transition>> iter = transitions.iterator();
    while (iter.hasNext())
    {
      iter.advance();
      value += iter.value().size();
    }
    
    System.out.println("number of distinct weights: " + weightMap.size());
    
    return value;
  }

  /**
  * Create a linear acceptor from the sequence of input symbols.
  *
  * @param in the input string
  *
  * @return an acceptor that accepts only the string given by {@code in}.
  */
  public static FSM linearAcceptor(int[] in)
  {
    return linearAcceptor(in,null);
  }

  /**
  * Given two sequences of symbols, we can create a linear transducer that transduces
  * the input sequence to the output sequence. Note that both of the input sequences
  * are required to be of the same size. If they are not, one should call this method
  * with one of the sequences to be extended by epsilons to make sure they are equivalent
  * in length.
  *
  * @param in input sequence
  * @param out output sequence
  *
  * @return a linear transducer that transduces the input sequence to the output
  * sequence.
  */
  public static FSM linearAcceptor(int[] in, int[] out)
  {
    // States are numbered 0..n along the chain; for in of length 3 the transitions are 0->1, 1->2,
    // 2->3 and state 3 is final. With an empty input the single state 0 is both initial and final.
    // If out is shorter than in, out[i] throws.
    FSM M = new FSM();
    
    int q = 0;
    M.addInitialState(q);
    
    int qnext = q + 1;
    for (int i = 0; i < in.length; i++)
    {
      M.addTransition(new Transition(q,in[i],out == null ? EPSILON : out[i],null,qnext));
      q = qnext;
      qnext++;
    }
    // qnext has run one past the last state created, so step back to reach it.
    qnext--;
    
    M.addFinalState(qnext);
    
    return M;
  }
  
  /**
  * Given two boolean matrices, we can create a linear transducer that essentially transduces
  * to a given set of output symbols given a set of input symbols. Transitions are added
  * for all possible input/output symbol pairs at each time step. If either argument is null,
  * the other is used to create an acceptor. 
  *
  * @param in input matrix
  * @param out output matrix
  *
  * @return a linear transducer that transduces input sequences to output sequences
  * based on matrix.
  */
  public static FSM linearAcceptor(boolean[][] in, boolean[][] out)
  {
    // Length comes from whichever matrix is non-null; passing both null throws. When both are
    // given, in.length sets the number of steps.
    int len = (in != null ? in.length : out.length);
    FSM M = new FSM();
    
    int q = 0;
    M.addInitialState(q);
    
    int qnext = q + 1;
    for (int i = 0; i < len; i++)
    {
      if (out == null) 
        for (int j = in[i].length - 1; j >= 0; j--)
          if (in[i][j])
            M.addTransition(new Transition(q,j,EPSILON,null,qnext));
  
      if (in == null)
        for (int k = out[i].length - 1; k >= 0; k--)
          if (out[i][k])
            M.addTransition(new Transition(q,EPSILON,k,null,qnext));
      
      // Non-short-circuit & is harmless here because both sides are plain null checks. A step
      // whose row has no true entry leaves no path past it, so the FSM then accepts nothing.
      if ((in != null) & (out != null))
        for (int j = in[i].length - 1; j >= 0; j--)
          if (in[i][j])
            for (int k = out[i].length - 1; k >= 0; k--)
              if (out[i][k])
                M.addTransition(new Transition(q,j,k,null,qnext));
      
      q = qnext;
      qnext++;
    }
    qnext--;
    
    M.addFinalState(qnext);
    
    return M;
  }
  
  /**
  * Given two BitSet matrices, we can create a linear transducer that essentially transduces
  * to a given set of output symbols given a set of input symbols. Transitions are added
  * for all possible input/output symbol pairs at each time step. If either argument is null,
  * the other is used to create an acceptor. 
  *
  * @param in input matrix
  * @param out output matrix
  *
  * @return a linear transducer that transduces input sequences to output sequences
  * based on matrix.
  */
  public static FSM linearAcceptor(BitSet[] in, BitSet[] out)
  {
    int len = (in != null ? in.length : out.length);
    FSM M = new FSM();
    
    int q = 0;
    M.addInitialState(q);
    
    int qnext = q + 1;
    // j and k hold the column indices of set bits; nextSetBit returns -1 when none remain, ending
    // each loop.
    int j = 0, k = 0;
    for (int i = 0; i < len; i++)
    {
      if (out == null) 
        for (j = in[i].nextSetBit(0); j != -1; j = in[i].nextSetBit(j+1))
          M.addTransition(new Transition(q,j,EPSILON,null,qnext));
  
      if (in == null)
        for (j = out[i].nextSetBit(0); j != -1; j = out[i].nextSetBit(j+1))
          M.addTransition(new Transition(q,EPSILON,j,null,qnext));
      
      if ((in != null) & (out != null))
        for (j = in[i].nextSetBit(0); j != -1; j = in[i].nextSetBit(j+1))
            for (k = out[i].nextSetBit(0); k != -1; k = out[i].nextSetBit(k+1))
                M.addTransition(new Transition(q,j,k,null,qnext));
      
      q = qnext;
      qnext++;
    }
    qnext--;
    
    M.addFinalState(qnext);
    
    return M;
  }
  
  /**
   * <p>Create an acceptor that accepts all of Sigma^*. The resulting
   * FSM has a single state, and a single transition from the state back
   * to itself for every symbol in the alphabet. The FSM has just one final
   * state, which is the single state.
   *
   * @param st defines the alphabet
   *
   * @return an acceptor that accepts all of Sigma^*.
   */
  public static FSM sigmaStarAcceptor(SymbolTable st)
  {
    FSM M = new FSM();
    
    int q = 0;
    M.addInitialState(q);
    M.addFinalState(q);
    
    for (int k : st.getSigma())
      M.addTransition(new Transition(q,k,EPSILON,null,q));
    
    return M;
  }
  
  public static FSM sigmaStarToSigmaStarAcceptor(SymbolTable st)
  {
    FSM M = new FSM();
    
    int q = 0;
    M.addInitialState(q);
    M.addFinalState(q);
    
    for (Integer input : st.getSigma())
      for (Integer output : st.getSigma())
        M.addTransition(new Transition(q,input,output,null,q));
    
    return M;
  }
  
  /**
   * <p>Create an acceptor that accepts only strings enclosed
   * by boundary symbols.
   *
   * @param st defines the alphabet
   *
   * @return an acceptor that accepts only strings enclosed
   * by boundary symbols.
   */
  public static FSM boundedSigmaStarAcceptor(SymbolTable st)
  {
    FSM M = new FSM();
    
    int q0 = 0;
    M.addInitialState(q0);
    int q1 = 1;
    int q2 = 2;
    M.addFinalState(q2);
    
    M.addTransition(new Transition(q0,st.getInitialBoundarySymbol(),EPSILON,null,q1));
    M.addTransition(new Transition(q1,st.getFinalBoundarySymbol(),EPSILON,null,q2));
    
    for (Integer input : st.getSigma())
      if (input != st.getInitialBoundarySymbol() && input != st.getFinalBoundarySymbol())
        M.addTransition(new Transition(q1,input,EPSILON,null,q1));
    
    return M;
  }
  
  /**
   * <p>Create an acceptor that accepts strings enclosed
   * by boundary symbols and constrained in length to
   * lie between {@code minWordLength} and {@code maxWordLength},
   * inclusively.
   *
   * @param st defines the alphabet
   *
   * @param minWordLength
   * @param maxWordLength
   *
   * 
   * @return an acceptor that accepts only strings enclosed
   * by boundary symbols.
   */
  public static FSM boundedTrellisAcceptor(SymbolTable st, int minWordLength, int maxWordLength)
  {
    // State 0 is initial and state 1 final; chain states start at 2. The final boundary may be
    // read after i symbols only when i >= minWordLength, and the closing transition after the loop
    // also allows exactly maxWordLength symbols. For min 1 and max 3: lengths 1, 2 and 3 reach the
    // final state.
    FSM M = new FSM();
    
    int id = 0;
    
    int qi = id++;
    M.addInitialState(qi);
    int qf = id++;
    M.addFinalState(qf);
    
    int q = id++;
    M.addTransition(new Transition(qi,st.getInitialBoundarySymbol(),EPSILON,null,q));
    
    int qnew = 0;
    for (int i = 0; i < maxWordLength; i++)
    {
      qnew = id++;
      
      for (Integer input : st.getSigma())
          if (input != st.getInitialBoundarySymbol() && input != st.getFinalBoundarySymbol())
            M.addTransition(new Transition(q,input,EPSILON,null,qnew));
      
      if (i >= minWordLength)
        M.addTransition(new Transition(q,st.getFinalBoundarySymbol(),EPSILON,null,qf));
    
      q = qnew;
    }
    // Always added, so maxWordLength symbols are accepted even when minWordLength exceeds it.
    M.addTransition(new Transition(q,st.getFinalBoundarySymbol(),EPSILON,null,qf));
    
    return M;
  }
  
  /**
   * <p>Create a transducer that implements the n-gram kernel for strings in the
   * input language over an alphabet of size {@code alphabet.nSegments}.
   * The resulting FSM is a transducer where inputs are always epsilon and
   * the outputs are the elements of the alphabet.
   *
   * @param alphabet defines the dimension of the alphabet
   * @param order defines the length of the n-grams extracted
   *
   * @return an FSM transducer that extracts n-grams from input strings
   */
  public static FSM nGramOutputKernel(Alphabet alphabet, int order)
  {
    // Builds states breadth-first, one level per n-gram position; each state stands for the
    // history of symbols seen, and equal histories share one state through historyToState. Only
    // the states reached at level order-1 are marked final.
    FSM M = new FSM();
    HashMap<Integer,Object> stateToHistory = new HashMap<Integer,Object>();
    HashMap<NGramHistory,Integer> historyToState = new HashMap<NGramHistory,Integer>();  
  
    int q0 = 0;
    NGramHistory h0 = new NGramHistory(new int[0]);
    M.addInitialState(q0);
    stateToHistory.put(q0,h0);
    historyToState.put(h0,q0);
    
    NGramHistory h, g;
  
    LinkedList<Integer> Q = new LinkedList<Integer>();
    Q.add(q0);
    LinkedList<Integer> Qnew = new LinkedList<Integer>();
    int q;
    int qnext;
    int stateCounter = 1;
    for (int i = 0; i < order; i++)
    {
      Qnew.clear();
      for (Integer startState : Q)
      {
        q = startState;
        h = (NGramHistory)stateToHistory.get(q);
        for (int j = 0; j < alphabet.nSegments; j++)
        {
          // While the history is shorter than order-1 it grows; after that push keeps it at a
          // fixed length by shifting in j.
          g = h.len < (order - 1) ? h.extend(j) : h.push(j);
          
          qnext = 0;
          if (historyToState.containsKey(g))
          {
            qnext = historyToState.get(g);
          }
          else
          {
            // New states are numbered in discovery order from 1, since 0 is the empty history.
            historyToState.put(g,stateCounter++);
            qnext = historyToState.get(g);
            stateToHistory.put(qnext,g);
            Qnew.add(qnext);
          }
            
          M.addTransition(new Transition(q,EPSILON,j,null,qnext));
          
          if (i == order - 1)
            M.addFinalState(qnext);
        }
      }
      Q.clear();
      Q.addAll(Qnew);
      Qnew.clear();
    }
    
    M.stateDecorator = stateToHistory;
  
    return M;
  }

  /**
   ** Rename all states in the FSM starting from 0. Checks initial states first,
   ** then final states, then transition source and destination states.
   **
   ** @returns the number of states in the FSM
   **/
  public int renameStates()
  {
    return renameStates(0);
  }
  
  /**
   ** Rename all states in the FSM starting from offset. Checks initial states first,
   ** then final states, then transition source and destination states.
   **
   ** @returns the number of states in the FSM
   **/
  public int renameStates(int offset)
  {
    // Old ids map to new ones in order of first sight: initials, then finals, then transition
    // sources and destinations. A state reached several ways keeps the first id given. The return
    // value counts every distinct state seen. Transition objects are changed in place and lists
    // are moved to the new source keys.
    TIntIntHashMap R = new TIntIntHashMap();
  
    int q = 0;
    int id = offset;
  
    TIntHashSet initials_ = new TIntHashSet(initials.size());
    for (TIntIterator iter = initials.iterator(); iter.hasNext();)
    {
      q = iter.next();
      if (R.containsKey(q))
        initials_.add(R.get(q));
      else
      {
        initials_.add(id);
        R.put(q,id++);
      }
    }
  
    TIntHashSet finals_ = new TIntHashSet(finals.size());
    for (TIntIterator iter = finals.iterator(); iter.hasNext();)
    {
      q = iter.next();
      if (R.containsKey(q))
        finals_.add(R.get(q));
      else
      {
        finals_.add(id);
        R.put(q,id++);
      }
    }
  
    int src = 0;
    int dest = 0;
    TIntObjectHashMap<ArrayList<Transition>> transitions_ = new TIntObjectHashMap<ArrayList<Transition>>(transitions.size());
    for (TIntObjectIterator<ArrayList<Transition>> iter = transitions.iterator(); iter.hasNext();)
    {
      iter.advance();
  
      q = iter.key();
      if (R.containsKey(q))
      {
        src = R.get(q);
      }
      else
      {
        src = id;
        R.put(q,id++);
      }
      
      for (Transition t : iter.value())
      {
        t.src = src;
        if (R.containsKey(t.dest))
        {
          dest = R.get(t.dest);
        }
        else
        {
          dest = id;
          R.put(t.dest,id++);
        }
      
        t.dest = dest;
      }
  
      transitions_.put(src,iter.value());
    }
  
    initials = initials_;
    finals = finals_;
    transitions = transitions_;
  
    return R.size();
  }

  public FSM reverse()
  {
    if (verbose) System.out.println("reversing ...");

    // Swapping initials and finals plus flipping every edge gives the reversed machine; weights
    // are kept as they are.
    TIntHashSet tmp = initials;
    initials = finals;
    finals = tmp;

    TIntObjectHashMap<ArrayList<Transition>> transitions_
      = new TIntObjectHashMap<ArrayList<Transition>>(transitions.size());
    ArrayList<Transition> outgoing = null;
    int tmpState = 0;
    TIntObjectIterator<ArrayList<Transition>> iter = transitions.iterator();
    while (iter.hasNext())
    {
      iter.advance();
      for (Transition t : iter.value())
      {
        // reverse the transition, s.t. t.src = OLD t.dest and t.dest = OLD t.src
        tmpState = t.src;
        t.src = t.dest;
        t.dest = tmpState;

        // put the transition in its new "reversed" list
        outgoing = transitions_.get(t.src);
        if (outgoing == null)
        {
          outgoing = new ArrayList<Transition>();
          transitions_.put(t.src, outgoing);
        }
        outgoing.add(t);
      }
    }

    transitions = transitions_;

    if (verbose) System.out.println("done");
    
    return this;
  }
  
  /**
   * Given an FST, {@code invert} effectively calls its inverse, in which
   * all transition {@literal} \delta = (q, x, y, q', w) {@literal} is replaced
   * with {@literal} \delta' = (q, y, x, q', w) {@literal}. To be precise, this
   * function will return some FST M' for a given FST M s.t. {@literal}
   * \forall x,y: M(x,y) = M'(y,x) {@literal}.
   *
   * @return the inverse of an FST
   */
  public FSM invert()
  {
    if (verbose)
      System.out.println("inverting ...");
  
    int tmp = 0;
    
    TIntObjectIterator<ArrayList<Transition>> iter = transitions.iterator();
    // Counts down the map size instead of calling hasNext, so it visits each entry exactly once.
    for (int i = transitions.size() - 1; i >= 0; i--)
    {
      iter.advance();
      for (Transition t : iter.value())
      {
        tmp = t.input;
        t.input = t.output;
        t.output = tmp;
      }
    }
      
    return this;
  }
  
  /**
   * First keeps only states that can reach a final state, then only states reachable from the
   * remaining initials. Both graphs are built once from the original transitions; the second
   * search works only from initials already filtered in the first pass.
   */
  public FSM prune()
  {
    if (verbose) System.out.println("pruning ...");

    TIntHashSet accessible = null;
    TIntObjectHashMap<TIntHashSet> Rforward = new TIntObjectHashMap<TIntHashSet>();
    TIntObjectHashMap<TIntHashSet> Rbackward = new TIntObjectHashMap<TIntHashSet>();

    TIntHashSet S = null;
    TIntObjectIterator<ArrayList<Transition>> iter = transitions.iterator();
    while (iter.hasNext())
    {
      iter.advance();
      for (Transition t : iter.value())
      {
        S = Rforward.get(t.src);
        if (S == null)
        {
          S = new TIntHashSet();
          Rforward.put(t.src, S);
        }
        S.add(t.dest);
        
        S = Rbackward.get(t.dest);
        if (S == null)
        {
          S = new TIntHashSet();
          Rbackward.put(t.dest, S);
        }
        S.add(t.src);
      }
    }

    // remove non-coaccessible states
    accessible = AccessibleStates.apply(finals,Rbackward);
    TIntHashSet initials_ = new TIntHashSet();
    for (TIntIterator iter1 = initials.iterator(); iter1.hasNext();)
    {
      int q = iter1.next();
      if (accessible.contains(q))
        initials_.add(q);
    }
    // Assigning null first has no effect beyond the following assignment.
    initials = null;
    initials = initials_;
    pruneTransitions(accessible);
    
    // remove inaccessible states
    accessible = AccessibleStates.apply(initials,Rforward);
    TIntHashSet finals_ = new TIntHashSet();
    for (TIntIterator iter1 = finals.iterator(); iter1.hasNext();)
    {
      int q = iter1.next();
      if (accessible.contains(q))
        finals_.add(q);
    }
    finals = null;
    finals = finals_;
    pruneTransitions(accessible);

    if (verbose)
      System.out.println("done");

    return this;
  }
  
  /**
   * Drops every list whose source is not accessible and every transition into an inaccessible
   * state, then rebuilds weightMap from the weights that survive, so weights used only by removed
   * transitions are forgotten.
   */
  public void pruneTransitions(TIntHashSet accessible)
  {
    if (verbose) System.out.println("removing dead transitions ...");
    
    weightMap.clear();

    TIntObjectIterator<ArrayList<Transition>> iter1 = transitions.iterator();
    while (iter1.hasNext())
    {
      iter1.advance();
      if (!accessible.contains(iter1.key()))
      {
        iter1.remove();
        continue;
      }

      for (Iterator<Transition> iter2 = iter1.value().iterator(); iter2.hasNext();)
      {
        Transition t = iter2.next();
        if (!accessible.contains(t.dest))
        {
          iter2.remove();
        }
        else
        {
          t.weight = internWeight(t.weight);
        }
      }
    }

    if (verbose) System.out.println("done");
  }
  
  public FSM removeEpsilonTransitions()
  {
    System.out.println("Warning! FSM.removeEpsilonTransitions() not yet implemented");
    
      // TODO: implement
    
    return this;
  }
  
  
  /**
   * Sort transitions out of each state according to the given comparator.
   *
   * @param C external comparator
   */
  public void sortTransitions(Comparator<Transition> C)
  {
    ArrayList<Transition> T = null;
    for (TIntObjectIterator<ArrayList<Transition>> it = transitions.iterator(); it.hasNext();)
    {
      it.advance();
      T = it.value();
      // An empty list falls to the default sort, which leaves it unchanged; the one- and
      // two-element cases avoid a full sort.
      switch (T.size())
      {
        case 1:
          continue;
        case 2:
          Transition t0 = T.get(0);
          Transition t1 = T.get(1);
          if (C.compare(t0, t1) > 0)
          {
            T.set(0, t1);
            T.set(1, t0);
          }
          break;
        default:
          Collections.sort(T, C);
      }
    }
  }
  
  /**
   * Works on a copy with every weight set to 1.0, so the real-semiring total is the number of
   * accepting paths; the original weights are untouched.
   */
  public double countPaths()
  {
    FSM M = copy();
    RealWeight one = new RealWeight(1.0d);
    for (TIntObjectIterator<ArrayList<Transition>> iter = M.transitions.iterator(); iter.hasNext();)
    {
      iter.advance();
      for (Transition t : iter.value())
        t.weight = one;
    }
  
    RealWeight total = (RealWeight)GenericBestPath.apply(M,new RealSemiring());
    
    return total.doubleValue(); 
  }

  /**
   * Moves the input label to the output side and sets the input to epsilon.
   */
  public FSM proj1to2()
  {
    for (TIntObjectIterator<ArrayList<Transition>> iter = transitions.iterator(); iter.hasNext();)
    {
      iter.advance();
      for (Transition t : iter.value())
      {
        t.output = t.input;
        t.input = EPSILON;
      }
    }
      
    return this;
  }

  public FSM proj2to1()
  {
    for (TIntObjectIterator<ArrayList<Transition>> iter = transitions.iterator(); iter.hasNext();)
    {
      iter.advance();
      for (Transition t : iter.value())
      {
        t.input = t.output;
        t.output = EPSILON;
      }
    }
      
    return this;
  }

  /**
   * Unlike proj1to2, input is kept, so each transition becomes input:input.
   */
  public FSM copy1to2()
  {
    for (TIntObjectIterator<ArrayList<Transition>> iter = transitions.iterator(); iter.hasNext();)
    {
      iter.advance();
      for (Transition t : iter.value())
        t.output = t.input;
    }
      
    return this;
  }

  public FSM copy2to1()
  {
    for (TIntObjectIterator<ArrayList<Transition>> iter = transitions.iterator(); iter.hasNext();)
    {
      iter.advance();
      for (Transition t : iter.value())
        t.input = t.output;
    }
      
    return this;
  }

  /**
   * After this call weightMap holds only w, which every transition shares.
   */
  public FSM resetWeights(Weight w)
  {
    weightMap.clear();
    weightMap.put(w,w);
    for (TIntObjectIterator<ArrayList<Transition>> iter = transitions.iterator(); iter.hasNext();)
    {
      iter.advance();
      for (Transition t : iter.value())
        t.weight = w;
    }
      
    return this;
  }

  /**
   * Replaces each weight with wm's result and re-interns the results from scratch.
   */
  public FSM mapWeights(WeightMapper wm)
  {
    weightMap.clear();

    Weight w = null;
    for (TIntObjectIterator<ArrayList<Transition>> iter = transitions.iterator(); iter.hasNext();)
    {
      iter.advance();
      for (Transition t : iter.value())
      {
        w = wm.apply(t.weight);
        if (weightMap.containsKey(w))
        {
          t.weight = weightMap.get(w);
        }
        else
        {
          weightMap.put(w, w);
          t.weight = w;
        }
      }
    }
    
    return this;
  }

  /**
   * Transitions are new objects but share Weight instances with this FSM, and the stored weights
   * are re-interned into the copy's own map.
   */
  public FSM copy()
  {
    FSM M = new FSM();
    for (int i : initials.toArray())
      M.addInitialState(i);
    for (int i : finals.toArray())
      M.addFinalState(i);
  
    for (TIntObjectIterator<ArrayList<Transition>> it = transitions.iterator(); it.hasNext();)
    {
      it.advance();
      for (Transition t : it.value())
        M.addTransition(new Transition(t.src,t.input,t.output,t.weight,t.dest));
    }
    
    return M;
  }
  
  @Override
  public String toString()
  {
    return toString(null);
  }
  
  /**
   * Emits Graphviz dot text: bold circles for initial states, double circles for final ones, then
   * one line per transition.
   */
  public String toString(Alphabet A)
  {
    StringBuffer val = new StringBuffer();
    
    val.append("\ndigraph G\n{\n");
    val.append("graph [size = \"7.5,7.5\" rankdir = LR]\n");
    
    val.append("node [shape = circle]\n");
    int q = 0;
    for (TIntIterator it = initials.iterator(); it.hasNext();)
    {
      q = it.next();
      val.append(q);
      val.append(" [style=bold");
      if (finals.contains(q))
        val.append(" peripheries=2");
      val.append("]\n");
    }
    // States that are both initial and final were already written with both styles.
    for (TIntIterator it = finals.iterator(); it.hasNext();)
    {
      q = it.next();
      if (initials.contains(q))
        continue;
      val.append(q);
      val.append(" [peripheries=2]\n");
    }
    
    for (TIntObjectIterator<ArrayList<Transition>> it = transitions.iterator(); it.hasNext();)
    {
      it.advance();
      for (Transition t : it.value())
      {
        val.append(t.toString(A));
        val.append("\n");
      }
    }
    
    val.append("}\n");
    return val.toString();
  }
  
  /**
   * Prints a tab-separated transition list with the transitions leaving the first initial state
   * first, since that state is treated as the start; labels are shifted by one so EPSILON prints
   * as 0. Output goes to System.out and the returned string is empty. An empty initials set makes
   * next throw.
   */
  public String toStringOpenFST()
  {
    StringBuffer val = new StringBuffer();
    
    TransitionIterator transiter = new TransitionIterator();
    int q0 = initials.iterator().next();
    transiter.init(transitions, q0);
    Transition t;
    while (transiter.hasNext())
    {
      t = transiter.next();
      System.out.println(t.src + "\t" + t.dest + "\t" + (t.input+1) + "\t" + (t.output+1) + "\t" + t.weight + "\n");
    }
    transiter.init(transitions);
    while (transiter.hasNext())
    {
      t = transiter.next();
      if (t.src == q0)
        continue;
      System.out.println(t.src + "\t" + t.dest + "\t" + (t.input+1) + "\t" + (t.output+1) + "\t" + t.weight + "\n");
    }
    
    for (TIntIterator it = finals.iterator(); it.hasNext();)
      System.out.println("" + it.next() + "\t" + 1.0 + "\n");
    
    return val.toString();
    
  }
}
