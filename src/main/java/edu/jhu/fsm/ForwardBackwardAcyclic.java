/*
 * Computes forward (alpha) and backward (beta) semiring sums for every state of an acyclic FSM in
 * one topological pass each. Results are left in the shared static maps, which are cleared and
 * refilled on every call.
 */
package edu.jhu.fsm;

import gnu.trove.map.hash.TIntObjectHashMap;

public class ForwardBackwardAcyclic {
	public static TIntObjectHashMap<Weight> alpha = new TIntObjectHashMap(); // forward weights
	public static TIntObjectHashMap<Weight> beta = new TIntObjectHashMap(); // backward weights
	
	public static void apply(FSM M, Semiring SR) {
		
		// Topological order ensures a state's alpha is complete before its outgoing transitions
		// are combined.
		int[] topologicalOrder = TopologicalSort.apply(M).toArray();
		int nStates = topologicalOrder.length;
		
		alpha.clear();
		for (int q0: M.initials.toArray()) {
			alpha.put(q0, SR.getOne());
		}
		for (int i=0; i < nStates; i++) {
			int q = topologicalOrder[i];
			if (M.transitions.get(q) == null) continue;
			for (Transition t: M.transitions.get(q)) {
				int r = t.dest;
				// The first arrival stores alpha(src) ⊗ weight, and later arrivals are oplus-ed
				// in.
				if (alpha.containsKey(r)) {
					alpha.put(r, SR.oplus(alpha.get(r), SR.otimes(alpha.get(t.src), t.weight)));
				} else {
					alpha.put(r, SR.otimes(alpha.get(t.src), t.weight));
				}
			}
		}
		
		beta.clear();
		for (int qf: M.finals.toArray()) {
			beta.put(qf, SR.getOne());
		}
		// Reverse order finishes beta of each destination before it is used for the source.
		for (int i=nStates-1; i >= 0; i--) {
			int q = topologicalOrder[i];
			if (M.transitions.get(q) == null) continue;
			for (Transition t: M.transitions.get(q)) {
				int r = t.src;
				if (beta.containsKey(r)) {
					beta.put(r, SR.oplus(beta.get(r), SR.otimes(t.weight, beta.get(t.dest))));
				} else {
					beta.put(r, SR.otimes(t.weight, beta.get(t.dest)));
				}
			}
		}

	}

}
