package edu.jhu.fsm;

/*
 * Wrapper for a real number weight.
 */
public class RealWeight extends Weight {
    public double value;

    public RealWeight(double v) {
        value = 0;
        value = v;
    }

    public Object value() {
        return value;
    }

    public double doubleValue() {
        return value;
    }

    public int compareTo(Object o) {
        if (o == null || !(o instanceof RealWeight)) {
            // Comparing with null or a non-RealWeight ends the whole process instead of throwing.
            System.exit(1);
        }
        // Equal values, infinities of the same sign among them, compare as 0; a NaN on either side
        // compares as 1.
        double other = ((RealWeight) o).value;
        if (value == other) {
            return 0;
        }
        return value < other ? -1 : 1;
    }

    // equals returns true iff o is this object or a RealWeight with the same value
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        if (!(o instanceof RealWeight)) {
            return false;
        }

        // Uses primitive ==, so NaN never equals itself while 0.0 equals -0.0.
        return (value == (((RealWeight) o).value));
    }

    public int hashCode() {
        // -0.0 hashes as 0.0, the value it equals.
        return new Double(value == 0 ? 0.0 : value).hashCode();
    }

    public Weight copy() {
        return new RealWeight(value);
    }

    public String toString() {
        return "" + value;
    }
}
