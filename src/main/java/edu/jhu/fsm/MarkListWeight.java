/*
 * Holds integer marks keyed by constraint id, used as a weight on FSM edges or vertices. The map
 * is created only on the first addMark or addMarks, so a null map stands for no marks. The sums
 * treat a null map as empty, but compareTo and equals tell a null map apart from an empty one.
 * Marks can be summed plain or scaled by a per-constraint vector.
 */
package edu.jhu.fsm;

import edu.jhu.util.IntIntIterator;
import edu.jhu.util.IntIntMap;

/**
 * for systems of phonotactic constraints, each edge (or vertex)
 * may have a number of marks which are integers
 * each vertex/edge has a map from constraint IDs to integers
 * This class wraps a single IntIntMap
 */
public class MarkListWeight extends Weight{

    public IntIntMap marks = null;
    /**
     * Static, so the loops of every instance reassign this one iterator field.
     */
    static IntIntIterator iter = new IntIntIterator();

    public MarkListWeight(){
	this.marks = null;
    }

    public MarkListWeight(IntIntMap marks){
	this.marks = marks;
    }

    public void addMark(int constraint_id, int mark){
	if(marks==null) marks = new IntIntMap();
	marks.put(constraint_id, mark);
    }

    public void addMarks(MarkListWeight w){
	// Runs before the null check on w, so marks ends up non-null (possibly empty) even when w
	// carries none.
	if(marks==null) marks = new IntIntMap();
	if(w.marks==null) return;
	iter = w.marks.iterator();
	while (iter.hasNext()){
	    int constraint_id = iter.next();
	    int mark = iter.value();
	    // With disjoint ids the maps simply merge: {0:1,1:-1} plus {2:-1,3:1} gives all four
	    // entries, as main shows.
	    marks.put(constraint_id, mark);
	}
    }

    /** sum of all marks */
    public double sumMarks(){
	if(marks==null) return 0;
	double value = 0;
	int mark = 0;
	iter = marks.iterator();
	while (iter.hasNext()){
	    iter.next();
	    mark = iter.value();
	    value += mark;
	}
	return(value);
    }
    
    /** sum of all marks weighted by the w double[] */
    public double sumWeightedMarks(double[] w){
	if(marks==null) return 0;
	double value = 0;
	int constraint_id = 0;
	int mark = 0;
	iter = marks.iterator();
	while (iter.hasNext()){
	    constraint_id = iter.next();
	    mark = iter.value();
	    // Each constraint id indexes w directly, so w must be longer than the largest id; e.g.
	    // marks {0:1,2:-1} with w {0.5,9,2.0} give 0.5-2.0 = -1.5.
	    value += mark*w[constraint_id];
	}
	return(value);
    }

    public int compareTo(Object o){
	MarkListWeight w = (MarkListWeight)o;
	if(marks==null && w.marks==null) return(0);
	// A weight with no map sorts before any weight that has one, even an empty one.
	if(marks==null && w.marks!=null) return(-1);
	if(marks!=null && w.marks==null) return(1);
	return(marks.compareTo(w.marks));
    }

    public boolean equals(Object o){
	if (o==null) return(false);
	if (o==this) return(true);
	if (!(o instanceof MarkListWeight)) return false;
	MarkListWeight w = (MarkListWeight)o;
	if(marks!=null && w.marks!=null) return(marks.equals(w.marks));
	// Reached when at least one map is null, so the result is true only if both are null.
	return(marks==w.marks);
    }

    public int hashCode(){
	if(marks==null) return(0);
	return(marks.hashCode());
    }

    public Weight copy(){
	if(marks==null) return(new MarkListWeight());
	return(new MarkListWeight(marks.copy()));
    }

    public String toString(){
	if(marks==null) return("{}");
	return(marks.toString());
    }

    public static void main(String[] args) throws java.lang.Exception {

	MarkListWeight w1 = new MarkListWeight();
	w1.addMark(0,  1);
	w1.addMark(1, -1);
	System.out.println(w1);

	MarkListWeight w2 = new MarkListWeight();
	w2.addMark(2, -1);
	w2.addMark(3,  1);
	w1.addMarks(w2);
	System.out.println(w1);

    }

}
