/*
 * Builds the composed arc of two transitions. It exists only when the first arc's output equals
 * the second's input, and it then carries the first's input and the second's output, so a:b with
 * b:c gives a:c. The weight comes from the WeightFactory if one is set, or else from the side
 * picked by weightFrom (0 none, 1 first, else second). src and dest are left at -1.
 */
package edu.jhu.fsm;

// class used to create transitions
public class TransitionFactoryCompose {

    int weightFrom = 0;

    WeightFactory wf = null;
    // set when a WeightFactory is given; overrides weightFrom
    boolean wf_flag = false;

    public TransitionFactoryCompose() {

    }


    public TransitionFactoryCompose weightFrom(int side) {
        weightFrom = side;
        wf = null;
        wf_flag = false;
        return this;
    }

    public TransitionFactoryCompose weightFactory(WeightFactory wf) {
        this.wf = wf;
        wf_flag = (wf != null);
        return this;
    }

    public Transition apply(Transition t1, Transition t2) {
        if (t1.output != t2.input)
            return null;
        int input = t1.input;
        int output = t2.output;
        Weight weight = null;
        if (wf_flag) {
            weight = wf.apply(t1.weight,t2.weight);
        } else {
            weight = (weightFrom == 0 ? null : (weightFrom == 1 ? t1.weight :
                    t2.weight));
        }
        return new Transition(-1,input,output,weight,-1);
    }
}
