package edu.jhu.fsm;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.util.TreeSet;

/**
 * A state is either a unit state identified by its id, or a product state
 * made of a left and a right state. Unit states can be pooled by id through
 * getState.
 */
public class State implements Comparable { 

    /**
     * Only getState adds to this pool; the constructors never consult it.
     */
    public static TIntObjectHashMap<State> statePool = new TIntObjectHashMap<State>();

    /**
     * A product state keeps id 0, and compareTo orders states by id before their parts.
     */
    int id = 0;       // id of a unit state, 0 for a product state
    State left = null;  // LHS of product state
    State right = null; // RHS of product state
    /**
     * -1 marks the hash as not yet computed; a computed hash that is itself -1 is recomputed each
     * call.
     */
    int hashCode = -1;

    /** 
     * Create a state q object that is not part of a composition.
     */
    public State(int newId) {
	id = newId;
	left = null;
	right = null;
    }

    /** 
     * Create a state q1 that is part of a composition. 
     */
    public State(State leftState, State rightState) {
	id = 0;
	left = leftState;
	right = rightState;
    }

    public int id() {
	return id;
    }

    /**
     * The result takes only the parts of q, so a unit argument's id becomes 0.
     */
    public State copy(State q) {
	State q1 = new State(q.left, q.right);
	return q1;
    }

    /** Lexicographic ordering of the parts of the state */
    public int compareTo(Object o) {
	State s = (State) o;
	if (id != s.id) return id < s.id ? -1 : 1;
	// Parts that are the same object are skipped; otherwise null parts order before non-null ones.
	if (left != s.left) {
	    if (left == null) return -1;
	    if (s.left == null) return 1;
	    int leftComparison = left.compareTo(s.left);
	    if (leftComparison != 0) return leftComparison;
	}
	if (right != s.right) {
	    if (right == null) return -1;
	    if (s.right == null) return 1;
	    int rightComparison = right.compareTo(s.right);
	    if (rightComparison != 0) return rightComparison;
	}
	return 0;
    }

    public int hashCode() {
	// The hash is cached at first use, so changing id, left or right afterward leaves it stale.
	if (hashCode != -1) return hashCode;
	hashCode = id;
	if (left != null) hashCode += 7*left.hashCode();
	if (right != null) hashCode += 9*right.hashCode();
	return hashCode;
    }

    public boolean equals(Object o) {
	if (o == null) {
	    return false;
	} else if (o == this) {
	    return true;
	} else {
	    // Any other non-null argument is cast to State, so a foreign type throws
	    // ClassCastException.
	    State s = (State) o;
	    if (compareTo(s) != 0) return false;
	    return true;
	}
    }

    /**
     * Only the outermost product is quoted; a unit state prints as its bare id.
     */
    public String toString(boolean root) {
	StringBuilder val = new StringBuilder();
	if (left == null && right == null) {
	    val.append(id); return val.toString();
	}
	if (root) val.append("\"");
	val.append("(");
	if (left != null) val.append(left.toString(false));
	if (left != null && right != null) val.append(",");
	if (right != null) val.append(right.toString(false));
	val.append(")");
	if (root) val.append("\"");
	return val.toString();
    }

    public String toString() {
	return toString(true);
    }

    /** 
     * Returns the pooled unit state for id, creating and pooling it if
     * it does not exist yet.
     */
    public static State getState(int id) {
    	State q = statePool.get(id);
    	if (q == null) {
    	    q = new State(id); statePool.put(id,q);
    	}
    	return q;
    }

    public static void main (String [] argv) throws Exception {
	State q1 = new State(new State(1),new State(2));
	State q2 = new State(new State(1),new State(2));
	State q3 = new State(new State(1),new State(1));
	State q4 = new State(new State(4),new State(2));
	System.out.println("q1 compareTo q1: " + q1.compareTo(q1));
	System.out.println("q1 compareTo q2: " + q1.compareTo(q2));
	System.out.println("q1 compareTo q3: " + q1.compareTo(q3));
	System.out.println("q1 compareTo q4: " + q1.compareTo(q4));
	TreeSet<State> Q = new TreeSet<State>();
	Q.add(q1); Q.add(q2); Q.add(q3); Q.add(q4);
	System.out.println("Q = " + Q);
    }

}
