/*
 * Builds the labels and weight of a paired arc from two transitions, and orders transitions by the
 * same labels it matches on. The fluent setters choose which labels must agree and which side
 * supplies the result's input, output and weight (0 none, 1 first, any other value second). A set
 * WeightFactory combines both weights instead. apply returns null when a required label differs,
 * and its result has src and dest -1 for the caller to fill.
 */
package edu.jhu.fsm;

import java.util.Comparator;

// class used to create transitions
public class TransitionFactory implements Comparator<Transition> {

    // whether to match on: none (0), input (1), output (2)
    //  or both (12)
    int match = 0;
    int inputFrom = 0;
    int outputFrom = 0;
    int weightFrom = 0;

    WeightFactory wf = null;
    // set when a WeightFactory is given; overrides weightFrom
    boolean wf_flag = false;

    public TransitionFactory() {

    }

    public TransitionFactory match(int side) {
        match = side;
        return this;
    }

    public TransitionFactory inputFrom(int side) {
        inputFrom = side;
        return this;
    }

    public TransitionFactory outputFrom(int side) {
        outputFrom = side;
        return this;
    }

    /**
     * Calling this after weightFactory drops the factory, so whichever of the two is called last
     * decides the weight.
     */
    public TransitionFactory weightFrom(int side) {
        weightFrom = side;
        wf = null;
        wf_flag = false;
        return this;
    }

    public TransitionFactory weightFactory(WeightFactory wf) {
        this.wf = wf;
        wf_flag = (wf != null);
        return this;
    }

    public Transition apply(Transition t1, Transition t2) {
        if ((match == 1 || match == 12) && (t1.input != t2.input))
            return null;
        if ((match == 2 || match == 12) && (t1.output != t2.output))
            return null;
        int input = (inputFrom == 0 ? -1 : (inputFrom == 1 ? t1.input :
                t2.input));
        int output = (outputFrom == 0 ? -1 : (outputFrom == 1 ? t1.output :
                t2.output));
        Weight weight = null;
        if (wf_flag) {
            weight = wf.apply(t1.weight,t2.weight);
        } else {
            weight = (weightFrom == 0 ? null : (weightFrom == 1 ? t1.weight :
                    t2.weight));
        }
        return new Transition(-1,input,output,weight,-1);
    }

    /**
     * Compares input before output, using comparisons rather than subtraction; e.g. with match 12,
     * equal inputs 3 and outputs 5 and 4 give 1, and apply on the same pair returns null.
     */
    public int compare(Transition t1, Transition t2) {
        if ((match == 1 || match == 12) && (t1.input != t2.input))
            return t1.input < t2.input ? -1 : 1;
        if ((match == 2 || match == 12) && (t1.output != t2.output))
            return t1.output < t2.output ? -1 : 1;
        return 0;
    }

}
