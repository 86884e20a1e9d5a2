/*
 * A label wrapping a string array, hashed and compared for equality by the array's contents. The
 * single-string constructor makes a one-element array. The array constructor keeps the caller's
 * array, while copy makes a fresh one. The epsilon and wildcard constants are StringLabels, and
 * isEpsilon here returns false.
 */
package edu.jhu.fsm;

import java.util.Arrays;

/**
 * A label holding an array of strings.
 */
public class StringArrayLabel extends Label {

    // Epsilon and wildcard labels.
    public static StringLabel epsilon = new StringLabel("-");
    public static StringLabel wildcard = new StringLabel(".");

    String [] value; 

    /**
     * Create a new StringArrayLabel holding the single string v
     */
    public StringArrayLabel(String v) {
	value = new String[1];
	value[0]= v;
    }

    public StringArrayLabel(String [] v) {
	value = v;
    }

    public Object value() {
	return value;
    }

    public String stringValue() {
	// Renders the array in the form "[a, b]", the same text that toString gives.
	return Arrays.toString(value);
    }
    
    public Label copy() {
	String [] v = new String[value.length];
	System.arraycopy(value, 0, v, 0, value.length);
	return new StringArrayLabel(v);
    }

    public String toString() {
	return Arrays.toString(value);
    }
    
    public StringLabel unify(Label l2) {
	return null;
    }

    /**
     * Is this an epsilon label?
     */
    public boolean isEpsilon() {
	return false;
    }

    public int hashCode() {
	return Arrays.hashCode(value);
    }

    public int compareTo(Object o) {
	return 0;
    }

    public boolean equals(Object o) {
	if (o == null) {
	    return false;
	} else if (o == this) {
	    return true;
	} else if (!(o instanceof StringArrayLabel)) {
	    return false;
	} else {
	    String [] value2 = (String []) ((StringArrayLabel)o).value();
	    // Equal only when this label's array is non-null and Arrays.equals holds, so two labels
	    // holding null arrays are never equal.
	    if (value != null && 
		Arrays.equals(value,value2)) return true;
	    else return false;
	}
    }

}
