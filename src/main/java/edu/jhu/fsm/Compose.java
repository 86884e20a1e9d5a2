/*
 * Builds the product of two machines by exploring pairs of states, starting from every pairing of
 * their initial states. Each pair gets a new integer state id in discovery order, kept in the
 * static map discovered. For every pair of outgoing transitions, F either returns null, meaning
 * there is no combined transition, or returns a transition whose source and target are then set to
 * pair ids. The static queue, sets and id counter are reset at each call, so calls must not
 * overlap.
 */
package edu.jhu.fsm;

import gnu.trove.map.hash.TObjectIntHashMap;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class Compose {

  static StateIterator stateiter1 = new StateIterator();
  static StateIterator stateiter2 = new StateIterator();
  static TransitionIterator transiter1 = new TransitionIterator();
  static TransitionIterator transiter2 = new TransitionIterator();
  static LinkedList<StatePair> queue = new LinkedList<StatePair>(); // pair (left, right)
  static HashSet<StatePair> enqueued = new HashSet<StatePair>();
  static TObjectIntHashMap<StatePair> discovered = new TObjectIntHashMap<StatePair>(); // pair (left, right)
  static int id = 0;

  public static int verbosity = 0; 

  public static FSM apply(FSM M1, FSM M2, TransitionFactoryCompose F) {

    queue.clear();	
    enqueued.clear();
    discovered.clear();
    id = 0;

    FSM M = new FSM();

    StatePair q = null;
    int q1 = 0;
    int q2 = 0;
    stateiter1.init(M1.initials);
    while (stateiter1.hasNext()) {
      q1 = stateiter1.next();
      stateiter2.init(M2.initials);
      while (stateiter2.hasNext()) {
        q2 = stateiter2.next();
        q = new StatePair(q1, q2);      
        // Ids follow the nesting order: with initial states {0} and {0,1}, the pairs (0,0) and
        // (0,1) become states 0 and 1.
        M.addInitialState(id);
        discovered.put(q,id++);
        queue.add(q);
        enqueued.add(q);
      }
    }

    // Every pairing of final states is made final and gets an id here, even when it is never
    // reached. Such pairs are discovered but not enqueued, so they are explored only if a
    // transition later reaches them.
    stateiter1.init(M1.finals);
    while (stateiter1.hasNext()) {
      q1 = stateiter1.next();
      stateiter2.init(M2.finals);
      while (stateiter2.hasNext()) {
        q2 = stateiter2.next();
        q = new StatePair(q1, q2);      
        if (discovered.containsKey(q)) {
          M.addFinalState(discovered.get(q));
        } else {
          M.addFinalState(id);
          discovered.put(q,id++);
        }
      }	
    }

    StatePair r = null;
    Transition t1 = null;
    Transition t2 = null;
    Transition t = null;

    int src = 0;

    // the queue is drained until removeFirst throws
    try {
      while (true) {
        q = queue.removeFirst();
        src = discovered.get(q);
        q1 = q.left;
        q2 = q.right;

        transiter1.init(M1.transitions, q1); // - emanating transitions for left state
        while (transiter1.hasNext()) {
          t1 = transiter1.next();

          transiter2.init(M2.transitions, q2); // - emanating transitions for right state
          while (transiter2.hasNext()) {
            t2 = transiter2.next();

            if (verbosity > 10) System.out.println(t1 + " & " + t2 + " => " + F.apply(t1, t2));

            t = F.apply(t1,t2);
            if (t == null) continue;

            // Any source or target that F set on the transition is replaced by the ids of the
            // state pairs.
            t.src = src;

            r = new StatePair(t1.dest, t2.dest);
            if (discovered.containsKey(r)) {
              t.dest = discovered.get(r);
            } else {
              t.dest = id;
              discovered.put(r, id);
              id++;
            }

            if (!enqueued.contains(r)) {
              queue.add(r);
              enqueued.add(r);
            }

            if (verbosity > 10) System.out.println(t1 + " & " + t2 + " => " + t);
            M.addTransition(t);

          }
        }
      }
    } catch (NoSuchElementException e) {
      if (verbosity > 9) System.out.println(M);
      return M;
    }
  }
}
