/*
 * Implements semiring arithmetic over weights that pair a scalar p with a vector pv of length N.
 * The product follows the product rule (p1*p2, p2*pv1 + p1*pv2) and the sum adds componentwise. A
 * null weight stands for zero, and a null pv stands for an all-zero vector. Every method checks
 * for both before touching fields. N is static and set by the constructor, so a semiring must be
 * built before any operation allocates vectors. The Into variants change and return their
 * accumulator, so callers must keep the returned reference.
 */
package edu.jhu.fsm;

import java.util.Arrays;

public class ExpectationSemiring extends Semiring {

	/**
	 * Static, so each construction resets the vector length for every weight this class creates
	 * afterwards.
	 */
	public static int N = 0;
	public static final ExpectationSemiringWeight ZERO = null;
	/**
	 * Has a null pv, the zero vector, so the identity needs no array.
	 */
	public static final ExpectationSemiringWeight ONE = new ExpectationSemiringWeight(1.0,null);

	public static final double MIN_VALUE = Double.MIN_VALUE;

	public ExpectationSemiring(int N_) {
		N = N_;
	}

	public Weight otimes(Weight w1_, Weight w2_) {

		if ((w1_ == null) || (w2_ == null)) {
			return ZERO;
		}
		
		ExpectationSemiringWeight w1 = (ExpectationSemiringWeight)w1_;
		ExpectationSemiringWeight w2 = (ExpectationSemiringWeight)w2_;
			
		// Compares by reference, so only the ONE instance takes this shortcut; an equal weight
		// built elsewhere goes through the full product.
		if (w2 == ONE) {
			return w1;
		}
		if (w1 == ONE) {
			return w2;
		}
		double p1 = w1.p;
		double p2 = w2.p;
		// Example: (2,[1]) times (3,[4]) gives p = 6 and pv = 3*1 + 2*4 = [11].
		double p = p1*p2;

		// handle possible overflows
		if (Double.isNaN(p) || Double.isInfinite(p)) {
			p = MIN_VALUE;
		}		
	
		double[] pv1 = w1.pv; boolean pv1_is_null = (pv1 == null);
		double[] pv2 = w2.pv; boolean pv2_is_null = (pv2 == null);
		
		// A null operand vector contributes nothing, so its term is simply skipped.
		double pv[] = new double[N];
		for(int i=N-1; i>=0; i--) {
			if (!pv1_is_null) {
				pv[i] += p2*pv1[i];
			}
			if (!pv2_is_null) {
				pv[i] += p1*pv2[i];
			}
			// handle possible overflows
			if (Double.isNaN(pv[i]) || Double.isInfinite(pv[i])) {
				pv[i] = MIN_VALUE;
			}
		}
			
		return new ExpectationSemiringWeight(p, pv);
	}
	/**
	 * Adds w1 times w2 into w3 without building the product first; w3 is created when null. Unlike
	 * otimes, no overflow clamping is applied.
	 */
	public Weight otimesPlusInto(Weight w1_, Weight w2_, Weight w3_) {

		if ((w1_ == null) || (w2_ == null)) {
			return w3_;
		}
		
		ExpectationSemiringWeight w1 = (ExpectationSemiringWeight)w1_;
		double p1 = w1.p;
		double[] pv1 = w1.pv; boolean pv1_is_null = (pv1 == null);

		ExpectationSemiringWeight w2 = (ExpectationSemiringWeight)w2_;
		double p2 = w2.p;
		double[] pv2 = w2.pv; boolean pv2_is_null = (pv2 == null);

		ExpectationSemiringWeight w3 = (ExpectationSemiringWeight)w3_;
		if (w3 == null) {
			w3 = new ExpectationSemiringWeight(p1*p2 + 0.0, null);
		} else {
			w3.p += p1*p2;
		}

		// With both vectors zero, w3 keeps whatever pv it already had, possibly null.
		if (pv1_is_null && pv2_is_null) {
			return w3;
		}

		double[] pv3 = null;
		if (w3.pv == null) {
			pv3 = new double[N];
			w3.pv = pv3;
		} else {
			pv3 = w3.pv;
		}
		for(int i=N-1; i>=0; i--) {
			if (!pv1_is_null) {
				pv3[i] += p2*pv1[i];
			}
			if (!pv2_is_null) {
				pv3[i] += p1*pv2[i];
			}
		}
			
		return w3;
	}

