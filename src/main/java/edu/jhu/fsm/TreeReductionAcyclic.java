/*
 * Builds a spanning forest of a machine. The result keeps the initial and final states and, for
 * each state that has an incoming arc, exactly one of those arcs as an unlabeled, unweighted edge.
 * M is reversed in place so that incoming arcs can be read per state, and it is reversed again
 * before returning.
 */
package edu.jhu.fsm;

public class TreeReductionAcyclic {

    //
    // iterators
    //

    static StateIterator stateiter = new StateIterator();
    static TransitionIterator    transiter = new TransitionIterator();

    public static FSM apply(FSM M) {

	FSM MT = new FSM();

	// add initials
        stateiter.init(M.initials);
        while(stateiter.hasNext()) {
            MT.addInitialState(stateiter.next());
        }

	// add finals
        stateiter.init(M.finals);
        while(stateiter.hasNext()) {
            MT.addFinalState(stateiter.next());
        }

	// add one incoming edge to tree for each state
	M.reverse();
	Transition t = null;
	stateiter.init(M.transitions);
	while(stateiter.hasNext()) {
	    transiter.init(M.transitions,stateiter.next());
	    if (transiter.hasNext()) {
		// The first arc in the list is taken, so the choice depends on list order; its endpoints
		// are swapped back when it is copied into MT.
		t = transiter.next();
		MT.addTransition(new Transition(t.dest,t.src));
	    }
	}
	M.reverse();

	return MT;

    }

    public static void main(String[] args) throws Exception {
	
        FSM M = new FSM();
	
        int q0 = 0;
        int q1 = 1;
        int q2 = 2;
        int q3 = 3;

        M.addInitialState(q0);
        M.addFinalState(q3);

        M.addTransition(new Transition(q0,q1));
        M.addTransition(new Transition(q0,q2));
        M.addTransition(new Transition(q1,q2));
        M.addTransition(new Transition(q0,q3));
        M.addTransition(new Transition(q1,q3));
        M.addTransition(new Transition(q2,q3));

	M = TransitiveReductionAcyclic.apply(M);

        System.out.println(apply(M));

    }

}
