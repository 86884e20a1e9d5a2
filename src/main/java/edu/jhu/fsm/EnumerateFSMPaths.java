/*
 * Lists the paths from initial to final states breadth-first, extending each partial path by every
 * outgoing transition. A path stops once it enters a final state, so paths that continue past a
 * final state are not listed. The search ends only if there are no cycles among non-final states.
 */
package edu.jhu.fsm;

import java.util.LinkedList;

public class EnumerateFSMPaths {

  public static LinkedList<FSMPath> apply(FSM M, Semiring SR) {
    LinkedList<FSMPath> paths = new LinkedList<FSMPath>();
    LinkedList<FSMPath> finalPaths = new LinkedList<FSMPath>();

    for (int q : M.initials.toArray()) {
      FSMPath path0 = new FSMPath(new int[0], new int[0], null, q);
      paths.add(path0);
      // An initial state that is also final yields the empty path here, but that path is still
      // extended.
      if (M.finals.contains(q)) { finalPaths.add(path0); }
    }

    while (! paths.isEmpty()) {
      FSMPath path1 = paths.remove(0);
      // A state with no outgoing transitions has no arcs to extend.
      if (!M.transitions.containsKey(path1.state)) continue;
      for (Transition t : M.transitions.get(path1.state)) {
        FSMPath path2 = new FSMPath(path1, t, SR);
        if (M.finals.contains(t.dest)) {
          finalPaths.add(path2);
        } else {
          paths.add(path2);
        }
      }
    }

    return finalPaths;
  }
}
