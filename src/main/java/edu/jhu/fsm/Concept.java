/*
 * Formal concept pairing an extent, which is a bit set of segment indices, with an intent that has
 * one entry per feature: 1 for +, any other nonzero value for -, and 0 for unspecified. Equality
 * and hashing use only the extent.
 */
package edu.jhu.fsm;

import java.util.Arrays;
import java.util.BitSet;
import java.util.LinkedList;

public class Concept {

	public BitSet extent = null;
	public boolean[] extentArray = null;
	public int[] intent = null;

	public Concept(BitSet extent, int[] intent) {
		this.extent = extent;
		this.intent = intent;
	}

	@Override
	public int hashCode() {
		return extent.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (o == this) return true;
		if (!(o instanceof Concept)) return false;
		Concept other = (Concept) o;
		if (!(other.extent.equals(extent))) return false;
		return true;
	}

	@Override
	public String toString() {
		return "<" + extent + ":" + Arrays.toString(intent) + ">";
	}

	/**
	 * Lists features with nonzero intent as +name for 1 and - otherwise, e.g. {1,0,-1} gives
	 * "[+a,-c]" in quotes.
	 */
	public String toString(LinkedList<String> featureNames) {
		StringBuffer value = new StringBuffer();
		value.append("\"[");
		boolean first = true;
		for (int f = 0; f < intent.length; f++) {
			if (intent[f] != 0) {
				if (first) {
					first = false;
				} else {
					value.append(",");
				}
				value.append((intent[f] == 1 ? "+":"-") + featureNames.get(f));
			}
		}
		value.append("]\"");
		return value.toString();
	}

	public String toString(LinkedList<String> segmentNames, LinkedList<String> featureNames) {
		StringBuffer value = new StringBuffer();
		// concept intent
		value.append("\"[");
		boolean first = true;
		for (int f = 0; f < intent.length; f++) {
			if (intent[f] != 0) {
				if (first) {
					first = false;
				} else {
					value.append(",");
				}
				value.append((intent[f] == 1 ? "+":"-") + featureNames.get(f));
			}
		}
		value.append("]");
		// Appends a backslash and an n as two separate characters, not a line break, so the intent
		// and the extent stay in one quoted string.
		value.append("\\n");
		// concept extent
		value.append("{");
		first = true;
		// Walks the set bits in ascending order, and nextSetBit returns -1 after the last one. For
		// intent {1,0,-1} over features a,b,c and extent {0,2} over segments p,t,k, the result is
		// "[+a,-c]\n{p,k}" in quotes.
		for (int bit = extent.nextSetBit(0); bit != -1; bit = extent.nextSetBit(bit + 1)) {
			if (first) {
				first = false;
			} else {
				value.append(",");
			}
			value.append(segmentNames.get(bit));
		}
		value.append("}\"");
		return value.toString();
	}
}
