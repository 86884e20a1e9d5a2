/*
 * A do-nothing semiring: every operation returns its first argument, all weights compare equal
 * with zero delta, and zero and one are null.
 */
package edu.jhu.fsm;

public class NullSemiring extends Semiring{

    public Weight oplus(Weight x, Weight y){ return x; }
    public Weight otimes(Weight x, Weight y){ return x; }
    public Weight odiv(Weight x, Weight y){ return x; }
    public int cmp(Weight x, Weight y){ return(0); }
    public Weight getZero() { return(null); }
    public Weight getOne() { return(null); }
    public double delta(Weight w1, Weight w2) { return(0.0); }

}
