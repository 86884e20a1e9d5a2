package edu.jhu.fsm;

import java.io.Serializable;

/**
 * A Segment is an ngram, together with any features that characterize it.
 */
public class Segment implements Serializable{
    /** The ngram (i.e. space-separated list of symbols that identify the segment) that defines the segment */
    public StringLabel segment;
    /** The segment's features, if they have been defined */
    public FeatureMatrix features;
    
    /**
     * Creates a new segment.
     * @param label the label of the segment
     * @param featureArray the segment's features
     */
    public Segment(String label, String[] featureArray) {
        segment = new StringLabel(label);
        // A null feature array leaves features null, which toString and SegmentToFeatures treat as
        // a segment without features.
        features = (featureArray == null) ? null : new FeatureMatrix(featureArray);
    }
  
    /**
     * Gets the segment's name together with its features, if they exist
     */
    public String toString() {
        StringBuilder rep = new StringBuilder();
        
        // Get segment name
        rep.append(segment);
        
        // Get segment features
        if (features != null) {
            // The arrow and features are printed only when features exist, e.g. "a -> ...".
            rep.append(" -> ");
            rep.append(features);
        }
        
        return rep.toString();
    }
    
}
