/*
 * Computes the semiring sum over all paths from initial to final states of an acyclic FSM. It
 * relaxes each state's outgoing transitions in topological order, so a state's value is complete
 * before it is propagated. The chart d is static and is kept after apply for getCosts, so each new
 * call overwrites the previous call's costs.
 */
package edu.jhu.fsm;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntObjectHashMap;

public class DagBestPath {

  static StateIterator stateiter = new StateIterator();
  static TransitionIterator transiter = new TransitionIterator();
  static TIntObjectHashMap<Weight> d = new TIntObjectHashMap<Weight>();

  public static Weight apply(FSM M, Semiring SR) {

    // prepare the chart
    d.clear();
    for (stateiter.init(M.initials); stateiter.hasNext(); ) {
      d.put(stateiter.next(), SR.getOne());
    }

    // calculate each state's best-path
    Transition t = null;
    Weight q_weight = null;
    Weight r_weight = null;
    int q = 0;
    int r = 0;
    TIntArrayList S = TopologicalSort.apply(M);
    int Ssize = S.size();
    for (int i=0; i < Ssize; i++) {
      q = S.get(i);

      // For a state that no initial state reaches, d holds no entry, so q_weight is null; how that
      // is combined is left to the semiring's otimes.
      q_weight = d.get(q);
      transiter.init(M.transitions, q);
      while (transiter.hasNext()) {
        t = transiter.next();
        r = t.dest;
        r_weight = d.containsKey(r) ? d.get(r) : SR.getZero();
        d.put(r, SR.oplus(r_weight, SR.otimes(q_weight, t.weight)));
      }
    }

    // combine the weights of the final states; one that no initial state reaches weighs zero
    Weight totalWeight = SR.getZero();
    for (stateiter.init(M.finals); stateiter.hasNext(); ) {
      q = stateiter.next();
      totalWeight = SR.oplus(totalWeight, d.containsKey(q) ? d.get(q) : SR.getZero());
    }

    return totalWeight;
  }

  public static TIntObjectHashMap<Weight> getCosts() {
    return d;
  }
}
