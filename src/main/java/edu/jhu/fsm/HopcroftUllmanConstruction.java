/*
 * Builds an epsilon NFA from a parsed regular expression by recursing over the parse tree: each
 * segment becomes a two-state machine, and concatenation, union and star wrap their already-built
 * child machines. Each combiner renumbers its inputs through renameStates so their state ids do
 * not collide, copies all their transitions into a fresh FSM, and links the pieces with epsilon
 * transitions whose label arguments are -1. The static iterators are shared by every call, so any
 * loop nested inside another uses a different iterator. The command-line entry point builds the
 * machine, minimizes it with Brzozowski's method and prints it.
 */
package edu.jhu.fsm;

import edu.jhu.util.Node;
import edu.jhu.util.RegexpParser;
import edu.jhu.util.Scanner;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/** convert a regular expression into a
 * non-deterministic finite-state machine with epsilon transitions
 */
public class HopcroftUllmanConstruction {
  
  /**
   * Outer state loops use this iterator; stateIter2 serves inner loops, because re-initialising
   * stateIter mid-loop would lose the outer position.
   */
  static StateIterator stateIter  = new StateIterator();
  static StateIterator stateIter2 = new StateIterator();
  static StateIterator stateIter3 = new StateIterator();
  static TransitionIterator transIter = new TransitionIterator();  
  
  /** build finite-state machine */
  public static FSM apply(String regexp) {
    Scanner      scanner      = new Scanner(regexp);
    RegexpParser regexpParser = new RegexpParser(scanner);
    // apply(Node) already renames the result; renaming again here leaves a null machine untouched.
    FSM M = apply(regexpParser.parse());
    if (M != null) M.renameStates();
    return M;
  }
  
  /** build finite-state machine */
  public static FSM apply(Node root) {
    // build returns null for a node type it does not handle, hence the check before renaming.
    FSM M = build(root);
    if (M != null) M.renameStates();
    return M;
  }
  
  /** build finite-state machine */
  public static FSM build(Node node) {
    // Stays null when the node type matches none of the branches below, and that null is returned.
    FSM M = null;
    if      (node.type == Node.Type.SEGMENT) M = buildSeg    (node);
    else if (node.type == Node.Type.DOT)     M = buildDot    (build(node.left), build(node.right));
    else if (node.type == Node.Type.PIPE)    M = buildPipe   (build(node.left), build(node.right));
    else if (node.type == Node.Type.STAR)    M = buildStar  (build(node.left));
    else if (node.type == Node.Type.GROUP)   return build(node.left);
    // Children are built before their parent is combined, so construction is post-order over the
    // tree.
    return M;
  }
  
  /** concatenate two finite-state machines */
  public static FSM buildDot(FSM M1, FSM M2) {
    FSM M = new FSM();
    // M1 is renumbered first and M2 is renumbered from the returned offset, so the two id ranges
    // stay apart when their transitions share one machine.
    int offset = M1.renameStates();
    M2.renameStates(offset);
    
    // initial states: M1
    stateIter.init(M1.initials);
    while (stateIter.hasNext()) M.addInitialState(stateIter.next());

    // final states: M2
    stateIter.init(M2.finals);
    while (stateIter.hasNext()) M.addFinalState(stateIter.next());
    
    // transitions: M1
    stateIter.init(M1.transitions);
    // Walks every state that has outgoing transitions, then every transition leaving it, to copy
    // M1's arcs.
    while (stateIter.hasNext()) {
      transIter.init(M1.transitions, stateIter.next());
      while (transIter.hasNext())
        M.addTransition(transIter.next());
    }
    
    // transitions: M2
    stateIter.init(M2.transitions);
    while (stateIter.hasNext()) {
      transIter.init(M2.transitions, stateIter.next());
      while (transIter.hasNext())
        M.addTransition(transIter.next());
    }
    
    int src=0, dest=0;
    
    // epsilon transitions: final states in M1 to initial states in M2
    stateIter.init(M1.finals);
    // Links every final of M1 to every initial of M2; two finals and one initial give two epsilon
    // arcs.
    while (stateIter.hasNext()) {
      src = stateIter.next();
      stateIter2.init(M2.initials);
      while (stateIter2.hasNext()) {
        dest = stateIter2.next();
        M.addTransition(new Transition(src, -1, -1, null, dest));
      }
    }
 
    return M;
  }
  
