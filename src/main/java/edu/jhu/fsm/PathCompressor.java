/*
 * Merges weighted paths into a tree-shaped FSM rooted at state 0. Each path is walked from the
 * root, following an existing transition where the matcher finds one equal to the next step and
 * otherwise adding one to a freshly numbered state. Once a path leaves the tree, every later step
 * creates a new state. Steps whose input is word-end mark final states, and re-adding a path
 * oplus-es the semiring's one into its word-end transition's weight, counting repeats.
 */
package edu.jhu.fsm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PathCompressor  {

    SymbolTable syms = null;
    TransitionMatcher matcher = null;
    Semiring R = null;
    Weight one = null;
    FSM M = null;
    int q0 = -1;
    /**
     * Next unused state number; states are allocated in increasing order starting at 1.
     */
    int nextState = -1;
    
    public PathCompressor(SymbolTable syms, TransitionMatcher matcher, Semiring R){

	this.matcher = matcher;
	this.syms = syms;
	this.R = R;
	one = R.getOne();
	
	M = new FSM(syms);
	q0 = M.addInitialState(0); // start at state zero
	nextState = 1; // index of the next new state
    }

    public Transition getMatchingTransition(Transition t1, int q){

	// Linear scan of q's outgoing transitions; the first one the matcher compares equal to t1 is
	// followed.
	if(!M.transitions.containsKey(q)) return(null);
	for (Transition t2 : M.transitions.get(q)){
	    if(matcher.compare(t1, t2)==0) return(t2);
	}
	return(null);
    }

    public void addPath(List<Transition> path){

	SymbolTable syms = this.syms;
	final int eps = syms.epsilon();
	final int wordEnd = this.syms.wordEnd();
	int input = -1;
	int output = -1;
	Weight weight = null;
	int q = q0;
	Transition t2=null;

	for(Transition t1 : path){

	    t2 = getMatchingTransition(t1, q);

	    if(t2==null){
	    
		// match codes: 1 = input, 2 = output, 12 = input and output
		input = (matcher.match==1||
			 matcher.match==12)? t1.input : eps;
		output = (matcher.match==2||
			  matcher.match==12)? t1.output : eps;
		
		// Without weight matching every new transition starts at the semiring's one, so the first
		// time a path is added counts once.
		weight = (matcher.matchWeight)? t1.weight : one;
		
		M.addTransition(new Transition(q, input, output, weight, nextState));
					
		// set final states
		if(t1.input==this.syms.wordEnd()){
		    M.addFinalState(nextState);
		}

		q = nextState;
		++nextState;
	    }
	    else{

		// increment number of paths
		if(t2.input==wordEnd)
		    t2.weight = R.oplus(t2.weight, one);

		// follow path
		q = t2.dest;
	    }

	}
    }

    public FSM getResult(){
	return(M);
    }

    public static void main(String[] args){

	// SymbolTable and counter
	SymbolTable syms = new SymbolTable();
	syms.add(Arrays.asList(new String[] {"<", ">", "a", "b"}));
	syms.setWordBegin("<");
	syms.setWordEnd(">");
	final int eps = syms.epsilon();
	
	// TransitionMatcher (match on input)
	TransitionMatcher matcher = (new TransitionMatcher()).match(1);
	
	// Semiring
	RealSemiring R = new RealSemiring();
	RealWeight one = (RealWeight)R.getOne();
	
	// PathCompressor
	PathCompressor PC = new PathCompressor(syms, matcher, new RealSemiring());

	// add some paths
	List<Transition> path = new ArrayList<Transition>();

	// path < a >
	path.add(new Transition(0, 0, eps, one, 1)); // <
	path.add(new Transition(1, 2, eps, one, 2)); // a
	path.add(new Transition(2, 1, eps, one, 3)); // >
	PC.addPath(path);
	PC.addPath(path);

	// path < a b >
	path.clear();
	path.add(new Transition(0, 0, eps, one, 1)); // <
	path.add(new Transition(1, 2, eps, one, 2)); // a
	path.add(new Transition(2, 3, eps, one, 3)); // b
	path.add(new Transition(3, 1, eps, one, 4)); // >
	// From state 2 the existing step is '>' rather than 'b', so this call adds 2->4 on b and 4->5
	// on '>' with 5 final; the next two calls only oplus one into that '>' weight.
	PC.addPath(path);
	PC.addPath(path);
	PC.addPath(path);

	// print result
	System.out.println(PC.getResult());

    }

}
