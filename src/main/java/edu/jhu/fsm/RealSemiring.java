/*
 * Implements the real-number semiring over RealWeight: oplus adds, otimes multiplies and odiv
 * divides, each checking the identities ZERO and ONE before doing arithmetic. Every operation
 * casts its arguments to RealWeight, so another Weight subclass throws ClassCastException. cmp
 * orders by value, delta measures absolute distance, and getZero and getOne hand out the shared
 * identity instances.
 */
package edu.jhu.fsm;

/*
 * Semiring with additive identity 0 and multiplicative identity 1
 * 
 */
public class RealSemiring extends Semiring {
    // Additive and multiplicative identities
    public RealWeight ZERO = new RealWeight(0);   // 0
    /**
     * Identity checks use equals, so any RealWeight holding 0 or 1 matches these fields, not just
     * these objects.
     */
    public RealWeight ONE  = new RealWeight(1);  // 1
    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative one.
     */
    public static final double MIN_VALUE = Double.MIN_VALUE;
    
    public Weight oplus(Weight w1, Weight w2) {
        RealWeight w1_ = (RealWeight)w1; RealWeight w2_ = (RealWeight)w2;
        if (w1_.equals(ZERO)) {
            return new RealWeight(w2_.doubleValue());
        } else if (w2_.equals(ZERO)) {
            return new RealWeight(w1_.doubleValue());
        }
        return new RealWeight(w1_.doubleValue() + w2_.doubleValue());
    }
    
    public Weight otimes(Weight w1, Weight w2) {
        RealWeight w1_ = (RealWeight)w1; RealWeight w2_ = (RealWeight)w2;
        // Zero is checked before multiplying, so 0 times infinity gives ZERO rather than NaN; this
        // branch returns the shared ZERO object itself rather than a new weight.
        if (w1_.equals(ZERO) || w2_.equals(ZERO)) {
            return ZERO;
        } else if (w1_.equals(ONE)) {
            return new RealWeight(w2_.doubleValue());
        } else if (w2_.equals(ONE)) {
            return new RealWeight(w1_.doubleValue());
        }
        double v = w1_.doubleValue() * w2_.doubleValue();
        // An overflowing or undefined product, e.g. 1e200 * 1e200, is replaced by MIN_VALUE, a
        // tiny positive number, not by infinity.
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            v = MIN_VALUE;
        }
        return new RealWeight(v);
    }
    
    public Weight odiv(Weight w1, Weight w2) {
        RealWeight w1_ = (RealWeight)w1; RealWeight w2_ = (RealWeight)w2;
        // Only a message is printed and execution continues, so 1 / 0 falls into the ONE branch
        // and yields Infinity.
        if (w2_.equals(ZERO)) {
            System.out.println("Error: tried to divide by a weight equal to 0 in RealSemiring");
        }
        if (w1_.equals(ZERO)) {
            return ZERO;
        } else if (w1_.equals(ONE)) {
            return new RealWeight(1.0 / w2_.doubleValue());
        } else if (w2_.equals(ONE)) {
            return new RealWeight(w1_.doubleValue());
        }
        return new RealWeight(w1_.doubleValue() / w2_.doubleValue());
    }
    
    public int cmp(Weight w1, Weight w2) {
        RealWeight w1_ = (RealWeight)w1; RealWeight w2_ = (RealWeight)w2;
        return w1_.compareTo(w2_);
    }

    // Delta returns the distance between w1 and w2 
    public double delta(Weight w1_, Weight w2_) {
        RealWeight w1 = (RealWeight)w1_;
        // A null first weight gives the largest distance; a null second weight returns w1's raw
        // value, e.g. 2.5 for w1 = 2.5.
        if (w1 == null) return Double.MAX_VALUE;
        RealWeight w2 = (RealWeight)w2_;
        if (w2 == null) return w1.doubleValue();
        return Math.abs(w1.doubleValue() - w2.doubleValue());
    }
    
    public Weight getOne() {
        return ONE;
    }
    
    public Weight getZero() {
        return ZERO;
    }
}
