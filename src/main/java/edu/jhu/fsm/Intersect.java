package edu.jhu.fsm;

import gnu.trove.map.hash.TIntObjectHashMap;
import gnu.trove.map.hash.TObjectIntHashMap;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/** intersect two finite-state machines */
public class Intersect {

  /**
   * All search state is static, so apply is not reentrant; stateToStatePair is not cleared between
   * calls, so ids from an earlier call may remain.
   */
  static StateIterator        stateIter1 = new StateIterator();
  static StateIterator        stateIter2 = new StateIterator();
  static TransitionIterator transIter1 = new TransitionIterator();
  static TransitionIterator transIter2 = new TransitionIterator();
  
  static LinkedList<StatePair>  queue = new LinkedList<StatePair>();  
  static HashSet<StatePair>     enqueued = new HashSet<StatePair>();
  static TObjectIntHashMap<StatePair> discovered = new TObjectIntHashMap<StatePair>();
  
  public static TIntObjectHashMap<StatePair> stateToStatePair = new TIntObjectHashMap<StatePair>();
  
  static int id=0;
  
  public static int verbosity = 0;
  
  /** construct an intersected finite-state machine from two
   * finite-state machines by exploring reachable state-pairs;
   * sorts the transitions of the second input machine to speed search
   * 
   * @param M1 first input finite-state machine
   * @param M2 second input finite-state machine
   * @param F transition factory used to intersect individual transitions
   * 
   * @return intersected finite-state machine
   */
  public static FSM apply(FSM M1, FSM M2, TransitionFactory F) {
    queue.clear();
    enqueued.clear();
    discovered.clear();
    id=0;
    
    FSM M = new FSM();
    StatePair q = null;
    int q1=0, q2=0;
    
    // create initial state-pairs
    stateIter1.init(M1.initials);
    while (stateIter1.hasNext()) {
      q1 = stateIter1.next();
      stateIter2.init(M2.initials);
      while (stateIter2.hasNext()) {
        q2 = stateIter2.next();
        q = new StatePair(q1,q2);
        // Product ids are assigned in discovery order starting at 0; every pair of initial states
        // becomes an initial state and is queued.
        M.addInitialState(id);
        discovered.put(q, id);
        stateToStatePair.put(id, q);
        id++;
        queue.add(q);
        enqueued.add(q);      
      }
    }      
    
    // create final state-pairs
    stateIter1.init(M1.finals);
    while (stateIter1.hasNext()) {
      q1 = stateIter1.next();
      stateIter2.init(M2.finals);
      while (stateIter2.hasNext()) {
        q2 = stateIter2.next();
        q = new StatePair(q1,q2);
        // A final pair may already be an initial pair and then reuses that id; otherwise it gets
        // an id without being queued, and it is queued only if reached by a transition.
        if (discovered.containsKey(q)) {
          M.addFinalState(discovered.get(q));
        } 
        else {
          M.addFinalState(id);
          discovered.put(q, id);
          stateToStatePair.put(id, q);
          id++;
        }
      }
    }      
    
    // prepare second transducer for faster lookup
    M2.sortTransitions(F);
    
    StatePair r = null;
    Transition t1=null, t2=null, t=null;
    int src=0;
    
    // the search ends when the queue is empty and removeFirst() throws
    while (true) {
      try {
        q = queue.removeFirst();
        src = discovered.get(q);
        q1 = q.left;
        q2 = q.right;
        transIter1.init(M1.transitions, q1);
        while (transIter1.hasNext()) {
          t1 = transIter1.next();
          // The iterator is handed t1 and F to narrow the candidates in M2's sorted transitions;
          // a TransitionMatcher builds its own probe, which for match 21 reads t1's output.
          if (F instanceof TransitionMatcher) transIter2.it = ((TransitionMatcher)F).get(M2, q2, t1).iterator();
          else transIter2.init(M2.transitions, q2, t1, F);
          while (transIter2.hasNext()) {
            t2 = transIter2.next();
            t = F.apply(t1,t2);
            // A null result means the two transitions do not combine, so the pair contributes no
            // edge.
            if (t == null) continue;
            
            t.src = src;
            r = new StatePair(t1.dest, t2.dest);
            if (discovered.containsKey(r))
              t.dest = discovered.get(r);
            else {
              t.dest = id;
              discovered.put(r, id);
              stateToStatePair.put(id, r);
              id++;
            }
            // The enqueued set keeps each pair from being expanded more than once, which ends the
            // search on cyclic machines.
            if (!enqueued.contains(r)) {              
              queue.add(r);
              enqueued.add(r);
            }
            M.addTransition(t);            
          }
        }
      }
      catch (NoSuchElementException e) {
        if (verbosity > 9) System.out.println(M);        
        return M;
      }
    }
  }
  
}
