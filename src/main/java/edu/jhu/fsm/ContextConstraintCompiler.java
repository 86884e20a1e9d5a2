package edu.jhu.fsm;

import edu.jhu.util.IntPair;

import gnu.trove.iterator.TIntObjectIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;

/**
 * Adds marks to the bigram context machine from ContextFSM, so a weighted transition fires only
 * for a marked segment with the given left and right context.
 */
public class ContextConstraintCompiler
{
  /**
   * Compile a bigram marking constraint.
   * @param proj the projection the context FSM is built over
   * @param A class of the marked segment
   * @param C class of the left context, or null for any
   * @param D class of the right context, or null for any
   * @param constraint_id
   * @param mark the mark to place on matching transitions
   */
  public static FSM compile(
      Projection proj,
      NaturalClass A,
      NaturalClass C,
      NaturalClass D,
      int constraint_id,
      int mark)
  {
    FSM M = ContextFSM.create(proj);
    
    // These are the static maps the create call just above left behind; a later create call
    // replaces them, so they must be read before any other ContextFSM is built.
    HashMap<IntPair, Integer> stateMap = ContextFSM.Q;
    HashMap<Integer, IntPair> stateMapR = ContextFSM.R;
    
    // The weighted mark to place on bigrams
    MarkListWeight w = new MarkListWeight();
    w.addMark(constraint_id, mark);
    
    // For every src state and dest state
    for (IntPair srcPair : stateMap.keySet())
    {
      // States holding -1 are the initial and final states, which are not real bigrams and never
      // carry a mark.
      if (srcPair.x1 != -1 && srcPair.x2 != -1)
      {
        // The source state (x1, x2) holds the left context in x1 and the segment being read in x2.
        if (C != null && !C.extent.get(srcPair.x1)) continue;
        if (!A.extent.get(srcPair.x2)) continue;
        
        int src = stateMap.get(srcPair);
        
        // States with no outgoing transitions are skipped so the get below cannot return null.
        if (!M.transitions.containsKey(src)) continue;
        
        for (Transition t : M.transitions.get(src))
        {
          // Only the arc reading x2 reads the marked segment; the others are self-loops.
          if (t.input != srcPair.x2) continue;
          IntPair destPair = stateMapR.get(t.dest);
          // Transitions into the final state are skipped, so a match needs a real right neighbour.
          if (destPair.x1 != -1 && destPair.x2 != -1)
          {
            if (D != null && !D.extent.get(destPair.x2)) continue;
            
            // Every matching transition shares this single weight object rather than a copy.
            t.weight = w;
          }
        }
      }
    }
    
    // Minimization merges states that differ only in which bigram they remember but carry the same
    // marks.
    M = BrzozowskiMinimization.apply(M);
    return M;
  }
  
  public static void main(String[] args) throws Exception
  {
    // Create an alphabet
    SymbolTable syms = new SymbolTable();
    for (String x : Arrays.asList("<w>", "a", "b", "c", "d", "</w>"))
      syms.add(x);
    syms.setWordBegin("<w>");
    syms.setWordEnd("</w>");
    
    Projection proj = new Projection(new Alphabet(syms));
    
    NaturalClass A1 = new NaturalClass();
    A1.extent = new BitSet();
    A1.extent.set(1);
    
    NaturalClass C1 = new NaturalClass();
    C1.extent = new BitSet();
    C1.extent.set(3);
    
    NaturalClass D1 = new NaturalClass();
    D1.extent = new BitSet();
    D1.extent.set(4);
    
    FSM M1 = compile(proj, A1, C1, D1, 0, -1);
    
    NaturalClass A2 = new NaturalClass();
    A2.extent = new BitSet();
    A2.extent.set(1);
    A2.extent.set(2);
    
    NaturalClass D2 = new NaturalClass();
    D2.extent = new BitSet();
    D2.extent.set(3);
    D2.extent.set(4);
    
    FSM M2 = compile(proj, A2, null, D2, 1, 1);
    
    // Intersection matches on the input side and combines the two mark lists into a single weight
    // per transition.
    FSM M = Intersect.apply(M1, M2, new TransitionMatcher().match(1).weightFactory(new WeightFactory_MarkList()));
    M.prune();
    
    System.out.println(M);
    
    double[] w = {1.0, 1.0};
    for (TIntObjectIterator<ArrayList<Transition>> transIter = M.transitions.iterator(); transIter.hasNext();)
    {
      transIter.advance();
      for (Transition t : transIter.value())
      {
        if (t.weight != null)
        {
          System.out.println(t.weight + " -> " + ((MarkListWeight)t.weight).sumWeightedMarks(w));
        }
      }
    }
  }
}
