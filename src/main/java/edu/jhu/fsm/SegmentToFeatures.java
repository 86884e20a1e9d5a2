package edu.jhu.fsm;

/**
 * Maps a segment to its features
 */
public class SegmentToFeatures {

    /**
     * Gets the feature matrix corresponding to a segment
     * @param seg the segment to retrieve features for
     * @return the features for seg
     */
    static public FeatureMatrix apply(String seg) {
        FeatureMatrix ftrs = null;
        // Find the segment in the set of defined segments
        for (Segment s : Sigma.segments) {
            if (s.segment.stringValue().equals(seg)) {
                ftrs = s.features;
                break;
            }
        }
        // Null both for an unknown segment and for a known segment without features.
        return ftrs;
    }
}
