package edu.jhu.fsm;

import edu.jhu.util.MathUtils;
import edu.jhu.util.RandomGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Function;

/**
 * stochastically follow transitions
 */
public class PathSampler {

    FSM M = null;
    SymbolTable syms = null;
    int q0 = -1;
    HashMap<Integer, double[]> outProb = null;
    /**
     * By default a weight's value is taken as a negative log probability and negated below.
     */
    public Function<Weight, Double> weightToPlog = (w1 -> ((RealWeight)w1).value);

    /** level of debugging messages to standard output:
     * above 5 = print the transition probabilities
     * above 8 = also print each sampling choice
     */
    public static int verbosity = 0;

    /** calls PathSampler(M, null) */
    public PathSampler(FSM M){
	this(M, null);
    }

    /** 
     * ASSUMES THAT M CONTAINS A COMPLETE,
     * PROPERLY NORMALIZED PROBABILITY DISTRIBUTION OVER PATHS,
     * AND THAT THE SEMIRING IS A LOG SEMIRING
     */
    public PathSampler(FSM M, Function<Weight, Double> weightToPlog){

	this.M = M;
	if (weightToPlog!=null) this.weightToPlog = weightToPlog;
	syms = M.syms;
	// Only the first initial state is used; the FSM must have at least one.
	q0 = M.initials.iterator().next();
	outProb = new HashMap<Integer, double[]>();

	// loop and variable setup
	ArrayList<Transition> T = null;
	Transition t = null;
	Weight w = null;
	double[] logprob = null;
	double[] prob = null;
	double Z = 0;
	int n = 0;

	// first, convert logprob weight to probability:
	// each outgoing transition
	for(int q : M.transitions.keys()){

	    T = M.transitions.get(q);
	    n = T.size();
	    logprob = new double[n];

	    // negate the weights to get log probabilities
	    for(int i=n-1; i>=0; --i){
		t = T.get(i);
		w = t.weight;
		logprob[i] = -this.weightToPlog.apply(w);
	    }

	    // normalization constant
	    Z = MathUtils.logSumExp(logprob);

	    // normalize the probabilities to sum to 1
	    prob = new double[n];
	    for(int i=n-1; i>=0; --i){
		t = T.get(i);
		prob[i] = Math.exp(logprob[i] - Z);
	    }

	    outProb.put(q, prob);
	}

	if(verbosity > 5){
	    for(int q : M.transitions.keys()){

		System.out.println(q);
		T = M.transitions.get(q);
		prob = outProb.get(q);
		n = T.size();

		for(int i=0; i<n; ++i){
		    System.out.println("\t"+String.format("%.4f",prob[i])+"\t"+T.get(i));
		}
	    }
	}

    }

    /**
     * choose one transition out of each state until a final state is reached
     */
    public ArrayList<Transition> sampleTransitions(){

	ArrayList<Transition> path = new ArrayList<Transition>();
	Transition t = null;
	int q = q0;
	int i = -1;
	
	// Stops only on reaching a final state, so a final state with outgoing arcs is never left, and
	// a cycle without a final state loops forever.
	while(!M.finals.contains(q)){

	    // Every nonfinal state reached must have outgoing transitions, otherwise outProb has no
	    // entry for it.
	    RandomGenerator.empirical.setState2(outProb.get(q));
	    i = RandomGenerator.empirical.nextInt();
	    t = M.transitions.get(q).get(i);

	    if(verbosity > 8){
		System.out.println("chose "+i+" from "+Arrays.toString(outProb.get(q)));
		System.out.println("\t"+t);
	    }

	    path.add(t);
	    q = t.dest;
	}

	return(path);
    }

    /**
     * sample a path and return its input and output symbol strings
     */
    public Path sample(){

	ArrayList<Transition> path = sampleTransitions();

	StringBuffer input = new StringBuffer();
	StringBuffer output = new StringBuffer();
	int in = -1;
	boolean firstIn = true;
	int out = -1;
	boolean firstOut = true;
	
	final SymbolTable syms = this.syms;
	final int eps = syms.epsilon();

	for(Transition t : path){

	    in = t.input;
	    out = t.output;

	    // Epsilon symbols are dropped and the rest are joined with single spaces.
	    if(in!=eps){
		if(firstIn){ firstIn = false; }
		else{ input.append(" "); }
		input.append(this.syms.get(in));
	    }

	    if(out!=eps){
		if(firstOut){ firstOut = false; }
		else{ output.append(" "); }
		output.append(this.syms.get(out));
	    }

	}

	return(new Path(input.toString(), output.toString(), null));
    }

}
