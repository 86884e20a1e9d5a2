package edu.jhu.fsm;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntObjectHashMap;
import gnu.trove.set.hash.TIntHashSet;

import java.util.LinkedList;

public class GenericBestPath {
	static StateIterator stateiter = new StateIterator();
	static TransitionIterator transiter = new TransitionIterator();
	static TIntArrayList queue = new TIntArrayList();
	static TIntHashSet enqueued = new TIntHashSet();

	public static TIntObjectHashMap<Weight> d = new TIntObjectHashMap();
	static TIntObjectHashMap<Weight> r = new TIntObjectHashMap();
	static Weight bestFinalCost = null;
	
	public static int maximumFinalVisits = -1;
		
	public static int verbosity = 0;
	
	public static Weight apply(FSM M, Semiring SR) {
		return(apply(M, SR, 0.0));
	}

	/**
	 * Generic single-source shortest distance: d holds the current distance of each state, r the
	 * weight added since the state was last relaxed.
	 */
	public static Weight apply(FSM M, Semiring SR, double epsilon) {
		
		int q = 0;
		int src = 0;
		int dest = 0;
		Transition t = null;
		Weight r_prime = null;
		int finalVisits = 0;
		
		// With a positive epsilon, updates smaller than it are treated as no change, which lets
		// cyclic machines with converging sums terminate.
		boolean epsilonCompare = (epsilon > 0.0);
		
		queue.clear();
		enqueued.clear();
		d.clear();
		r.clear();
		
		for (stateiter.init(M.initials); stateiter.hasNext(); ) {
			q = stateiter.next();
			queue.add(q);
			enqueued.add(q);
			d.put(q, SR.getOne());
			r.put(q, SR.getOne());
		}
		
		if (verbosity > 8) System.out.println(d);

		// main loop
		mainloop:
		while (!queue.isEmpty()) {
			// FIFO queue; enqueued prevents a state from being queued twice.
			src = queue.removeAt(0);
			enqueued.remove(src);
			r_prime = (r.containsKey(src) ? r.get(src) : SR.getZero());
			// The pending weight is consumed here so only new mass is propagated on later visits.
			r.put(src, SR.getZero());
			// for each outgoing transition t = (q,a,w,r) from this state src
			for (transiter.init(M.transitions, src); transiter.hasNext(); ) {
				t = transiter.next();
				if (verbosity > 5) System.out.println(t);
				dest = t.dest;
				Weight oldcost = d.get(dest);
				if (oldcost == null) oldcost = SR.getZero(); // a missing entry counts as the semiring zero
				if (verbosity > 5) System.out.println("oldcost = " + oldcost);
				Weight tmpcost = SR.otimes(r_prime, t.weight);
				if (verbosity > 5) System.out.println("tmpcost = " + tmpcost);
				Weight newcost = SR.oplus(oldcost, tmpcost);
				if (verbosity > 5) System.out.println("newcost = " + newcost);
				if (epsilonCompare) { // if we're comparing with a threshold...
					if (verbosity > 5) System.out.println("delta = " + SR.delta(oldcost, newcost));
					if (SR.delta(oldcost,newcost) < epsilon) { // ... and if the change is below our threshold...
						if (verbosity > 5) System.out.println("change below threshold");
						continue; // ... then ignore this transition
					}
				} else { // else, we're doing exact comparison to check for change
					if (SR.cmp(oldcost,newcost)==0) {
						continue; // if there's no effective change, then ignore this transition
					}
				}
				// A nonnegative maximumFinalVisits caps improvements reaching final states, ending
				// the loop early when exceeded.
				if ((maximumFinalVisits >= 0) && M.finals.contains(dest)) {
					finalVisits++;
					// put a limit on how many times we can break into the queue from a final state
					if (finalVisits > maximumFinalVisits) break mainloop;
				}
				d.put(dest,newcost);
				Weight r_dest = (r.containsKey(dest) ? r.get(dest) : SR.getZero());
				r.put(dest, SR.oplus(r_dest, tmpcost));
				if (!enqueued.contains(dest)) {
					queue.add(dest);
					enqueued.add(dest);
				}
			}

			if (verbosity > 9) {
				System.out.println("d: " + d);
				try {System.in.read();} catch (Exception e) {}
			}

		}
		
		if (verbosity > 8) System.out.println("GenericBestPath: exiting main loop");
		
		// get the best cost to reach the final state
		bestFinalCost = SR.getZero();
		for (stateiter.init(M.finals); stateiter.hasNext(); ) {
			q = stateiter.next();
			bestFinalCost = SR.oplus((d.contains(q) ? d.get(q) : SR.getZero()), bestFinalCost);
		}

		// overwrite all final state weights to reflect this value
		for (stateiter.init(M.finals); stateiter.hasNext(); ) {
			q = stateiter.next();
			d.put(q, bestFinalCost);
		}

		// clear the working tables and reset the final-visit limit
		queue.clear();
		enqueued.clear();
		r.clear();
		// The limit applies to one call only and must be set again before each call that needs it.
		maximumFinalVisits = -1;

		if (verbosity > 5) System.out.println("bestFinalCost = " + bestFinalCost);
		return(bestFinalCost);
	}
	
