/*
 * Represents a label as one string per Sigma feature, with "." leaving a feature unspecified, and
 * combines such vectors. The string constructor parses a bracketed feature list into that vector.
 * unify merges two vectors or returns null on conflict, priorityUnify lets the first vector win,
 * and equals, hashCode and compareTo act on the entries of the value array.
 */
package edu.jhu.fsm;

import java.util.Arrays;

public class FeatureMatrix extends Label {
	public static String[] EPSILON = new String[Sigma.numberOfFeatures];
	public static String wildcard = ".";
	
	public String[] value = null;

	/**
	 * Each comma item is a value character followed by a feature-name prefix. For example, "-nas"
	 * sets "-" on the first Sigma feature whose name starts with "nas". An item with no match
	 * changes nothing, and features not named stay ".".
	 */
	public FeatureMatrix(String f) {
		f = f.replaceAll("\\[", "");
		f = f.replaceAll("\\]", "");
		f = f.replaceAll("\\s", "");
		String[] fs = f.split(",");
		String[] features_ = new String[Sigma.numberOfFeatures];

		Arrays.fill(features_, wildcard);
		String val = null;
		String ftr = null;
		
		for (int i=0; i < fs.length; i++) {
			// An empty item, as produced by empty brackets, leaves every feature unspecified.
			if (fs[i].equals("")) continue;
			val = fs[i].substring(0, 1);
			ftr = fs[i].substring(1, fs[i].length());
			for (int j=0; j < Sigma.numberOfFeatures; j++) {
				if (Sigma.features[j].startsWith(ftr)) {
					features_[j] = val;
					break;
				}
			}
		}
		
		value = features_;
	}

	public FeatureMatrix(String[] v) {
		value = v;
	}
	
	public Object value() {
		return(value);
	}

	public FeatureMatrix unify(Label m2) {
		return(FeatureMatrix.unify(this, (FeatureMatrix)m2));
	}

	/**
	 * Works position by position: a "." takes the other side's value and equal values are kept.
	 * For example, ["+",".","-"] with [".","-","-"] gives ["+","-","-"], but ["+"] against ["-"]
	 * at any position gives null.
	 */
	public static FeatureMatrix unify(FeatureMatrix m1, FeatureMatrix m2) {
		String[] m1_ = (String[])m1.value();
		String[] m2_ = (String[])m2.value();
		String[] m = new String[Sigma.numberOfFeatures];
		
		for (int i=0; i < m.length; i++) {
			if (m2_[i].equals(".")) {
				m[i] = m1_[i];
			} else if (m1_[i].equals(".")) {
				m[i] = m2_[i];
			} else if (!m1_[i].equals(m2_[i])) {
				return(null);
			} else {
				m[i] = m1_[i];
			}
		}
		
		return(new FeatureMatrix(m));
	}
	
	/**
	 * Only "." entries of m1 are filled from m2, so [".","+"] over ["-","-"] gives ["-","+"]. A
	 * null m2 returns m1 itself, not a copy.
	 */
	public static FeatureMatrix priorityUnify(FeatureMatrix m1, FeatureMatrix m2) {
		if (m1 == null) return(null);
		if (m2 == null) return(m1);
		String[] m1_ = (String[])m1.value();
		String[] m2_ = (String[])m2.value();
		String[] m = new String[Sigma.numberOfFeatures];

		for (int i=0; i < m.length; i++) {
			if (m1_[i].equals(".")) {
				m[i] = m2_[i];
			} else {
				m[i] = m1_[i];
			}
		}
		
		return(new FeatureMatrix(m));
}
	
	/**
	 * True when every specified entry of m equals this one's, so this is at least as specific as
	 * m. An all-wildcard m is subsumed by any matrix.
	 */
	public boolean subsumes(FeatureMatrix m) {
		if (m == null) return(false);
		for (int i=0; i < m.value.length; i++) {
			if (!m.value[i].equals(wildcard) && !(this.value[i].equals(m.value[i]))) {
				return(false);
			}
		}
		return(true);
	}
		
	public boolean isEpsilon() {
		return(Arrays.equals(value, EPSILON));
	}
	
	public Label copy() {
		int N = value.length;
		String[] v = new String[N];
		System.arraycopy(value, 0, v, 0, N);
		return(new FeatureMatrix(v));
	}
	
	public int hashCode() {
		return(Arrays.hashCode(value));
	}

	/**
	 * Lexicographic over the feature values: the first position that differs decides the order.
	 */
	public int compareTo(Object o) {
		String[] m = (String[])((FeatureMatrix)o).value();
		int N = value.length;
		int val = 0;
		for (int i=0; i < N; i++) {
			val = value[i].compareTo(m[i]);
			if (val != 0) {
				return(val);
			}
		}
		return(0);
	}
	
	public boolean equals(Object o) {
		if (o == null) return(false);
		if (o == this) return(true);
		if (!(o instanceof FeatureMatrix)) return(false);
		FeatureMatrix m = (FeatureMatrix)o;
		return(Arrays.equals(value, m.value));
	}
	
	public String toString() {
		Segment seg = null;
		return(seg == null ? Arrays.toString(value) : seg.segment.toString());
	}
}
