/*
 * Maps a feature matrix to a segment of Sigma: the first segment whose features unify with it, or
 * a lazily built all-wildcard epsilon segment.
 */
package edu.jhu.fsm;

import java.util.Arrays;

public class FeaturesToSegment {
	static Segment EPSILON = null;
		
	public static Segment apply(FeatureMatrix fm) {
		if (fm == null) return(null);
		if (EPSILON == null) {
			String[] epsilon = new String[Sigma.numberOfFeatures];
			Arrays.fill(epsilon, ".");
			EPSILON = new Segment("",epsilon);
		}
		// A fully unspecified matrix unifies with every segment, so it is answered with the
		// epsilon segment before the scan.
		if (fm.equals(EPSILON.features)) return(EPSILON);
		// NOTE: could do this more efficiently than looping!!!!!!!!!!!!!!
		for (Segment s : Sigma.segments) {
			if (FeatureMatrix.unify(fm,s.features) != null) {
				return(s);
			}
		}
		return(null);
	}
	
}
