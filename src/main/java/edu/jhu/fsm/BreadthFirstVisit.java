/*
 * Maps each state reachable from the initial states to its breadth-first depth, with initial
 * states at depth 0. The shared static map is cleared at the start of each call and then returned,
 * so a later call overwrites it.
 */
package edu.jhu.fsm;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntIntHashMap;

public class BreadthFirstVisit {

	static TIntArrayList queue = new TIntArrayList();
	static TIntIntHashMap d = new TIntIntHashMap();
	static StateIterator stateiter = new StateIterator();
	static TransitionIterator transiter = new TransitionIterator();

	public static TIntIntHashMap apply(FSM M) {

		d.clear();

		int q = 0;

		stateiter.init(M.initials);
		while(stateiter.hasNext()) {
			q = stateiter.next();
			queue.add(q);
			d.put(q,0);
		}

		breadthFirstVisit(M);

		queue.clear();

		return d;
	}

	private static void breadthFirstVisit(FSM M) {
		// bfs traversal & add states that were not in d
		int q = 0;
		int r = 0;
		int depth = 0;

		while (!queue.isEmpty()) {
			q = queue.removeAt(0); // get first element
			depth = d.get(q);
			transiter.init(M.transitions, q);
			while (transiter.hasNext()) {
				r = transiter.next().dest;
				// With first-in first-out order the first discovery is a shortest one: with edges
				// 0->1->2 and 0->2, state 2 gets depth 1.
				if (d.containsKey(r) == false) {
					d.put(r, depth + 1);
					queue.add(r);
				}
			}
		}
	}
}
