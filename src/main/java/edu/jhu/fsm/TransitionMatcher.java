package edu.jhu.fsm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;

/**
 * match codes: 1 = input, 2 = output, 12 = input and output,
 * 21 = output of t1 against input of t2;
 * side codes: 0 = none, 1 = first transition, 2 = second transition
 */
public class TransitionMatcher extends TransitionFactory {

    int match = 0;
    boolean matchWeight = false;
    int inputFrom = 0;
    int outputFrom = 0;
    int weightFrom = 0;
    BiFunction<Weight, Weight, Weight> weightFunc = null;
    boolean hasWeightFunc = false;

    public TransitionMatcher(){
    }

    /**
     * Match codes only ever set inputFrom or outputFrom; a code with no effect leaves earlier
     * settings in place, so calling inputFrom or outputFrom afterwards overrides these defaults.
     */
    public TransitionMatcher match(int match){
	this.match = match;
	if(match == 1 ||
	   match == 12){
	    inputFrom = 1;
	}
	if(match == 2 ||
	   match == 12){
	    outputFrom = 1;
	}
	if(match == 21){
	    inputFrom = 1;
	    outputFrom = 2;
	}
	return(this);
    }
    
    public TransitionMatcher matchWeight(boolean flag){
	this.matchWeight = flag;
	return(this);
    }

    public TransitionMatcher inputFrom(int side){
	this.inputFrom = side;
	return(this);
    }

    public TransitionMatcher outputFrom(int side){
	this.outputFrom = side;
	return(this);
    }

    /**
     * Choosing a side clears any weight factory, and weightFactory in turn takes precedence over
     * the side.
     */
    public TransitionMatcher weightFrom(int side){
	this.weightFrom = side;
	this.weightFunc = null;
	this.hasWeightFunc = false;
	return(this);
    }

    public TransitionMatcher weightFactory(BiFunction<Weight, Weight, Weight> weightFunc){
	this.weightFunc = weightFunc;
	this.hasWeightFunc = (weightFunc!=null);
	return(this);
    }

    /** returns null if t1 and t2 do not match;
     * otherwise performs the necessary copy operations to construct
     * a new Transition of the proper form.
     */
    public Transition apply(Transition t1, Transition t2){

	if((match == 1 ||
	    match == 12) &&
	   t1.input != t2.input) return(null);
	
	if((match == 2 ||
	    match == 12) &&
	   t1.output != t2.output) return(null);
	
	if(match == 21 &&
	   t1.output != t2.input) return(null);

	if(matchWeight && !t1.weight.equals(t2.weight)) return(null);

	// Side 0 yields -1 for a symbol and null for a weight; the result has -1 for source and
	// destination for the caller to fill in.
	int input = (inputFrom == 0)? -1 :
	    (inputFrom == 1)? t1.input : t2.input;
	
	int output = (outputFrom == 0)? -1 :
	    (outputFrom == 1)? t1.output : t2.output;

	Weight weight = null;

	if(hasWeightFunc){
	    weight = weightFunc.apply(t1.weight, t2.weight);
	}
	else{
	    weight = (weightFrom == 0)? null :
		(weightFrom == 1)? t1.weight :
		t2.weight;
	}

	return(new Transition(-1, input, output, weight, -1));
    }

    /** compare two transitions */
    public int compare(Transition t1, Transition t2){

	// if we're matching on input or output,
	// we need to sort by input/output
	if((match == 1 ||
	    match == 12 ||
	    match == 21) &&
	   t1.input != t2.input) return((t1.input < t2.input)? -1: 1);
	
	if((match == 2 ||
	    match == 12) &&
	   t1.output != t2.output) return((t1.output < t2.output)? -1: 1);

	if(matchWeight){
	    // A null weight sorts before any non-null weight.
	    if(t1.weight == null){
		// -1 if t2's weight is *not* null; 0 otherwise
		return (t2.weight == null)? 0: -1;
	    }
	    if(t2.weight == null) return(1);
	    return(t1.weight.compareTo(t2.weight));
	}

	return(0);
    }

    /**
     * Shared static state: probe_ keeps fields from earlier calls and the returned list is a view
     * into the FSM's list, so callers must not modify it or keep it across FSM changes, and calls
     * must not run concurrently.
     */
    static ArrayList<Transition> emptyList = new ArrayList<Transition>();
    static ArrayList<Transition> T2 = null;
    static Transition probe_ = new Transition(-1, -1, -1, null, -1);

    /** returns a List of transitions in M2 that match `probe` from state src
     * warning: List is backed by a section of an ArrayList
     */
    public List<Transition> get(FSM M2, int src, Transition probe){

	// no transitions from state src?
	if (!M2.transitions.containsKey(src)) return(emptyList);
	T2 = M2.transitions.get(src);
        
	// what fields are we matching on?
	if(match == 1 ||
	   match == 12){
	    probe_.input = probe.input;
	}
	if(match == 2 ||
	   match == 12){
	    probe_.output = probe.output;
	}
	if(match == 21){
	    probe_.input = probe.output;
	}
	if(matchWeight){
	    probe_.weight = probe.weight;
	}

	// find one matching Transition
	int index = Collections.binarySearch(T2, probe_, this);
	if(index < 0) return(emptyList);

	// from ArrayList T2, which elements match probe?
	int fromIndex = index;
	while(fromIndex > 0){
	    --fromIndex;
	    if(compare(probe_, T2.get(fromIndex)) != 0){
		// if we went too far, go back now
		++fromIndex;
		break;
	    }
	}
	
	int n = T2.size();
	int toIndex = index + 1;
	while(toIndex < n && compare(probe_, T2.get(toIndex)) == 0) ++toIndex;

	return(T2.subList(fromIndex, toIndex));
    }

}
