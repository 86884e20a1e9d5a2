/*
 * Window of ints compared by content: push slides the window and keeps its length, extend appends
 * and grows it, and each returns a new history.
 */
package edu.jhu.fsm;

import java.util.Arrays;

public class NGramHistory {
	public int[] h = null;
	public int len = 0;
	
	public NGramHistory() {
	}
	
	public NGramHistory(int[] h) {
		this.h = h;
		this.len = (h == null ? 0 : h.length);
	}

	public NGramHistory push(int next) {
		// The oldest entry is dropped, e.g. [1,2,3].push(4) gives [2,3,4]; an empty history stays
		// empty.
		int[] shifted = new int[len];
		if (h != null && len > 0)
			System.arraycopy(h, 1, shifted, 0, len-1);
		if (len > 0)
			shifted[len-1] = next;
		return new NGramHistory(shifted);
	}
	
	public NGramHistory extend(int next) {
		int[] extended = new int[len+1];
		if (h != null)
			System.arraycopy(h, 0, extended, 0, len);
		extended[len] = next;
		return new NGramHistory(extended);
	}
	
	public boolean equals(Object o) {
		if (o == null || !(o instanceof NGramHistory)) {
			return false;
		} else if (o == this) {
			return true;
		} else {
			NGramHistory g = (NGramHistory) o;
			if (g.len != len)
				return false;
			return Arrays.equals(h, g.h);
		}
	}
	
	public int hashCode() {
		return Arrays.hashCode(h);
	}
	
	public String toString() {
		return Arrays.toString(h);
	}
}
