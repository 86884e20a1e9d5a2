/*
 * Holds an int vector as a weight, ordered element by element. Equality uses a lazily cached hash
 * as a fast reject before Arrays.equals, and copy duplicates the array so the copy can change on
 * its own.
 */
package edu.jhu.fsm;

import java.util.Arrays;

public class LexicographicWeight extends Weight {
	public int[] value = null;
	/**
	 * Cached result of hashCode, where -1 means not yet computed, so value must not change after
	 * it is first hashed.
	 */
	public int hashCode = -1;

	public LexicographicWeight(int len) {
		value = new int[len];
	}
	
	public LexicographicWeight(int[] value) {
		this.value = value;
	}
	
	public Object value() {
		return value;
	}
	
	public int compareTo(Object o) {
		int[] other = (int[]) ((LexicographicWeight) o).value();
		if (value == null && other == null) {
			return 0;
		} else if (value == null && other != null) {
			return -1;
		} else if (value != null && other == null) {
			return 1;
		}
		// Shorter vectors order first. Among vectors of equal length, the first differing element
		// decides and the larger element orders first, e.g. [5,1] before [3,9].
		if (value.length != other.length)
			return (value.length < other.length ? -1 : 1);
		int len = value.length;
		for (int i = 0; i < len; i++) {
			if (value[i] > other[i])
				return -1;
			else if (value[i] < other[i]) 
				return 1;
		}
		return 0;
	}
	
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else if (o == this) {
			return true;
		} else if (!(o instanceof LexicographicWeight)) {
			return false;
		}
		LexicographicWeight w = (LexicographicWeight) o;
		if (w.hashCode() != hashCode())
			return false;
		return Arrays.equals(value, w.value);
	}
	
	public int hashCode() {
		if (hashCode == -1) {
			hashCode = Arrays.hashCode(value);
		}
		return hashCode;
	}

	public Weight copy() {
		int[] copy = (value == null ? null : Arrays.copyOf(value, value.length));
		return new LexicographicWeight(copy);
	}
	
	public String toString() {
		return Arrays.toString(value);
	}
	
}
