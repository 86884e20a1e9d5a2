/*
 * Reweights a machine by weight pushing: each transition's weight w becomes (w otimes d[dest])
 * odiv d[src], where d comes from GenericBestPath run on the reversed machine with the given
 * semiring and tolerance. The same FSM object is returned. main walks weights from three-part
 * vectors to real sums, then to pushed log weights, then to exp(-w) values.
 */
package edu.jhu.fsm;

import gnu.trove.map.hash.TIntObjectHashMap;

// code for weight pushing
public class WeightPush {

    //
    // iterators
    //

    static StateIterator stateiter = new StateIterator();
    static TransitionIterator    transiter = new TransitionIterator();

    public static FSM apply(FSM M, Semiring SR, double epsilon) {
	
	// the transition weights of M are reweighted in place using
	// the shortest distance from each state to the final states

        M.reverse();
       
        // compute shortest distance
        GenericBestPath.apply(M,SR,epsilon);
        // Read from a static field of GenericBestPath right after the call, so it holds this run's
        // results, keyed by state.
        TIntObjectHashMap<Weight> d = GenericBestPath.d;

	// restore M (transitions altered during reverse)
	M.reverse();

	// second pass through M
        Transition t = null;
        stateiter.init(M.transitions);
        while(stateiter.hasNext()) {
            transiter.init(M.transitions,stateiter.next());
            while(transiter.hasNext()) {
                t = transiter.next();
                // States with no entry in d get the semiring zero, so both operands are defined
                // before the division.
                Weight destWeight = d.get(t.dest);
                if (destWeight == null)
                    destWeight = SR.getZero();
                Weight srcWeight = d.get(t.src);
                if (srcWeight == null)
                    srcWeight = SR.getZero();
                Weight v = SR.odiv(
                        SR.otimes(t.weight,
                        destWeight
                        ),
                        srcWeight);
                // debugging
                if (v instanceof RealWeight) {
                    // Only real weights are checked; a NaN or infinite result prints the operands
                    // and the transition and ends the program.
                    double v_ = ((RealWeight)v).doubleValue();
                    if (Double.isNaN(v_) || Double.isInfinite(v_)) {
                        System.out.println("Error in WeightPush: " + t.weight + "," + destWeight + "," + srcWeight + " -> " + v);
                        System.out.println("@ " + t);
                        System.exit(1);
                    }
                }
                // The new weight replaces the old one on the same Transition object, so M itself
                // changes.
                t.weight = v;
            }
	}

	return M;

    }

    public static void main(String[] args) throws Exception {
	
	FSM M = new FSM();
	
        int q0 = 0;
        int q1 = 1;
        int q2 = 2;
        int q3 = 3;

        M.addInitialState(q0);
        M.addFinalState(q3);

        M.addTransition(new Transition(q0,0,new LexicographicWeight(new int[]{1,0,0}),q1));
        M.addTransition(new Transition(q0,0,new LexicographicWeight(new int[]{1,1,0}),q2));
        M.addTransition(new Transition(q1,1,new LexicographicWeight(new int[]{1,1,0}),q2));
        M.addTransition(new Transition(q2,2,new LexicographicWeight(new int[]{1,0,1}),q1));
        M.addTransition(new Transition(q1,0,new LexicographicWeight(new int[]{1,1,1}),q3));
        M.addTransition(new Transition(q2,0,new LexicographicWeight(new int[]{1,0,0}),q3));

	System.out.println(M);

	double[] lambda = new double[]{0.5,1.0,1.5};

        // map each weight to the lambda-weighted sum of its values
        M.mapWeights(w -> {
            // E.g. [1,1,0] becomes 0.5 + 1.0 = 1.5, [1,0,1] becomes 0.5 + 1.5 = 2.0 and [1,1,1]
            // becomes 3.0.
            int[] v = (int[])((LexicographicWeight)w).value();
            double sum = 0;
            for (int i = 0; i < v.length; i++) sum += lambda[i] * v[i];
            return new RealWeight(sum);
        });

        System.out.println(M);
        // q1 and q2 lead to each other, so the shortest-distance step here runs on a graph with a
        // cycle.
        apply(M,new LogSemiring(),1e-15);
        System.out.println(M);

        // convert weight to real representation

        Transition t = null;
        stateiter.init(M.transitions);
        while(stateiter.hasNext()) {
            transiter.init(M.transitions,stateiter.next());
            while(transiter.hasNext()) {
                t = transiter.next();
                RealWeight w = (RealWeight)t.weight;
                // Each weight w becomes exp(-w); e.g. 0 gives 1 and ln 2 gives 0.5.
                t.weight = new RealWeight(
                        Math.exp(-w.doubleValue())
                        );
            }
        }

	System.out.println(M);
    }

}
