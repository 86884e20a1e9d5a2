/*
 * Describes a set of segments both by its members (extent, a BitSet with a boolean mirror) and by
 * a feature vector (intent). Identity and hashing depend only on the extent, while ordering puts
 * larger classes first. The constructor fills the mirror, size and a cached display name from an
 * Alphabet, and toRegExp renders the class as an alternation of segments, optionally complemented.
 */
package edu.jhu.fsm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.LinkedList;

public class NaturalClass implements Comparable {
	public int id = 0;
	public String name = null;
	public BitSet extent = null;
	public boolean[] extent_ = null;
	public int[] intent = null;
	public int size = 0;
	public boolean complement = false;
	public ArrayList<BitSet> diffs = null; // complement with respect to subclasses

	public NaturalClass() {
	}

	public NaturalClass(BitSet extent, int[] intent, Alphabet alphabet, int id,
			boolean complement) {
		super();
		this.id = id;
		this.extent = extent;
		// The mirror is sized by alphabet.nSegments, so every set bit of extent must be below that
		// count.
		this.extent_ = new boolean[alphabet.nSegments];
		for (int i = extent.nextSetBit(0); i != -1; i = extent.nextSetBit(i+1)) {
			extent_[i] = true;
		}
		this.intent = intent;
		this.size = extent.cardinality();
		this.complement = complement;
		// The name is computed once here, so later changes to intent or complement do not alter
		// toString().
		this.name = toString(alphabet.featureNames);
	}
	
	public boolean closed(BitSet segs) {
		// With no diffs every set is closed; otherwise segs must hit each diff set at least once.
		if (diffs == null || diffs.isEmpty())
			return true;
		for (BitSet diff_i : diffs) {
			if (!diff_i.intersects(segs))
				return false;
		}
		return true;
	}
	
	/**
	 * An intent entry of 0 is unspecified; features1 subsumes features2 when every nonzero entry
	 * of features1 is matched exactly, e.g. [1,0] subsumes [1,-1] but not [-1,0].
	 */
	public boolean subsumes(int[] features1, int[] features2) {
		int nFeatures = features1.length;
		for (int i = 0; i < nFeatures; i++) {
			if (features1[i] != 0 && features2[i] != features1[i]) // if segment1 is not
				// less marked
				// than segment2
				return false;
		}
		return true;
	}

	public boolean subsetOf(NaturalClass nc) {
		// An empty class is a subset of every class, and a larger class never is.
		if (size == 0)
			return true;
		if (size > nc.size)
			return false;
		if (extent.equals(nc.extent))
			return true;
		for (int i = extent.nextSetBit(0); i != -1; i = extent
				.nextSetBit(i + 1)) {
			if (!nc.extent.get(i))
				return false;
		}
		return true;
	}

	public int compareTo(Object o) {
		NaturalClass nc = (NaturalClass) o;
		// Ties in size fall back to the lowest index where the extents differ, e.g. {0,2} orders
		// before {1,2}.
		if (size > nc.size)
			return -1;
		if (size < nc.size)
			return 1;
		if (extent.equals(nc.extent))
			return 0;
		if (subsetOf(nc))
			return -1;
		if (nc.subsetOf(this))
			return 1;
		int i = -1, j = -1;
		do {
			i = extent.nextSetBit(i + 1);
			j = nc.extent.nextSetBit(j + 1);
			if (i != j)
				return (i < j ? -1 : 1);
		} while (i != -1 && j != -1);
		return 0;
	}

	public int hashCode() {
		return extent.hashCode();
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else if (o == this) {
			return true;
		} else if (!(o instanceof NaturalClass)) {
			return false;
		} else {
			NaturalClass nc = (NaturalClass) o;
			return extent.equals(nc.extent);
		}
	}

	public String toString() {
		if (name != null)
			return name;
		else
			return "<" + extent + ":" + Arrays.toString(intent) + ">";
	}

	public String toString(LinkedList<String> featureNames) {
		StringBuffer value = new StringBuffer();
		// Without an intent the class prints its member indices, e.g. extent {0,3} gives "(0|3)".
		if (intent == null) {
			value.append("(");
			boolean first = true;
			for (int i = extent.nextSetBit(0); i != -1; i = extent
					.nextSetBit(i + 1)) {
				if (!first)
					value.append("|");
				value.append(i);
				first = false;
			}
			value.append(")");
			return value.toString();
		}
		value.append("[");
		if (complement)
			value.append("^");
		boolean first = true;
		for (int i = 0; i < intent.length; i++) {
			if (intent[i] != 0) {
				if (!first) {
					value.append(","); // separate features with comma
				} else {
					first = false;
				}
				// Any nonzero entry other than 1 prints as minus.
				value.append((intent[i] == 1 ? "+" : "-")); // include
															// polarity
				value.append(featureNames.get(i)); // include name
			}
		}
		value.append("]");
		return value.toString();
	}

	public String toRegExp() {
		return toRegExp(null);
	}

	public String toRegExp(LinkedList<String> segmentNames) {
		StringBuffer value = new StringBuffer();
		value.append("(");
		boolean first = true;
		if (!complement) {
			for (int seg = extent.nextSetBit(0); seg != -1; seg = extent
					.nextSetBit(seg + 1)) {
				if (first) {
					first = false;
				} else {
					value.append("|");
				}
				value.append((segmentNames == null ? seg : segmentNames
						.get(seg)));
			}
		} else {
			// A complemented class lists every segment index not in extent, skipping 0 and 1, e.g.
			// extent {2} over five segments gives "(^3|4)".
			value.append("^");
			for (int seg = 0; seg < extent_.length; seg++) {
				if (extent.get(seg) || seg == 0 || seg == 1)
					continue;  // skip segments in extent and segments 0 and 1
				if (first) {
					first = false;
				} else {
					value.append("|");
				}
				value.append((segmentNames == null ? seg : segmentNames
						.get(seg)));
			}
		}
		value.append(")");
		return value.toString();
	}

}
