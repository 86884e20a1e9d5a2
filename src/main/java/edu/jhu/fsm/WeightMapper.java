package edu.jhu.fsm;

/**
 * Maps one weight to another, one transition weight at a time.
 */
public interface WeightMapper {

    public abstract Weight apply(Weight w);

}
