/*
 * Arithmetic over weights stored as negated logs, where ZERO is positive infinity and ONE is 0.0.
 * oplus merges values through MathUtils.logSumExp on their negations, and otimes adds them. Each
 * operation casts both arguments to RealWeight, takes a short cut on ZERO or ONE, and ends the
 * process with System.exit if the arithmetic yields NaN or infinity. cmp defers to RealWeight
 * ordering.
 */
package edu.jhu.fsm;

import edu.jhu.util.MathUtils;

public class LogSemiring extends Semiring {
	static final double posInfinity = Double.POSITIVE_INFINITY;
	static final double negInfinity = Double.NEGATIVE_INFINITY;
	public RealWeight ZERO = new RealWeight(posInfinity);
	public RealWeight ONE = new RealWeight(0.0);
	public static final double MIN_VALUE = Double.MIN_VALUE;

	public Weight oplus(Weight w1, Weight w2) {
		RealWeight real1 = (RealWeight) w1;
		RealWeight real2 = (RealWeight) w2;
		// ZERO is the identity for oplus, so the other operand comes back as a new weight and an
		// infinite value never reaches logSumExp.
		if (real1.equals(ZERO))
			return new RealWeight(real2.doubleValue());
		else if (real2.equals(ZERO))
			return new RealWeight(real1.doubleValue());
		double result = -MathUtils.logSumExp(-real1.doubleValue(), -real2
				.doubleValue());
		if (Double.isNaN(result) || Double.isInfinite(result)) {
			System.out.println("Error in oplus(" + w1 + "," + w2 + ") = "
					+ new RealWeight(result));
			System.exit(1);
			result = Double.MAX_VALUE;
		}
		return new RealWeight(result);
	}

	public Weight otimes(Weight w1, Weight w2) {
		RealWeight real1 = (RealWeight) w1;
		RealWeight real2 = (RealWeight) w2;
		// ZERO absorbs under otimes and ONE is its identity; in the absorbing case the shared ZERO
		// instance itself is returned.
		if (real1.equals(ZERO) || real2.equals(ZERO))
			return ZERO;
		else if (real1.equals(ONE))
			return new RealWeight(real2.doubleValue());
		else if (real2.equals(ONE))
			return new RealWeight(real1.doubleValue());
		double result = real1.doubleValue() + real2.doubleValue();
		if (Double.isNaN(result) || Double.isInfinite(result)) {
			System.out.println("Error: otimes(" + w1 + "," + w2 + ") = "
					+ new RealWeight(result));
			System.exit(1);
			result = Double.MAX_VALUE;
		}
		return new RealWeight(result);
	}

	public Weight odiv(Weight w1, Weight w2) {
		RealWeight real1 = (RealWeight) w1;
		RealWeight real2 = (RealWeight) w2;
		double d1 = real1.doubleValue();
		double d2 = real2.doubleValue();
		// Dividing by ZERO yields negative infinity, and ZERO divided by any other value stays
		// ZERO; otherwise this is subtraction, e.g. odiv(3.0, 1.0) = 2.0.
		if (d2 == posInfinity)
			return new RealWeight(negInfinity);
		else if (d1 == posInfinity)
			return ZERO;
		double result = d1 - d2;
		if (Double.isNaN(result) || Double.isInfinite(result)) {
			System.out.println("Error: odiv(" + w1 + "," + w2 + ") = "
					+ new RealWeight(result));
			System.exit(1);
		}
		return new RealWeight(result);
	}

	public double delta(Weight w1, Weight w2) {
		RealWeight real1 = (RealWeight) w1;
		RealWeight real2 = (RealWeight) w2;
		double d1 = real1.doubleValue();
		double d2 = real2.doubleValue();
		// When exactly one side is infinite the distance is 1.0; otherwise it is the gap between
		// the probabilities exp(-d), e.g. d1=0 and d2=ln 2 give |1 - 0.5| = 0.5.
		if (Double.isInfinite(d1) && !Double.isInfinite(d2))
			return 1.0;
		else if (!Double.isInfinite(d1) && Double.isInfinite(d2))
			return 1.0;
		double value = Math.exp(-d1) - Math.exp(-d2);
		return (value >= 0.0 ? value : -value);
	}

	public int cmp(Weight w1, Weight w2) {
		RealWeight real1 = (RealWeight) w1;
		RealWeight real2 = (RealWeight) w2;
		return real1.compareTo(real2);
	}

	public Weight getZero() {
		return ZERO;
	}

	public Weight getOne() {
		return ONE;
	}
}
