/*
 * Holds one arc of a machine: source and destination states, input and output labels where -1
 * means none, an optional weight, and probability and id fields. Equality uses the states, labels
 * and weights, while hashing leaves the weight out. toString renders the arc as a DOT-style edge
 * line, using alphabet names when an Alphabet is given.
 */
package edu.jhu.fsm;

public class Transition {
    
    public int src = 0;
    public int dest = 0;
    public int input = 0;
    public int output = 0;
    public Weight weight = null;
    public Weight baseWeight;
    public int multiplier = 0;
    public double prob = 0;
    public int id = 0;

    Transition() {}

    public Transition(int src, int input, int output, Weight weight, int dest) {

        this.src = src;
        this.input = input;
        this.output = output;
        this.weight = weight;
        this.dest = dest;
    }

    public Transition(int src, int input, Weight weight, int dest) {

        this.src = src;
        this.input = input;
        this.output = -1;
        this.weight = weight;
        this.dest = dest;
    }

    public Transition(int src, int input, int dest) {

        this(src, input, -1, null, dest);
    }

    public Transition(int src, int dest) {
	
        this.src = src;
	this.dest = dest;
        input = -1;
        output = -1;
	weight = null;
    }

    public int hashCode() {
        
        // weight is not part of the hash

        int hashCode = 7;
        // Adding 1 to each label maps -1 to 0; e.g. src 0, dest 1 and no labels give 7 + 0 + 31 +
        // 0 + 0 = 38. Arcs that equals accepts share states and labels, so they hash alike.
        hashCode += 31 * src;
        hashCode += 31 * dest;
        hashCode += 31 * (input+1);
        hashCode += 31 * (output+1);
        return hashCode;
    }

    public boolean equals(Object o) {

        if (o == null)
            return false;

        if (o == this)
            return true;

        if (!(o instanceof Transition))
            return false;

        Transition t = (Transition)o;

        if (src != t.src)
            return false;
        if (dest != t.dest)
            return false;
        if (input != t.input)
            return false;
        if (output != t.output)
            return false;

        // Two null weights match; otherwise each side's equals is consulted in turn.
        if (weight != null && !weight.equals(t.weight))
            return false;

        if (t.weight != null && !t.weight.equals(weight))
            return false;

        return true;

    }

    public String toString() {

        return toString(null);

    }

    public String toString(Alphabet A) {

        StringBuffer rep = new StringBuffer();
        
        rep.append(src);
        rep.append(" -> ");
        rep.append(dest);
        rep.append(" [label=\"");
        
        // With an alphabet, -1 prints as '-' and other labels are looked up by index in
        // segmentNames.
        if (A == null)
            rep.append(input);
        else
            rep.append(input == -1 ? "-" : A.segmentNames.get(input));

        rep.append(" : ");

        if (A == null)
            rep.append(output);
        else
            rep.append(output == -1 ? "-" : A.segmentNames.get(output));

        if (weight != null) {
            rep.append("/");
            rep.append(weight.toString());
        }
        // prob is always shown; main's arc prints as 0 -> 0 [label="0 : 0( 0.0)"].
        rep.append("( "+prob+")");

        rep.append("\"]");

        return rep.toString();
    }

    public static void main(String[] args) throws Exception {
	
        Transition t01 = new Transition(0,0,0,null,0);

        System.out.println(t01);
    }

}