  /** construct a finite-state machine from  
   * the union of two finite-state machines
   */
  public static FSM buildPipe(FSM M1, FSM M2) {
    FSM M = new FSM();
    int offset1 = M1.renameStates();
    int offset2 = M2.renameStates(offset1);
    // The new start and end states take ids from these offsets, numbered after the renumbered
    // inputs.
    int offset = offset1 + offset2;
    
    int q0 = offset;
    // q0 and qf are the union's only initial and final states, and the input machines' own
    // initials and finals become ordinary inner states.
    M.addInitialState(q0);
    
    int qf = offset+1;
    M.addFinalState(qf);
    
    stateIter.init(M1.transitions);
    while (stateIter.hasNext()) {
      transIter.init(M1.transitions, stateIter.next());
      while (transIter.hasNext())
        M.addTransition(transIter.next());
    }

    stateIter.init(M2.transitions);
    while (stateIter.hasNext()) {
      transIter.init(M2.transitions, stateIter.next());
      while (transIter.hasNext())
        M.addTransition(transIter.next());
    }

    // Epsilon arcs from q0 into both machines let a run choose either branch.
    stateIter.init(M1.initials);
    while (stateIter.hasNext()) M.addTransition(new Transition(q0, -1, -1, null, stateIter.next()));

    stateIter.init(M2.initials);
    while (stateIter.hasNext()) M.addTransition(new Transition(q0, -1, -1, null, stateIter.next()));
    
    stateIter.init(M1.finals);
    while (stateIter.hasNext()) M.addTransition(new Transition(stateIter.next(), -1, -1, null, qf));
    
    stateIter.init(M2.finals);
    while (stateIter.hasNext()) M.addTransition(new Transition(stateIter.next(), -1, -1, null, qf));

    return M;
  }
  
  
  /** construct a finite-state machines from the Kleene star
   * of a finite-state machine
   */
  public static FSM buildStar(FSM M1) {
    FSM M = new FSM();
    // For a* with segment 5 the result is q0 to 0 on epsilon, 0 to 1 on 5, 1 to qf, 1 back to 0
    // and q0 to qf, all on epsilon.
    int offset = M1.renameStates();
    
    int q0 = offset;
    M.addInitialState(q0);
    
    int qf = offset+1;
    M.addFinalState(qf);
    
    int q;
    stateIter.init(M1.transitions);
    while (stateIter.hasNext()) {
      transIter.init(M1.transitions, stateIter.next());
      while (transIter.hasNext())
        M.addTransition(transIter.next());
    }
     
    stateIter.init(M1.initials);
    while (stateIter.hasNext()) M.addTransition(new Transition(q0, -1, -1, null, stateIter.next()));

    stateIter.init(M1.finals);
    // Each final gets an arc to qf to finish and an arc back to every initial to repeat the
    // sub-machine.
    while (stateIter.hasNext()) { 
      q = stateIter.next();
      M.addTransition(new Transition(q, -1, -1, null, qf));
      stateIter2.init(M1.initials);
      while (stateIter2.hasNext()) M.addTransition(new Transition(q, -1, -1, null, stateIter2.next()));
    }
    // Lets the machine accept the empty string, which the star must allow.
    M.addTransition(new Transition(q0, -1, -1, null, qf));
    
    return M;
  }
  
 
  /** construct a finite-state machine from a segment literal: a single transition  
   * labeled with the segment's integer value
   */  
  public static FSM buildSeg(Node node) {
    FSM M = new FSM();
    
    // Always uses states 0 and 1; combiners renumber them later.
    int q0 = 0;
    M.addInitialState(q0);
    
    int qf = 1;
    M.addFinalState(qf);
    
    // node.data must hold an integer literal, otherwise Integer.parseInt throws
    // NumberFormatException.
    M.addTransition(new Transition(q0, Integer.parseInt(node.data), -1, null, qf));
    
    return M;
  }
  
  public static void main(String[] args) throws Exception {
    // no arguments?
    if (args.length < 1) System.exit(0);

    Options options = new Options();
    GnuParser parser = new GnuParser();
    // The Sigma options are registered too, so one command line can carry both sets of options.
    CommandLine commandline = null;
    
    // add options from Sigma
    for (Option option : Sigma.OPTIONS) options.addOption(option);
    
    // add regexp option
    options.addOption(new Option("regexp", true, "regular expression to be converted to NFA"));

    // do parse
    commandline = parser.parse(options, args, false);
    
    // get regexp
    if (commandline.hasOption("regexp")) {
      // With stopAtNonOption false, an option that was not registered makes parse throw instead of
      // being skipped.
      String regexp = commandline.getOptionValue("regexp");
      System.out.println(regexp);

      Scanner      scanner      = new Scanner(regexp);
      RegexpParser regexpParser = new RegexpParser(scanner);

      // convert regexp to NFA
      FSM M = apply(regexpParser.parse());
      // Minimizing removes the epsilon-heavy structure the construction leaves, before printing.
      M = BrzozowskiMinimization.apply(M);
      System.out.println(M);
    }

  }  
  
}
