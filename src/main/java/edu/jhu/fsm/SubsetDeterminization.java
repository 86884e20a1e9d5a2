/*
 * Builds a deterministic machine by subset construction: each reachable set of source states,
 * closed under epsilon transitions, becomes one new state. apply first records each state's direct
 * epsilon successors, then explores subsets breadth-first from the closure of the initial states.
 * Non-epsilon transitions are grouped under ComplexLabel keys built from input, output and weight.
 * Afterwards it numbers the subsets, marks finals and emits one transition per subset and key. All
 * working data lives in static fields that apply clears at start and end, so calls must not
 * overlap. Pools recycle sets and labels.
 */
package edu.jhu.fsm;

import gnu.trove.iterator.TIntIterator;
import gnu.trove.iterator.TObjectIntIterator;
import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntObjectHashMap;
import gnu.trove.map.hash.TObjectIntHashMap;
import gnu.trove.set.hash.TIntHashSet;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Class that converts a nondeterministic FSM to an equivalent deterministic
 * FSM implementing the standard subset determinization construction
 * algorithm.
 */
public class SubsetDeterminization {

    static StateIterator stateiter = new StateIterator();
    static TransitionIterator transiter = new TransitionIterator();

    /**
     * Number given to each subset in discovery order; the initial subset gets 0.
     */
    static TObjectIntHashMap<TIntHashSet> subsetToState = new TObjectIntHashMap<TIntHashSet>();
    /**
     * Maps each subset to its stored instance, so equal subsets reached by different paths share
     * one object.
     */
    static HashMap<TIntHashSet, TIntHashSet> subsetIdMap = new HashMap<TIntHashSet, TIntHashSet>();
    /**
     * For each explored subset, its outgoing labels and their destination subsets.
     */
    static HashMap<TIntHashSet, HashMap<ComplexLabel, TIntHashSet>> transitions = new HashMap<TIntHashSet, HashMap<ComplexLabel, TIntHashSet>>();
    static LinkedList<TIntHashSet> queue = new LinkedList<TIntHashSet>();
    static int stateId = 0;
    /**
     * Direct epsilon successors of each state, filled first and read by epsilonClosure.
     */
    static TIntObjectHashMap<TIntHashSet> epsilonMap = new TIntObjectHashMap<TIntHashSet>();

    static FSM M = null;

    public static FSM apply(FSM M_) {

	subsetToState.clear();
	subsetIdMap.clear();
	transitions.clear();
	queue.clear();
	epsilonMap.clear();

	stateId = 0;
	M = M_;

	stateiter.init(M.transitions);
	while (stateiter.hasNext()) {
	    int q = stateiter.next();
	    // Every state the iterator yields gets a set, even an empty one.
	    TIntHashSet S = new TIntHashSet();
	    epsilonMap.put(q, S);
	    transiter.init(M.transitions, q);
	    while (transiter.hasNext()) {
		Transition t = transiter.next();
		if (isEpsilonTransition(t)) S.add(t.dest);
	    }
	}

	TIntHashSet q0 = new TIntHashSet();
 	stateiter.init(M.initials);
 	while (stateiter.hasNext()) {
 	    q0.add(stateiter.next());
	}
 	// With initials {0} and an epsilon move from 0 to 2, the initial subset is {0,2}, numbered 0.
 	q0 = intern(epsilonClosure(q0));
 	subsetToState.put(q0, stateId++);
 	queue.add(q0);

	TIntHashSet q = null, qnew = null;
	Transition t = null;
	ComplexLabel label = null;
	HashMap<ComplexLabel, TIntHashSet> transitions_q = null;

	while (!queue.isEmpty()) {
	    q = queue.removeFirst();
	    transitions_q = new HashMap<ComplexLabel, TIntHashSet>();
	    stateiter.init(q);
	    while (stateiter.hasNext()) {
		transiter.init(M.transitions, stateiter.next());
		while (transiter.hasNext()) {
		    t = transiter.next();
		    // Epsilon moves are skipped here because the closure of each destination set below
		    // accounts for them.
		    if (isEpsilonTransition(t)) continue;
		    label = newComplexLabel(t.input, t.output, t.weight);
		    qnew = transitions_q.get(label);
		    if (qnew == null) {
			qnew = newStateSet();
			transitions_q.put(label, qnew);
		    } else {
			// An equal key is already in the map, so this label is returned to the pool and the
			// stored key is kept.
			reclaimComplexLabel(label);
		    }
		    // If states 0 and 2 both have the same label to 3 and 5, that label maps to {3,5}.
		    qnew.add(t.dest);
		}
	    }

	    for (Map.Entry<ComplexLabel, TIntHashSet> entry : transitions_q.entrySet()) {
		// Closing and then interning makes equal subsets share one number; only unseen subsets are
		// queued, and since subsets are finite the loop ends.
		qnew = intern(epsilonClosure(entry.getValue()));
		entry.setValue(qnew);
		if (!subsetToState.contains(qnew)) {
		    subsetToState.put(qnew, stateId++);
		    queue.add(qnew);
		}
	    }

	    transitions.put(q, transitions_q);
	}

	FSM D = new FSM();
 	// The result has exactly one initial state, the closure of all initial states of M.
 	D.addInitialState(subsetToState.get(q0));

	TObjectIntIterator<TIntHashSet> it = subsetToState.iterator();
	while (it.hasNext()) {
	    it.advance();
	    stateiter.init(it.key());
	    while (stateiter.hasNext()) {
		int state = stateiter.next();
		// A subset is final when any member is final in M; addFinalState may be called several
		// times for the same subset.
		if (M.finals.contains(state)) D.addFinalState(it.value());
	    }
	}

	for (Map.Entry<TIntHashSet, HashMap<ComplexLabel, TIntHashSet>> entry : transitions.entrySet()) {
	    int src = subsetToState.get(entry.getKey());
	    for (Map.Entry<ComplexLabel, TIntHashSet> subentry : 
		     entry.getValue().entrySet()) {
		label = subentry.getKey();
		int dest = subsetToState.get(subentry.getValue());
		D.addTransition(new Transition(src, label.input, label.output, label.weight, dest));
	    }
	}

	subsetToState.clear();
	subsetIdMap.clear();
	transitions.clear();
	queue.clear();
	epsilonMap.clear();
	stateSetPool.clear();
	complexLabelPool.clear();
	M = null;

	return D;

    }
 
