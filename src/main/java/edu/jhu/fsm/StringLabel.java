/*
 * A label wrapping one string, with "-" as epsilon and "." as wildcard. Equality, hashing and
 * ordering all follow the string value, so any StringLabel holding "-" counts as epsilon, not only
 * the shared constant.
 */
package edu.jhu.fsm;

public class StringLabel extends Label {

    // Epsilon and wildcard labels.
    public static StringLabel epsilon = new StringLabel("-");
    public static StringLabel wildcard = new StringLabel(".");

    String value; 

    /**
     * Create a new StringLabel holding the string v
     */
    public StringLabel(String v) {
	value = v;
    }

    public Object value() {
	return value;
    }

    public String stringValue() {
	return value;
    }
    
    public Label copy() {
	return new StringLabel(value);
    }

    public String toString() {
	return value;
    }
    
    public StringLabel unify(Label l2) {
	// Returns this label when both strings match, otherwise null; an argument that is not a
	// StringLabel fails the cast with ClassCastException.
	if (value.equals(((StringLabel)l2).value)) return this;
	else return null;
    }

    /**
     * Is this an epsilon label?
     */
    public boolean isEpsilon() {
	return this.equals(epsilon);
    }

    public int hashCode() {
	// A null value hashes to 7, and equals treats two null values as equal through the identity
	// check on the strings.
	if (value == null) return 7;
	return value.hashCode();
    }

    /**
     * Compares labels by their string values
     */
    public int compareTo(Object o) {
	StringLabel s = (StringLabel) o;
	// Plain String ordering, so "-" sorts before "." and before letters and digits.
	return value.compareTo(s.value);
    }

    public boolean equals(Object o) {
	if (o == null) {
	    return false;
	} else if (o == this) {
	    return true;
	} else if (!(o instanceof StringLabel)) {
	    return false;
	} else {
	    String value2 = (String)((StringLabel)o).value();
	    if (value == value2) return true;
	    if (value != null && 
		value.equals(value2)) return true;
	    else return false;
	}
    }

}
