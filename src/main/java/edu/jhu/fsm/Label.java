/*
 * Abstract transition label: subclasses supply the value, copying, unification, an epsilon test
 * and their own hashCode and toString.
 */
package edu.jhu.fsm;

public abstract class Label implements Comparable {

  /**
   * Public and mutable, so any holder of the label can set it.
   */
  public boolean changed = false;
  
  public abstract Object value();
  
  public abstract Label copy();
  
  public abstract Label unify(Label l2);
  
  public abstract boolean isEpsilon();
  
  public abstract int hashCode();
  
  public abstract String toString();
  
}
