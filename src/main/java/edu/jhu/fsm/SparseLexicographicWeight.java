/*
 * A sparse integer vector held as parallel arrays indxs and vals of length len; the value field is
 * set to null by every constructor. The LexicographicWeight constructor keeps only the nonzero
 * entries of a dense array, in ascending index order. copy and the array constructor both copy
 * their arrays, so the new weight shares none with its source.
 */
package edu.jhu.fsm;

import java.util.Arrays;

public class SparseLexicographicWeight extends Weight {

    public int [][] value = (int [][]) null;
    public int [] indxs = null;
    public int [] vals = null;
    public int len = 0;

    public SparseLexicographicWeight() {
	value = (int [][]) null;
	indxs = null;
	vals = null;
    }

    public SparseLexicographicWeight(int [] indexes, int [] values, int length) {
	// Null arrays, as copy() passes on for ONE, give the no-argument weight.
	if (indexes == null) return;
	len = length;
	// Only the first length entries are copied, so longer arrays are trimmed, and values must have
	// at least length entries.
	indxs = new int[len]; System.arraycopy(indexes,0,indxs,0,len);
	vals = new int[len]; System.arraycopy(values,0,vals,0,len);
    }

    public SparseLexicographicWeight(LexicographicWeight w) {
	if (w == null) return;
	int [] orig = w.value;
	int origLen = orig.length;
	len = 0;
	// First pass counts nonzero entries to size the arrays, second pass fills them: dense
	// [0,3,0,-2] gives indxs [1,3], vals [3,-2], len 2.
	for (int i = 0; i < origLen; i++) if (orig[i] != 0) len++;
	value = (int [][]) null;
	indxs = new int[len];
	vals = new int[len];
	int posn = 0;
	for (int i = 0; i < origLen; i++) {
	    if (orig[i] != 0) {
		indxs[posn] = i;
		vals[posn] = orig[i];
		posn++;
	    }
	}
    }

    /**
     * Orders first by entry count, so any shorter vector sorts first; at equal counts each
     * position compares its index, then its value. For example, [<1,5>] sorts before
     * [<0,1>,<4,2>].
     */
    public int compareTo(Object o) {
	SparseLexicographicWeight w = (SparseLexicographicWeight) o;
	if (len < w.len) return -1;
	if (len > w.len) return  1;
	for (int i = 0; i < len; i++) {
	    if (indxs[i] < w.indxs[i]) return -1;
	    if (indxs[i] > w.indxs[i]) return  1;
	    if (vals[i] < w.vals[i]) return -1;
	    if (vals[i] > w.vals[i]) return  1;
	}
	return 0;
    }

    public boolean equals(Object o) {
	if (o == null) {
	    return false;
	} else if (o == this) {
	    return true;
	} else if (!(o instanceof SparseLexicographicWeight)) {
	    return false;
	} else {
	    SparseLexicographicWeight w1 = (SparseLexicographicWeight) o;
	    int len1 = w1.len;
	    if (len1 != len) return false;
	    return Arrays.equals(w1.indxs, indxs) && Arrays.equals(w1.vals, vals);
	}
    }

    public int hashCode() {
	int hash = 7;
	// Starts at 7 and adds 31*index*value for each entry, so an entry at index 0 adds nothing.
	for (int i = 0; i < len; i++) hash += 31*indxs[i]*vals[i];
	return hash;
    }

    public Weight copy() {
	int [] indxs_new = null, vals_new = null;
	// Null arrays stay null, so a copy of ONE is again a weight with no arrays.
	if (indxs != null) { indxs_new = new int[len]; System.arraycopy(indxs,0,indxs_new,0,len); }
	if (vals != null) { vals_new = new int[len]; System.arraycopy(vals,0,vals_new,0,len); }
	return new SparseLexicographicWeight(indxs_new,vals_new,len);
    }

    public String toString() {
	StringBuffer value = new StringBuffer("[");
	for (int i = 0; i < len; i++) {
	    value.append("<");
	    value.append(indxs[i]);
	    value.append(",");
	    value.append(vals[i]);
	    value.append(">");
	    if (i < len-1) value.append(",");
	}
	value.append("]");
	return value.toString();
    }

}
