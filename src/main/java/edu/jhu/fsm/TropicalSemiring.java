/*
 * Min-plus arithmetic on real weights: otimes adds and oplus takes the minimum, with ZERO as
 * positive infinity and ONE as 0.0; e.g. 2.0 and 3.5 give 5.5 and 2.0. When exactly one operand is
 * null, the other is returned unchanged.
 */
package edu.jhu.fsm;

public class TropicalSemiring extends Semiring {

	public RealWeight ZERO = new RealWeight(Double.POSITIVE_INFINITY);
	public RealWeight ONE = new RealWeight(0.0);
	
	public Weight otimes(Weight w1, Weight w2) {

		RealWeight w1_ = (RealWeight)w1;
		RealWeight w2_ = (RealWeight)w2;

		if (w1_ == null && w2_ != null)
			return w2_;
		if (w1_ != null && w2_ == null)
			return w1_;
		return new RealWeight(w1_.doubleValue() + w2_.doubleValue());
	}

	public Weight oplus(Weight w1, Weight w2) {

		RealWeight w1_ = (RealWeight)w1;
		RealWeight w2_ = (RealWeight)w2;

		if (w1_ == null && w2_ != null)
			return w2_;
		if (w1_ != null && w2_ == null)
			return w1_;
		return new RealWeight(Math.min(w1_.doubleValue(),
                        w2_.doubleValue()));
	}

	public int cmp(Weight w1, Weight w2) {
		
		RealWeight w1_ = (RealWeight)w1;
		RealWeight w2_ = (RealWeight)w2;

		return w1_.compareTo(w2_);
	}

    public double delta(Weight w1, Weight w2) {

		RealWeight w1_ = (RealWeight)w1;
		RealWeight w2_ = (RealWeight)w2;

		// Measures the gap after mapping each weight w to exp(-w); e.g. 0 and ln 2 give |1 - 0.5|
		// = 0.5.
		return Math.abs(
                Math.exp(-w1_.doubleValue()) - 
                Math.exp(-w2_.doubleValue()));
	}
	
	public Weight getOne() { return ONE; }
	public Weight getZero() { return ZERO; }

}
