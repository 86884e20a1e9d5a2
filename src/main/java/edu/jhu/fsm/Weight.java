/*
 * Base for weight values; subclasses define equality, hashing, ordering and copying.
 */
package edu.jhu.fsm;

public abstract class Weight implements Comparable {

    public int id = 0;

    public abstract int hashCode();
    public abstract int compareTo(Object o);
    public abstract boolean equals(Object o);
    public abstract Weight copy();

}
