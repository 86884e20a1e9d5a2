/*
 * A weight made of a probability p plus a sparse vector held as parallel arrays indxs and pv, of
 * which only the first len slots are in use. The size constructor allocates empty arrays with len
 * 0 for a caller to fill. The other constructor adopts the given arrays as they are, without
 * copying, so the caller and the weight share them.
 */
package edu.jhu.fsm;

import java.util.Arrays;

public class SparseExpectationSemiringWeight extends Weight {

    public static final double MIN_VALUE = Double.MIN_VALUE;

    public int len = 0;
    public double p = 0.0;
    public int [] indxs = null;
    public double [] pv = null;

    public SparseExpectationSemiringWeight(double prob, int size) {
	len = 0;
	p = prob;
	indxs = new int[size];
	pv = new double[size];
    }

    public SparseExpectationSemiringWeight(double prob, int [] indexes, double [] values, int length) {
	len = length;
	p = prob;
	indxs = indexes;
	pv = values;
    }

    public int hashCode() {
	// Both hashCode and equals look at the whole arrays, not just the first len slots, so spare
	// slots beyond len affect equality and the hash; (int)p truncates, so any p in [0,1) adds 0.
	return 7*(int)p + 31*Arrays.hashCode(indxs) + 31*Arrays.hashCode(pv);
    }

    public int compareTo(Object o) {
	return 0;
    }

    public boolean equals(Object o) {
	if (o == null) {
	    return false;
	} else if (o == this) {
	    return true;
	} else if (!(o instanceof SparseExpectationSemiringWeight)) {
	    return false;
	} else {
	    SparseExpectationSemiringWeight w1 = (SparseExpectationSemiringWeight) o;
	    if (p != w1.p) return false;
	    return Arrays.equals(w1.indxs, indxs) && Arrays.equals(w1.pv, pv);
	}
    }

    public Weight copy() {
	System.out.println("*** copy() of Weight class not implemented");
	System.exit(1);
	return null;
    }

    public String toString() {
	StringBuffer value = new StringBuffer("(");
	value.append(p);
	value.append(",[");
	// Printing stops at len or at the first index of -1, whichever comes first, so -1 acts as an
	// end marker inside the used range.
	for (int i = 0; i < len && (indxs[i] != -1); i++) {
	    value.append("<");
	    value.append(indxs[i]);
	    value.append(",");
	    value.append(pv[i]);
	    value.append(">");
	    if (i < len-1) value.append(",");
	}
	value.append("])");
	return value.toString();
    }

}
