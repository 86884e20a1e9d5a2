/*
 * Builds a semiring over sets of weights on top of an inner semiring. Multiplication takes the
 * inner product of each member with a single right-hand weight, and addition takes the union of
 * two sets. Zero is null and one is the empty set, and both operations check for null before
 * touching a set. Comparison only tells equal from unequal.
 */
package edu.jhu.fsm;

import java.util.HashSet;

public class WeightSetSemiring extends Semiring {

    Semiring SR = null;

    // The zero element is represented by null; the one element is the empty set.
    Weight ZERO = null;
    Weight ONE = new WeightSet();

    public WeightSetSemiring() {}

    public WeightSetSemiring(Semiring SR) {
        this.SR = SR;
    }

    public Weight otimes(Weight w1, Weight w2) {
        WeightSet ws1 = (WeightSet) w1;
        if (ws1 == this.ZERO) {
            return ZERO;
        }
        WeightSet result = new WeightSet();
        HashSet<Weight> resultSet = result.value();

        HashSet<Weight> set1 = ws1.value();
        // An empty set acts as the identity, so the result holds just w2.
        if (set1.isEmpty()) {
            resultSet.add(w2.copy());
        } else {
            for (Weight v : set1) {
                // Each member v becomes v times w2, so {a, b} times w gives {a⊗w, b⊗w}; equal
                // products merge, so the result can hold fewer members.
                resultSet.add(this.SR.otimes(v, w2));
            }
        }
        return result;    
    }

    public Weight oplus(Weight w1, Weight w2) {
        WeightSet ws1 = (WeightSet) w1;
        WeightSet ws2 = (WeightSet) w2;
        if (ws1 == this.ZERO) {
            return (ws2 == this.ZERO) ? ZERO : ws2.copy();
        }
        if (ws2 == this.ZERO) {
            return ws1.copy();
        }
        // Copying ws2 first leaves both inputs unchanged while the union is built, so {a} plus {b}
        // gives a new {a, b}.
        WeightSet result = ws2.copy();
        result.value().addAll(ws1.value());
        return result;
    }

    public int cmp(Weight w1, Weight w2) {
        // Null stands for zero and sorts below any set.
        if (w1 == null && w2 == null) {
            return 0;
        } else if (w1 == null) {
            return -1;
        } else if (w2 == null) {
            return 1;
        }
        WeightSet ws1 = (WeightSet) w1;
        WeightSet ws2 = (WeightSet) w2;
        if (ws1.equals(ws2)) {
            return 0;
        } else {
            // Unequal sets give -1 whichever order they are passed in.
            return -1;
        }
    }

    public double delta(Weight w1, Weight w2) {
        System.out.println("WeightSetSemiring.delta() not implemented");
        System.exit(1);
        return 0.0;
    }

    public Weight getOne() {
        return this.ONE;
    }

    public Weight getZero() {
        return this.ZERO;
    }

}
