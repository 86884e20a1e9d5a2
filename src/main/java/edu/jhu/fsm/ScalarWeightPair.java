/*
 * Pairs a double scalar with a nested Weight, ordered first by the scalar and then by the nested
 * weight's compareTo. equals requires both parts to match, with a null nested weight matching only
 * null, and copy duplicates the nested weight through its own copy so the new pair does not share
 * it.
 */
package edu.jhu.fsm;

/*
 * A weight which is a scalar-weight pair
 */
public class ScalarWeightPair extends Weight {
    public double scalar = 0;
    public Weight weight = null;
    
    public ScalarWeightPair(double scalar_, Weight weight_) {
        scalar = scalar_;
        weight = weight_;
    }
    
    public int hashCode() {
        // The cast truncates the scalar, so any scalar in (-1, 1) hashes to 0, and 2.7 and 2.1
        // both contribute 2.
        return 7 * (int)scalar * weight.hashCode();
    }
    
    public int compareTo(Object o) {
        ScalarWeightPair sw = (ScalarWeightPair)o;
        // The scalar decides first, so (1.0, a) against (2.0, b) gives -1 whatever a and b are;
        // only equal scalars compare the nested weights.
        if (scalar != sw.scalar) return (scalar < sw.scalar) ? -1 : 1;
        return weight.compareTo(sw.weight); 
    }
    
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        if (!(o instanceof ScalarWeightPair)) {
            return false;
        }
        
        ScalarWeightPair sw = (ScalarWeightPair)o;
        // A null weight equals only a null weight.
        if ((scalar == sw.scalar) && (weight == null ? sw.weight == null : weight.equals(sw.weight))) {
            return true;
        } else {
            return false;
        }
    }

    public Weight copy() {
        if (weight == null) {
            return new ScalarWeightPair(scalar, null); 
        } else {
            return new ScalarWeightPair(scalar, weight.copy());
        }
    }

    public String toString() {
        return ("(" + scalar + ", " + weight + ")");
    }
}
