/*
 * Joins two weight vectors by concatenation, in every case placing the second argument's entries
 * before the first's. The generic apply dispatches on runtime type to the typed overloads: an
 * integer w1, then a dense lexicographic w1, then sparse if either side is sparse. Any other
 * combination prints both weights and ends the program.
 */
package edu.jhu.fsm;

public class WeightFactory_MIntersect implements WeightFactory {

    public Weight apply(Weight w1, Weight w2) {
        if (w1 instanceof IntegerWeight)
            return apply((IntegerWeight)w1,(LexicographicWeight)w2);
        if (w1 instanceof LexicographicWeight)
            return apply((LexicographicWeight)w1,(LexicographicWeight)w2);
        if ((w1 instanceof SparseLexicographicWeight) || (w2 instanceof 
                    SparseLexicographicWeight))
            return apply((SparseLexicographicWeight)w1,(SparseLexicographicWeight)w2);
        System.out.println("Could not apply WeightFactory_MIntersect: weight type(s) not recognized");
        System.out.println("\t" + w1 + " and " + w2);
        System.exit(1);
        return null;
    }

    /**
     * The integer is appended after w2's vector; e.g. 7 with [1,2] gives [1,2,7], and a null w2
     * gives [7].
     */
    public Weight apply(IntegerWeight w1, LexicographicWeight w2) {

        if (w2 == null)
            return new LexicographicWeight(new int[]{w1.intValue()});

        int[] v2 = (int[])w2.value();
        int len2 = v2.length;
        int[] v = new int[len2+1];
        System.arraycopy(v2,0,v,0,len2);
        v[len2] = w1.intValue();
        LexicographicWeight w = new LexicographicWeight(v);
        return w;
    }

    /**
     * E.g. w1 [3] and w2 [1,2] give [1,2,3]; a null w2 leaves a copy of w1's values.
     */
    public Weight apply(LexicographicWeight w1, LexicographicWeight w2) {

        int[] v1 = (int[])w1.value();
        int[] v2 = w2 == null ? null : (int[])w2.value();

        int[] v = new int[v1.length + (v2 == null ? 0 : v2.length)];
        if (v2 != null) {
            System.arraycopy(v2,0,v,0,v2.length);
            System.arraycopy(v1,0,v,v2.length,v1.length);
        } else {
            System.arraycopy(v1,0,v,0,v1.length);
        }

        LexicographicWeight w = new LexicographicWeight(v);
        return w;

    }

    public Weight apply(SparseLexicographicWeight w1, 
            SparseLexicographicWeight w2) {

        // An absent or empty w1 returns a copy of w2. Otherwise the index and value arrays are
        // each joined w2-first, so an index and its value stay at the same position.
        if (w1 == null || w1.indxs.length == 0)
            return (SparseLexicographicWeight)w2.copy();

        int len = w2.indxs.length + w1.indxs.length;
        int[] indxs = new int[len];
        System.arraycopy(w2.indxs,0,indxs,0,w2.indxs.length);
        System.arraycopy(w1.indxs,0,indxs,w2.indxs.length,w1.indxs.length);

        int[] vals = new int[len];
        System.arraycopy(w2.vals,0,vals,0,w2.vals.length);
        System.arraycopy(w1.vals,0,vals,w2.vals.length,w1.vals.length);

        return new SparseLexicographicWeight(indxs,vals,len);
    }


}
