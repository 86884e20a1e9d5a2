/*
 * Finds every state reachable from a set of start states by breadth-first search, either over an
 * FSM's transitions from its initial states or over a plain successor map. Both overloads fill and
 * return the same static set, so a later call to either one clears and refills the set an earlier
 * caller still holds.
 */
package edu.jhu.fsm;

import gnu.trove.iterator.TIntIterator;
import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntObjectHashMap;
import gnu.trove.set.hash.TIntHashSet;

public class AccessibleStates {

  static TIntHashSet accessible = new TIntHashSet();
  static TIntArrayList queue = new TIntArrayList();
  static StateIterator stateiter = new StateIterator();
  static TransitionIterator transiter = new TransitionIterator();

  public static TIntHashSet apply(FSM M) {

    accessible.clear();
    queue.clear();

    int q = 0;
    stateiter.init(M.initials);
    while (stateiter.hasNext()) {
      q = stateiter.next();
      accessible.add(q);
      queue.add(q);
    }

    int qnext = 0;
    while (!queue.isEmpty()) {
      // Removing from the front keeps first-in first-out order, which changes only the visiting
      // sequence and not the resulting set.
      q = queue.removeAt(0);
      transiter.init(M.transitions, q);
      while (transiter.hasNext()) {
        qnext = transiter.next().dest;
        // Marking a state before it is enqueued puts each state on the queue at most once, so
        // cycles in the graph still terminate.
        if (!accessible.contains(qnext)) {
          accessible.add(qnext);
          queue.add(qnext);
        }
      }
    }

    return accessible;
  }

  public static TIntHashSet apply(TIntHashSet I, TIntObjectHashMap<TIntHashSet> R) {

    accessible.clear();
    queue.clear();

    int q = 0;
    TIntIterator iter = I.iterator();
    while (iter.hasNext()) {
      q = iter.next();
      accessible.add(q);
      queue.add(q);
    }

    int qnext = 0;
    while (!queue.isEmpty()) {
      q = queue.removeAt(0);
      if (R.get(q) == null) continue; // state has no successors
      TIntIterator iter1 = R.get(q).iterator();
      while (iter1.hasNext()) {
        qnext = iter1.next();
        if (!accessible.contains(qnext)) {
          accessible.add(qnext);
          queue.add(qnext);
        }
      }
    }

    return accessible;
  }
}
