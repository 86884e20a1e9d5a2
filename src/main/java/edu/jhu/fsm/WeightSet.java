/*
 * Wraps a hash set of weights as a single weight, taking equality and hashing from the set, so
 * instances holding equal members match as hash keys. Copies clone only the set.
 */
package edu.jhu.fsm;

import java.util.HashSet;

public class WeightSet extends Weight {

    HashSet<Weight> S = null;

    public WeightSet() {
        S = new HashSet<Weight>();
    }

    public WeightSet(HashSet<Weight> S) {
        // Stores the caller's set itself, not a copy, so later changes to that set show here.
        this.S = S;
    }

    /**
     * Hands out the live set, which the semiring adds to directly.
     */
    public HashSet<Weight> value() {
        return this.S;
    }

    public int hashCode() {
        return this.S.hashCode();
    }

    public int compareTo(Object o) {
        System.out.println("WeightSet.compareTo() not implemented");
        System.exit(1);
        return 0;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof WeightSet)) {
            return false;
        }
        HashSet<Weight> other = ((WeightSet) o).value();
        if (!this.S.equals(other)) {
            return false;
        }
        return true;
    }

    // Shallow copy: the contained weights are shared.
    public WeightSet copy() {
        return new WeightSet((HashSet<Weight>) this.S.clone());
    }

    public String toString() {
        return this.S.toString();
    }

}
