/*
 * Combines two weights into one, such as when pairing two transitions.
 */
package edu.jhu.fsm;

public interface WeightFactory {

    public abstract Weight apply(Weight w1, Weight w2);

}
