/*
 * Adds two real weights, e.g. 1.5 and 2.0 give 3.5; a null side yields a copy of the other, or
 * null if both are null.
 */
package edu.jhu.fsm;

public class WeightFactory_Sum implements WeightFactory {

    public Weight apply(Weight w1, Weight w2) {

        RealWeight w1_ = (RealWeight)w1;
        RealWeight w2_ = (RealWeight)w2;

        if (w1_ == null)
            return w2_ == null ? null : w2_.copy();
        if (w2_ == null)
            return w1_ == null ? null : w1_.copy();
        return new RealWeight(w1_.doubleValue() + w2_.doubleValue());
    }
}
