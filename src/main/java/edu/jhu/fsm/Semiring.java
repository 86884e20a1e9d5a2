/*
 * Defines the operations a weight semiring must supply: oplus, otimes, cmp, delta and the two
 * identities. oplusInto, otimesPlusInto and odiv have default bodies that print an error and end
 * the JVM with status 1, so a subclass whose callers use them must override them; copy defaults to
 * returning null.
 */
package edu.jhu.fsm;

/**
 * Class that defines a semiring for Weight objects
 */
public abstract class Semiring {
    public abstract Weight oplus(Weight w, Weight w2);
    public abstract Weight otimes(Weight w, Weight w2);
    
    /**
     * Should implement oplusInto.
     */
    public Weight oplusInto(Weight w1, Weight w2) {
        System.out.println("Error: oplusInto() not implemented in semiring subclass");
        // System.exit stops the process, so the return below is never reached; it is there only so
        // the method compiles.
        System.exit(1);
        return null;
    }
    
    /**
     * Should implement otimesPlusInto.
     */
    public Weight otimesPlusInto(Weight w1, Weight w2, Weight w3) {
        System.out.println("Error: otimesPlusInt() not implemented in semiring subclass");
        System.exit(1);
        return null;
    }
    
    /**
     * Should implement odivide.
     */
    public Weight odiv(Weight w1, Weight w2) {
        System.out.println("Error: odivide() not implemented in semiring subclass");
        System.exit(1);
        return null;
    }
    
    public abstract int cmp(Weight w1, Weight w2);
    public abstract double delta(Weight w1, Weight w2);
    public abstract Weight getOne();
    public abstract Weight getZero();
    public Weight copy(Weight w1) {
        return null;
    }
}
