package edu.jhu.fsm;

// transitive reduction of an acyclic graph
public class TransitiveReductionAcyclic {

    //
    // iterators
    //

    static StateIterator stateiter = new StateIterator();
    static TransitionIterator    transiter = new TransitionIterator();

    /**
     * Requires an acyclic M; on a cycle the loop below can delete edges that are not redundant.
     * The result has unlabelled, unweighted transitions, and M's states are renamed in place.
     */
    public static FSM apply(FSM M) {

        // renaming states allows use of adjacency matrix representation

	int N = M.renameStates();
	// N by N booleans, so memory grows with the square of the state count.
	boolean[][] adj = new boolean[N][N];
        Transition t = null;
	
        // initialize adjacency matrix according to current graph
        stateiter.init(M.transitions);
        while(stateiter.hasNext()) {
            // iterate over transitions of each state
            transiter.init(M.transitions,stateiter.next());
            while(transiter.hasNext()) {
                t = transiter.next();
                adj[t.src][t.dest] = true;
            }
	}

        // close the adjacency matrix: i reaches j through k
	for (int k = 0; k < N; k++)
	    for (int i = 0; i < N; i++)
		for (int j = 0; j < N; j++)
		    if (adj[i][k] && adj[k][j])
			adj[i][j] = true;

        // do transitive reduction
	for (int k = N-1; k >= 0; k--)
	    for (int i = 0; i < N; i++)
		for (int j = 0; j < N; j++)
		    if (adj[i][k] && adj[k][j])
			adj[i][j] = false;

        FSM MR = new FSM();

        // add initials
        stateiter.init(M.initials);
        while(stateiter.hasNext()) {
            MR.addInitialState(stateiter.next());
        }

        // add finals
        stateiter.init(M.finals);
        while(stateiter.hasNext()) {
            MR.addFinalState(stateiter.next());
        }

        // add transitions
        for (int i = 0; i < N; i++) {
            for (int j = 0; j < N; j++) {
                if (adj[i][j]) {
                    MR.addTransition(new Transition(i,j));
                }
            }
        }

	return MR;

    }

    /**
     * Example: the diamond with shortcuts 0-3, 1-3 and 0-2 reduces to the chain 0 to 1 to 2 to 3.
     */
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

        System.out.println(apply(M));

    }

}
