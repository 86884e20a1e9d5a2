package edu.jhu.fsm;

import java.util.Arrays;

/**
 * The segments of an alphabet that a constraint sees; segmentMaskBoolean is indexed by symbol id.
 */
public class Projection {

  public Alphabet A = null;
  public boolean[] segmentMaskBoolean = null;

  public Projection() {
  }

  /**
   * Projects every segment of the alphabet.
   */
  public Projection(Alphabet A) {
    this.A = A;
    // One flag per segment, indexed like segmentNames; starting all true hides nothing.
    segmentMaskBoolean = new boolean[A.nSegments];
    Arrays.fill(segmentMaskBoolean, true);
  }

  public Alphabet getAlphabet() {
    return A;
  }

}
