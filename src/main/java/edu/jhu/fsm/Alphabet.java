package edu.jhu.fsm;

import java.util.LinkedList;

/**
 * The segments of a language, by index, with the names of the features that describe them.
 */
public class Alphabet {

  public LinkedList<String> segmentNames = new LinkedList<String>();
  public LinkedList<String> featureNames = new LinkedList<String>();
  public int nSegments = 0;
  public SymbolTable syms = null;

  public Alphabet() {
  }

  /**
   * Segment i is the symbol with id i.
   */
  public Alphabet(SymbolTable syms) {
    this.syms = syms;
    nSegments = syms.size();
    // Segment names follow symbol ids 0 to size-1, so a symbol id can be used directly as an index
    // into segmentNames.
    for (int i = 0; i < nSegments; i++)
      segmentNames.add(String.valueOf(syms.get(i)));
  }

  /**
   * The names of the segments, separated by spaces.
   */
  public String decodeString(int[] x) {
    StringBuffer value = new StringBuffer();
    for (int i = 0; i < x.length; i++) {
      if (i > 0) value.append(" ");
      // Each x[i] must be a segment index below nSegments, or get throws; an empty x gives the
      // empty string.
      value.append(segmentNames.get(x[i]));
    }
    return value.toString();
  }

}