	public static Weight getBestFinalCost() {
		return(bestFinalCost);
	}
	
	/**
	 * Uses d and bestFinalCost from the last apply call, so apply must run first on the same
	 * machine.
	 */
	public static FSM prune(FSM M, Semiring SR) {
		
		LinkedList<Transition> transitionsToRemove = new LinkedList();
		for (stateiter.init(M.transitions); stateiter.hasNext(); ) {
			int q = stateiter.next();
			for (transiter.init(M.transitions, q); transiter.hasNext(); ) {
				Transition t = transiter.next();
				// Keeps only transitions lying on a best path, where the destination distance
				// equals source distance times transition weight; needs every state to have a d
				// entry.
				if (!d.get(t.dest).equals(SR.otimes(d.get(t.src), t.weight))) {
					transitionsToRemove.add(t);
				}
			}
		}

		// remove all marked transitions
		for (Transition t : transitionsToRemove) {
			M.removeTransition(t);
		}

		TIntHashSet finalsToRemove = new TIntHashSet();
		for (stateiter.init(M.finals); stateiter.hasNext(); ) {
			int q = stateiter.next();	
			if (!d.get(q).equals(bestFinalCost)) {
				finalsToRemove.add(q);
			}
		}

		// remove all marked final states
		M.finals.removeAll(finalsToRemove.toArray());
		
		// prune to any accessible states
		M.prune();
		
		return(M);
	}
		
	public static void main(String[] args) throws Exception {
		FSM M = new FSM();
		int qi=0,q1=1,q2=2,qf=3;
		M.addInitialState(qi);
		M.addFinalState(qf);
		double star = 2.0;
		M.addTransition(new Transition(qi,0,-1,new RealWeight(Math.exp(0.0)),q1));
		M.addTransition(new Transition(q1,1,-1,new RealWeight(Math.exp(-star)),q1));
		M.addTransition(new Transition(q1,2,-1,new RealWeight(Math.exp(-star)),q1));
		M.addTransition(new Transition(q1,1,-1,new RealWeight(Math.exp(-star)),q2));
		M.addTransition(new Transition(q1,2,-1,new RealWeight(Math.exp(-star)),q2));
		M.addTransition(new Transition(q2,0,-1,new RealWeight(Math.exp(0.0)),qf));
		System.out.println(M);
		maximumFinalVisits = 100;
		GenericBestPath.apply(M, new RealSemiring(), 1e-20 );
		System.out.println(GenericBestPath.d);
		maximumFinalVisits = 100;
		WeightPush.apply(M, new RealSemiring(), 1e-20);
		System.out.println(M);
		maximumFinalVisits = 100;
		GenericBestPath.apply(M, new RealSemiring(), 1e-20);
		System.out.println(GenericBestPath.d);
	}

}
