package edu.jhu.fsm;

import gnu.trove.map.hash.TIntObjectHashMap;
import gnu.trove.set.hash.TIntHashSet;

import java.util.ArrayList;

/**
 * Iterates over a copy of a set of states, taken at init, so callers may change the machine while
 * they iterate; an instance is reused by calling init again.
 */
public class StateIterator {

  int[] states = new int[0];
  int index = 0;

  public void init(TIntHashSet S) {
    // toArray returns a new array, so changes to the set after init do not change what this
    // iteration returns.
    states = S.toArray();
    index = 0;
  }

  /**
   * Iterates over the source states that have transitions.
   */
  public void init(TIntObjectHashMap<ArrayList<Transition>> T) {
    states = T.keys();
    index = 0;
  }

  public boolean hasNext() {
    return index < states.length;
  }

  /**
   * Call only after hasNext returns true; past the end the array access throws.
   */
  public int next() {
    return states[index++];
  }

}
