/*
 * Counts every suffix of every corpus form, weighted by that form's frequency, in a TreeMap
 * ordered lexicographically by int array. It then flattens the map into parallel arrays A_key and
 * A_value, and maxLen records the longest form.
 */
package edu.jhu.fsm;

import edu.jhu.util.LexicographicIntArrayComparator;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.mutable.MutableInt;

public class SuffixArray {

    Projection projection = null;
    Corpus corpus = null;
    TreeMap<int[], MutableInt> A = null;
    int maxLen = 0;
    int Asize = 0;

    int [][] A_key = (int [][]) null;
    int [] A_value = null;

    public SuffixArray(Projection projection, Corpus corpus) {
	this.projection = projection;
	this.corpus = corpus;
	A = new TreeMap<int[], MutableInt>(new LexicographicIntArrayComparator());
	int [] y = null;
	int [] y_suffix = null;
	int yFreq = 0;
	int yLen = 0;
        // A form [4,7] with frequency 3 adds 3 to both [4,7] and [7]; a form [7] with frequency 2
        // raises [7] to 5. The empty suffix is never added.
        for (int formId = corpus.data_size-1; formId >= 0; formId--) {
            y = corpus.data_key[formId];
	    yFreq = corpus.data_freq[formId];
	    yLen = y.length;
	    if (yLen > maxLen) maxLen = yLen;
	    for (int i = 0; i < yLen; i++) {
		y_suffix = Arrays.copyOfRange(y, i, yLen);
		if (A.containsKey(y_suffix)) {
		    A.get(y_suffix).add(yFreq);
		} else {
		    A.put(y_suffix, new MutableInt(yFreq));
		}
	    }
        }
	System.out.println("size of suffix array: " + A.keySet().size());
	Asize = A.keySet().size();
	A_key = new int[Asize][];
	A_value = new int[Asize];
	int indx = 0;
	// Entries come out in comparator order, so A_key is sorted and A_value[i] holds the total for
	// A_key[i].
	for (Map.Entry<int [], MutableInt> entry : A.entrySet()) {
	    A_key[indx] = entry.getKey();
	    A_value[indx] = entry.getValue().intValue();
	    indx++;
	}
    }

}
