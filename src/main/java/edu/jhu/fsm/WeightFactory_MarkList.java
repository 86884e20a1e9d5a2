/*
 * Merges two mark-list weights into a copy of w1 with w2's marks added; one null side yields a
 * copy of the other, both null yield null.
 */
package edu.jhu.fsm;

import java.util.function.BiFunction;

public class WeightFactory_MarkList implements BiFunction<Weight, Weight, Weight>{

    public Weight apply(Weight w1, Weight w2){
	if(w1==null && w2==null) return(null);
	if(w1==null) return(((MarkListWeight)w2).copy());
	if(w2==null) return(((MarkListWeight)w1).copy());
	MarkListWeight w = (MarkListWeight)(w1.copy());
	w.addMarks((MarkListWeight)w2);
	return(w);
    }

}
