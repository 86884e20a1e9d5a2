package edu.jhu.fsm;

import edu.jhu.util.IntPair;

import java.util.Arrays;
import java.util.BitSet;

public class FSMTest
{

  public static void main(String[] args) throws Exception
  {
    // Create an alphabet
    SymbolTable syms = new SymbolTable();
    for (String x : Arrays.asList("<w>", "a", "b", "c", "d", "</w>"))
      syms.add(x);
    syms.setWordBegin("<w>");
    syms.setWordEnd("</w>");
    System.out.println(syms);
    
    // Create and print an FSM
    FSM M0 = FSMUtil.boundedSigmaStarAcceptor(syms);
    System.out.println(M0.toString());
    
    // Create an acceptor and print it
    FSM M = FSMUtil.sigmaStarAcceptor(syms);
    System.out.println(M.toString());
    
    // Intersect the two and print it
    M = Intersect.apply(M0, M, new TransitionMatcher().match(1));
    System.out.println(M.toString());
    
    // Rename the states and print
    M.renameStates(10);
    System.out.println(M.toString());
    
    // Construct an FSM from a regular expression and print it
    M = HopcroftUllmanConstruction.apply("(1|2)*(3|4)");
    System.out.println(M.toString());
    
    // Minimize the FSM and print
    M = BrzozowskiMinimization.apply(M);
    System.out.println(M.toString());

    // Construct a soft markedness constraint
    M = ConstraintCompiler.markednessSoft("(1|2)(3|4)", syms);
    System.out.println(M.toString());
    
    // Construct a hard markedness constraint
    M = ConstraintCompiler.markednessHard("(1|2)(3|4)", syms);
    System.out.println(M.toString());
    
    // Intersect the two and print.
    M = Intersect.apply(M0, M, new TransitionMatcher().match(1));
    System.out.println(M.toString());
    
    Projection proj = new Projection(new Alphabet(syms));
    // Create an FSM for recognizing context bigrams
    FSM C = ContextFSM.create(proj);
    System.out.println(C.toString());
    
    // Assign a -1 mark to certain context bigrams
    BitSet leftContext = new BitSet();
    leftContext.set(1);
    
    BitSet phi = new BitSet();
    phi.set(2);
    phi.set(3);
    
    BitSet rightContext = new BitSet();
    rightContext.set(4);
    
    IntegerWeight mark = new IntegerWeight(-1);
    
    // Same marking as ContextConstraintCompiler.compile with fixed classes, reading the static
    // maps left by the ContextFSM.create call above.
    for (IntPair src : ContextFSM.Q.keySet())
    {
      // Pairs holding -1 are the initial and final states.
      if (src.x1 != -1 && src.x2 != -1)
      {
        if (!leftContext.get(src.x1)) continue;
        if (!phi.get(src.x2)) continue;
        
        int src_ = ContextFSM.Q.get(src);
        
        if (!C.transitions.containsKey(src_)) continue;
        
        for (Transition t : C.transitions.get(src_))
        {
          IntPair dest = ContextFSM.R.get(t.dest);
          if (dest.x1 != -1 && dest.x2 != -1)
          {
            // The destination's second symbol is the right context of the marked segment.
            if (!rightContext.get(dest.x2)) continue;
            
            // One shared IntegerWeight object is set on every matching transition.
            t.weight = mark;
          }
        }
      }
    }
    
    C = BrzozowskiMinimization.apply(C);
    System.out.println(C.toString());
  }

}
