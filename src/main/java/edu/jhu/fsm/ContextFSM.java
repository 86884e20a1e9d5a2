package edu.jhu.fsm;

import edu.jhu.util.IntPair;

import gnu.trove.map.hash.TIntObjectHashMap;
import gnu.trove.set.hash.TIntHashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Construct an FSM for context-based constraint evaluation.
 */
public class ContextFSM
{
  /**
   * State pair to id, filled by create; static, so each call overwrites the previous result and
   * concurrent calls interfere.
   */
  public static HashMap<IntPair, Integer> Q = null;
  /**
   * Reverse of Q: id to state pair.
   */
  public static HashMap<Integer, IntPair> R = null;
  
  /**
   * Create an FSM to evaluate a context-based constraint, a.k.a. a bigram-marking constraint.
   * Each state is a pair of adjacent projected symbols; non-projected symbols loop on a state.
   * The state pairs are left in Q, and the reverse mapping in R.
   * 
   * @param projection The projection definition
   */
  public static FSM create(Projection projection)
  {
    SymbolTable syms = projection.getAlphabet().syms;
    HashSet<Integer> sigma = syms.ids;
    int wordBegin = syms.wordBegin();
    int wordEnd = syms.wordEnd();
    
    // Projected symbols except %
    HashSet<Integer> projected = new HashSet<Integer>();
    // All symbols except % and projected symbols
    HashSet<Integer> nonprojected = new HashSet<Integer>();
    for (int x : sigma)
    {
      // Word boundaries are handled separately as the start and end of the machine, so they are
      // neither projected nor looped.
      if (x == wordBegin || x == wordEnd) continue;
      if (projection.segmentMaskBoolean[x]) projected.add(x);
      else nonprojected.add(x);
    }
    
    // States
    Q = new HashMap<IntPair, Integer>();
    R = new HashMap<Integer, IntPair>();
    // Transitions
    HashSet<Transition> T = new HashSet<Transition>();
    
    // ID of next state to be added
    int stateid = 0;
    
    // Initial state q = (-1, %)
    IntPair q0 = new IntPair(-1, wordBegin);
    Q.put(q0, stateid);
    R.put(stateid, q0);
    stateid++;
    
    // Create all states reachable by reading projected symbols
    HashSet<IntPair> Qold = new HashSet<IntPair>();
    HashSet<IntPair> Qnew = new HashSet<IntPair>();
    HashSet<IntPair> Qtmp = null;
    Qnew.add(q0);
    // While some states remain to be processed
    while (!Qnew.isEmpty())
    {
      // Swaps the two sets instead of allocating, so Qold holds the frontier and Qnew collects the
      // states first seen in this round.
      Qtmp = Qold;
      Qold = Qnew;
      Qnew = Qtmp;
      Qnew.clear();
      // For all added states
      for (IntPair q : Qold)
      {
        // The transition out of q is labeled with its second symbol, so reading x moves from (w,
        // x) to (x, y).
        Integer x = q.x2;
        
        // For all projected symbols
        for (Integer y : projected)
        {
          // Destination of transition x
          IntPair r = new IntPair(x, y);
          
          // Add a state if it doesn't already exist
          if (!Q.containsKey(r))
          {
            Q.put(r, stateid);
            R.put(stateid, r);
            stateid++;
            Qnew.add(r);
          }
          
          // Add a transition
          T.add(new Transition(Q.get(q), x, Q.get(r)));
        }
      }
    }
    
    // Add the final state qf = (%, -1)
    IntPair qf = new IntPair(wordEnd, -1);
    // The final state id is reserved now but only stored in Q after the loops, so it gets neither
    // an end transition nor self-loops.
    int qf_id = stateid;
    stateid++;
    
    // Existing states + transitions represent reading non-% symbols.
    // Add additional states and transitions to represent reading % symbols too.
    for (IntPair q : new HashSet<IntPair>(Q.keySet()))
    {
      // Transition symbol = x
      Integer x = q.x2;
      // Destination of transition x
      IntPair r = new IntPair(x, wordEnd);
      
      // Add the destination state if it doesn't already exist
      if (!Q.containsKey(r))
      {
        Q.put(r, stateid);
        R.put(stateid, r);
        stateid++;
      }
      
      // Add a transition labeled x
      T.add(new Transition(Q.get(q), x, Q.get(r)));
      
      // Add a transition labeled %
      T.add(new Transition(Q.get(r), wordEnd, qf_id));
      
    }
    
    // Add a self-loop on every state labeled by every non-projected symbol
    for (IntPair q : Q.keySet())
    {
      // But only for non %x states
      if (q.x2 == wordBegin) continue;
      
      for (Integer x : nonprojected)
      {
        T.add(new Transition(Q.get(q), x, Q.get(q)));
      }
    }

    // Finalize
    Q.put(qf, qf_id);
    R.put(qf_id, qf);
    
    // Create FSM
    TIntHashSet initials = new TIntHashSet();
    TIntHashSet finals = new TIntHashSet();
    TIntObjectHashMap<ArrayList<Transition>> transitions = new TIntObjectHashMap<ArrayList<Transition>>();
    initials.add(Q.get(q0));
    finals.add(Q.get(qf));
    for (Transition t : T)
    {
      int q = t.src;
      if (!transitions.containsKey(q)) transitions.put(q, new Transitions());
      transitions.get(q).add(t);
    }
    
    FSM M = new FSM(syms, initials, finals, transitions);
    
    return M;
  }

  public static void main(String[] args)
  {
    // Create an alphabet
    SymbolTable syms = new SymbolTable();
    syms.add("<w>"); syms.setWordBegin("<w>");
    syms.add("</w>"); syms.setWordEnd("</w>");
    List<String> symbols = Arrays.asList("p", "t", "k", "i", "a", "u");
    for (String x : symbols) syms.add(x);
    Alphabet A = new Alphabet(syms);
    
    System.out.println(syms);
    System.out.println(syms.size());
    
    // Create a projection
    Projection proj0 = new Projection();
    proj0.A = A;
    // Mask is indexed by symbol id, so it must be at least as long as the symbol table.
    boolean[] mask0 = new boolean[syms.size()];
    Arrays.fill(mask0, true);
    proj0.segmentMaskBoolean = mask0;
    create(proj0);
    
    // Create a projection
    Projection proj1 = new Projection();
    proj1.A = A;
    boolean[] mask1 = new boolean[syms.size()];
    for (String x : Arrays.asList("i", "a", "u")) mask1[syms.get(x)] = true;
    proj1.segmentMaskBoolean = mask1;
    FSM M1 = create(proj1);
    System.out.println(M1.toString());
    
    M1 = BrzozowskiMinimization.apply(M1);
    System.out.println(M1.toString());
    
    // Create a projection
    Projection proj2 = new Projection();
    proj2.A = A;
    boolean[] mask2 = new boolean[syms.size()];
    Arrays.fill(mask2, true);
    for (String x : Arrays.asList("i", "a", "u")) mask2[syms.get(x)] = false;
    proj2.segmentMaskBoolean = mask2;
    FSM M2 = create(proj2);
    System.out.println(M2.toString());
  }
}
