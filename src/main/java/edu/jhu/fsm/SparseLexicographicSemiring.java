/*
 * Multiplies sparse integer vectors held in SparseLexicographicWeight by adding their values at
 * matching indices. It uses one hash map, cleared at the start of each call, as scratch space. ONE
 * is a weight with no arrays and ZERO is null, and otimes recognises them by identity, so callers
 * must pass the objects returned by getOne and getZero.
 */
package edu.jhu.fsm;

import gnu.trove.map.hash.TIntIntHashMap;

import java.util.Arrays;

public class SparseLexicographicSemiring extends Semiring {

    int N = 0;

    SparseLexicographicWeight ZERO = null;
    SparseLexicographicWeight ONE = null;

    TIntIntHashMap map = new TIntIntHashMap();

    public SparseLexicographicSemiring() {}

    public SparseLexicographicSemiring(int size) {
	N = size;
	ZERO = null;
	ONE = new SparseLexicographicWeight();
    }

    public Weight otimes(Weight w1, Weight w2) {
	SparseLexicographicWeight sw1 = (SparseLexicographicWeight) w1;
	SparseLexicographicWeight sw2 = (SparseLexicographicWeight) w2;
	// Because ZERO is null, a null argument also yields null.
	if (sw1 == ZERO || sw2 == ZERO) return ZERO;
	if (sw1 == ONE) return sw2.copy();
	if (sw2 == ONE) return sw1.copy();
	map.clear();
	int [] indxs1 = sw1.indxs;
	int [] vals1 = sw1.vals;
	for (int i = 0; i < sw1.len; i++) map.put(indxs1[i],vals1[i]);
	int [] indxs2 = sw2.indxs;
	int [] vals2 = sw2.vals;
	// adjustOrPutValue adds to an index already present or inserts it: {2:3,5:1} times {5:4,7:2}
	// gives {2:3,5:5,7:2}; entries that sum to 0 stay in the result.
	for (int i = 0; i < sw2.len; i++) map.adjustOrPutValue(indxs2[i],vals2[i],vals2[i]);
	int [] indxs = map.keys();
	// Sorting keeps the result's indices ascending, the same order that the LexicographicWeight
	// constructor produces.
	Arrays.sort(indxs);
	int len = indxs.length;
	int [] vals = new int[len];
	for (int i = 0; i < len; i++) vals[i] = map.get(indxs[i]);
	return new SparseLexicographicWeight(indxs, vals, len);
    }

    public Weight oplus(Weight w1, Weight w2) {
	System.out.println("SparseLexicographicSemiring.oplus() not implemented");
	return null;
    }

    public int cmp(Weight w1, Weight w2) {
	System.out.println("SparseLexicographicSemiring.cmp() not implemented");
	return 0;
    }

    public double delta(Weight w1, Weight w2) {
	System.out.println("SparseLexicographicSemiring.delta() not implemented");
	return 0;
    }

    public Weight getOne() {
	return ONE;
    }

    public Weight getZero() {
	return ZERO;
    }

}