	/**
	 * A null operand returns the other operand itself, shared rather than copied.
	 */
	public Weight oplus(Weight w1_, Weight w2_) {

		if (w2_ == null) {
			return w1_;
		}
		if (w1_ == null) {
			return w2_;
		}
		
		ExpectationSemiringWeight w1 = (ExpectationSemiringWeight)w1_;
		double[] pv1 = w1.pv; boolean pv1_is_null = (pv1 == null);
		ExpectationSemiringWeight w2 = (ExpectationSemiringWeight)w2_;
		double[] pv2 = w2.pv; boolean pv2_is_null = (pv2 == null);

		double p = w1.p + w2.p;

		double pv[] = new double[N];
		for(int i=N-1; i>=0; i--) {
			if (!pv1_is_null) {
				pv[i] += pv1[i];
			}
			if (!pv2_is_null) {
				pv[i] += pv2[i];
			}
		}
			
		return new ExpectationSemiringWeight(p, pv);
	}
	
	/**
	 * Adds w1 into w2 in place; a null w2 yields a new weight, so the return value must be used.
	 */
	public Weight oplusInto(Weight w1_, Weight w2_) {
		if (w1_ == null) {
			return w2_;
		}		
		ExpectationSemiringWeight w1 = (ExpectationSemiringWeight)w1_;
		double p1 = w1.p;
		double[] pv1 = w1.pv; boolean pv1_is_null = (pv1 == null);

		ExpectationSemiringWeight w2 = (ExpectationSemiringWeight)w2_;
		if (w2 == null) {
			w2 = new ExpectationSemiringWeight(p1 + 0.0, null);
		} else {
			w2.p += p1;
		}
		
		if (pv1_is_null) {
			return w2;
		}

		double[] pv2 = null;
		if (w2.pv == null) {
			pv2 = new double[N];
			// Copies pv1 instead of aliasing it, so later in-place additions to w2 leave w1
			// unchanged.
			System.arraycopy(pv1, 0, pv2, 0, N);
			w2.pv = pv2;
		} else {
			pv2 = w2.pv;
			for(int i=N-1; i>=0; i--) {				
				pv2[i] += pv1[i];
			}
		}

		return w2;
	}
	
	/**
	 * Divides p and every pv entry by w2.p; w2.pv is not read.
	 */
	public Weight odiv(Weight w1_, Weight w2_) {
		ExpectationSemiringWeight w1 = (ExpectationSemiringWeight)w1_;
		ExpectationSemiringWeight w2 = (ExpectationSemiringWeight)w2_;
		
		double p = w1.p / w2.p;
		double pv[] = Arrays.copyOf(w1.pv, N);
		for (int i=0; i<N; i++) {
			pv[i] /= w2.p;
		}

		return new ExpectationSemiringWeight(p,pv);
	}

	/**
	 * Scales p and each pv entry by a; the length comes from the array, not from N.
	 */
	public Weight mult(double a, Weight w1_) {

		if (w1_ == null) {
			return w1_;
		}

		ExpectationSemiringWeight w1 = (ExpectationSemiringWeight)w1_;
		double p = a * w1.p;

		double pv[] = null;
		if (w1.pv != null) {
			int len = w1.pv.length;
			pv = new double[len];
			for(int i=0; i<len; i++) {
				pv[i] = a * w1.pv[i];
			}
		}
			
		return new ExpectationSemiringWeight(p, pv);
	}
	
	public int cmp(Weight w1_, Weight w2_) {
		System.out.println("ExpectationSemiring.cmp() not implemented");
		System.exit(1);
		return 0;
	}

	/**
	 * Looks only at p: a null first weight gives MAX_VALUE, and a null second weight gives w1.p,
	 * its distance from zero.
	 */
	public double delta(Weight w1_, Weight w2_) {
		ExpectationSemiringWeight w1 = (ExpectationSemiringWeight)w1_;
		if (w1 == null) {
			return Double.MAX_VALUE;
		}

		ExpectationSemiringWeight w2 = (ExpectationSemiringWeight)w2_;
		if (w2 == null) {
			return w1.p;
		} else {
			return Math.abs(w1.p - w2.p);
		}		
	}
	
	public Weight getOne() {
		return ONE;
	}

	public Weight getZero() {
		return ZERO;
	}
	
	public Weight copy(Weight w1_) {
		ExpectationSemiringWeight w1 = (ExpectationSemiringWeight)w1_;
		if (w1 == null) {
			return null;
		}
		if (w1.pv == null) {
			return new ExpectationSemiringWeight(w1.p, w1.pv);
		} else {
			// Builds a fresh N-length array, so the copy shares no storage with w1.
			ExpectationSemiringWeight w2 = new ExpectationSemiringWeight(N);
			w2.p = w1.p;
			System.arraycopy(w1.pv,0,w2.pv,0,N);
			return w2;
		}
	}
}