    /**
     * Compute the epsilon closure of a set of states
     */
    public static TIntHashSet epsilonClosure(TIntHashSet S) {

	// Breadth-first: starts from S and adds unseen epsilon successors until none remain. The
	// result is a new set and S is left unchanged; states missing from epsilonMap are skipped.
	TIntHashSet Q = new TIntHashSet();
	TIntArrayList queue = new TIntArrayList();
	Transition t = null;
	int q = 0;

	TIntIterator it = S.iterator();
	while (it.hasNext()) {
	    q = it.next(); Q.add(q); queue.add(q);
	}

 	while (!queue.isEmpty()) {
 	    q = queue.removeAt(0);
	    TIntHashSet R = epsilonMap.get(q);
	    if (R == null) continue;
 	    TIntIterator iter = R.iterator();
	    while (iter.hasNext()) {
		int r = iter.next();
		if (Q.contains(r)) continue;
		Q.add(r); queue.add(r);
	    }
 	}

	return Q;

    }

    /**
     * An epsilon transition is a transition with epsilon (-1) input and
     * output labels
     */
    public static boolean isEpsilonTransition(Transition t) {
	// -1 marks epsilon on each tape; a transition with only one side at -1 is treated as an
	// ordinary labeled move.
	if (t.input == -1 && 
	    t.output == -1) return true;
	return false;
    }

    /**
     * If an equal set is already stored, S is cleared into the pool and the stored instance
     * returned, so the caller must use only the returned set afterwards.
     */
    static TIntHashSet intern(TIntHashSet S) {
	if (subsetIdMap.containsKey(S)) {
	    TIntHashSet T = subsetIdMap.get(S);
	    reclaimStateSet(S);
	    return T;
	} else {
	    subsetIdMap.put(S, S);
	    return S;
	}
    }

    static ArrayDeque<TIntHashSet> stateSetPool = new ArrayDeque<TIntHashSet>();
    static TIntHashSet newStateSet() {
	if (stateSetPool.size() == 0) {
	    // When empty, the pool is refilled with 50 new sets at a time; the label pool below works
	    // the same way.
	    for (int i = 0; i < 50; i++) stateSetPool.add(new TIntHashSet());
	}
	return stateSetPool.pop();
    }
    static void reclaimStateSet(TIntHashSet S) { S.clear(); stateSetPool.push(S); }

    static ArrayDeque<ComplexLabel> complexLabelPool = new ArrayDeque<ComplexLabel>();
    static ComplexLabel newComplexLabel(int input, int output, Weight weight) {
       	if (complexLabelPool.size() == 0) {
    	    for (int i = 0; i < 50; i++) complexLabelPool.add(new ComplexLabel());
    	}
    	ComplexLabel label = complexLabelPool.pop();
    	label.input = input;
    	label.output = output;
    	label.weight = weight;
    	return label;
    }
    static void reclaimComplexLabel(ComplexLabel label) { 
	label.input = -1; label.output = -1; label.weight = null;
	complexLabelPool.push(label); 
    }

}
