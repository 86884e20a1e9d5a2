/*
 * Compiles a pattern string into a minimized acceptor that weights each transition 1 or 0, and
 * also builds a variant that drops the weight-1 transitions. The pattern's machine is minimized,
 * combined with a sigma-star acceptor over the symbol table, determinized, and weighted by whether
 * each transition enters a final state. Every state on a transition then becomes final before a
 * last minimization. The static star and zero weights are the shared objects placed on
 * transitions.
 */
package edu.jhu.fsm;

import java.util.ArrayList;

public class ConstraintCompiler {

  static StateIterator stateiter = new StateIterator();
  static TransitionIterator transiter = new TransitionIterator();
  static IntegerWeight star = new IntegerWeight(1);
  static IntegerWeight zero = new IntegerWeight(0);

  static int verbosity = 0;

  public static FSM markednessSoft(String sd, SymbolTable sym) { // sym supplies the alphabet of the sigma-star acceptor

    if (verbosity > 5) System.out.println(sd);
    FSM alpha = HopcroftUllmanConstruction.apply(sd);
    if (verbosity > 5) System.out.println("alpha_1:\n" + alpha);
    alpha = BrzozowskiMinimization.apply(alpha); 
    alpha.renameStates();
    if (verbosity > 5) System.out.println("alpha_2:\n" + alpha);

    FSM M = HopcroftUllmanConstruction.buildDot(FSM.sigmaStarAcceptor(sym), alpha);
    if (verbosity > 5) System.out.println("M_1\n" + M);
    M = SubsetDeterminization.apply(M);
    M.renameStates();
    if (verbosity > 5) System.out.println("M_2a\n" + M);

    stateiter.init(M.transitions);
    while (stateiter.hasNext()) { // iterate over source states
      transiter.init(M.transitions,stateiter.next());
      while (transiter.hasNext()) { // iterate over states that are accessible from the source state
        Transition t = transiter.next();
        // mark each transition as star or 0
        t.weight = (M.finals.contains(t.dest) ? star : zero);
      }
    }
    if (verbosity > 5) System.out.println("M_2b\n" + M);

    // make all states that take part in a transition final
    stateiter.init(M.transitions);
    while (stateiter.hasNext()) {
      int src = stateiter.next();
      M.addFinalState(src);
      transiter.init(M.transitions,src);
      while (transiter.hasNext()) {
        int dest = transiter.next().dest;
        M.addFinalState(dest);
      }
    }
    if (verbosity > 5) System.out.println("M_2d\n" + M);

    M = BrzozowskiMinimization.apply(M);
    if (verbosity > 5) System.out.println("M_4\n" + M);

    return M;
  }

  public static FSM markednessHard(String SD, SymbolTable ST) {
    FSM M = markednessSoft(SD, ST);

    ArrayList<Transition> transitionsToRemove = new ArrayList<Transition>(); // avoid concurrent modification exceptions

    stateiter.init(M.transitions);
    while (stateiter.hasNext()) {
      transiter.init(M.transitions, stateiter.next());
      while (transiter.hasNext()) {
        Transition t = transiter.next();
        if (t.weight.equals(star)) {
          transitionsToRemove.add(t);
        }
      }
    }

    for (Transition t : transitionsToRemove) {
      M.removeTransition(t);
    }

    return M;
  }

  public static void main(String[] args) throws Exception {

    // example 1

    String SD = "(1|2)(3|4)";
    // Symbol 0 is "#", which the second example uses as both the initial and the final boundary
    // symbol.
    SymbolTable ST = new SymbolTable();
    ST.addEntry(0,"#");
    ST.addEntry(1,"1");
    ST.addEntry(2,"2");
    ST.addEntry(3,"3");
    ST.addEntry(4,"4");

    // First example: the markedness machine for the pattern (1|2)(3|4) over symbols 1 to 4.
    FSM M = markednessSoft(SD, ST);
    System.out.println(M);

    // example 2

    ST.setInitialBoundarySymbol("#");
    ST.setFinalBoundarySymbol("#");
    FSM L = FSM.boundedSigmaStarAcceptor(ST);
    System.out.println(L);
    
    TransitionFactory TF = new TransitionFactory();
    TF.match(1).inputFrom(2).weightFrom(2);
    
    // Second example: intersects the boundary-delimited sigma-star acceptor with the first result,
    // using the transition rules set on TF, and then minimizes the product.
    FSM G = Intersect.apply(L, M, TF);
    System.out.println(G);
    
    G = BrzozowskiMinimization.apply(G);
    System.out.println(G);    

  }

}
