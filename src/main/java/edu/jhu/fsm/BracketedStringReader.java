package edu.jhu.fsm;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * Converts a bracketed segment string into one feature value per tier, keeping open-bracket state
 * across calls.
 */
public class BracketedStringReader {

	private static final String zero = "0";
	private static final String open = "[";
	private static final String close = "]";
	private static final String pipe = "|";

	private static LinkedList sigma = null;
	private static int numberOfTiers = -1;
	private static boolean[] bracketed = null;
	private static boolean[] state = null;
	private static boolean[] state_tmp = null; // tiers opened by the segment currently being read

	/**
	 * Must be called before reset and segmentToFeatures; the tier count comes from b.length.
	 */
	public static void setState(LinkedList s, boolean[] b) {
		sigma = s;
		numberOfTiers = b.length;
		bracketed = b;
	}

	public static void reset() {
		// Arrays are allocated once, so a later setState with a different tier count does not
		// resize them.
		if (state == null) {
			state = new boolean[numberOfTiers];
			state_tmp = new boolean[numberOfTiers];
		} else {
			Arrays.fill(state, false);
		}
	}

	public static String[] segmentToFeatures(String seg) {

		if (seg.equals("EPSILON")) return FeatureMatrix.EPSILON;

		// init segment
		String[] ftrs = new String[numberOfTiers];
		Arrays.fill(ftrs, zero);

		// init state_tmp
		Arrays.fill(state_tmp, false);

		// read predecessors
		int i = 0;
		// Each leading "[" opens every bracketed tier not already open; state_tmp records tiers
		// opened by this segment.
		while (i < seg.length() && seg.substring(i, i+1).equals(open)) {
			for (int j=0; j < numberOfTiers; j++) {
				if (bracketed[j]) {
					if (state[j] == false) {
						ftrs[j] = open;
						state[j] = true;
						state_tmp[j] = true;
					}
				}
			}
			i++;
		}

		// modify seg
		seg = seg.substring(i, seg.length());

		// read successors: go down from i = length to i = 0
		i = seg.length();
		while (i > 0 && seg.substring(i-1, i).equals(close)) {
			for (int j = numberOfTiers - 1; j >= 0; j--) { // note we check these in the reverse order so that we make sure that if char is [0 j|] then char [1 j|] is already closed
				if (bracketed[j]) {
					// A tier opened earlier is closed with "]", but one opened and closed within
					// the same segment is marked "|".
					if (state[j] == true && state_tmp[j] == false) {
						ftrs[j] = close;
						state[j] = false;
					} else
						if (state[j] == true && state_tmp[j] == true) {
							ftrs[j] = pipe;
							state[j] = false;
						}
				}
			}
			i--;
		} // after finishing this loop, i is at position of the last entry that should be considered

		// modify seg
		seg = seg.substring(0, i);

		// read non-bracketed tiers
		Segment core = null;
		i = 0;
		// If no sigma entry matches the remaining core, non-bracketed tiers stay "0".
		while (i < sigma.size()) {
			core = (Segment)sigma.get(i);
			if (seg.equals(core.segment.stringValue())) {
				for (int j = 0; j < numberOfTiers; j++) {
					if (!bracketed[j]) {
						ftrs[j] = core.features.value[j];
					}
				}
				break;
			}
			i++;
		}

		return ftrs;
	}

}
