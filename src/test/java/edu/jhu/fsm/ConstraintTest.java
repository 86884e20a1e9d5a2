/*
 * Checks constraint machines by walking them: pathWeights collects the transition weights of every
 * accepting path for a word, markCounts sums them, and the tests compare marks per word. The last
 * test scores Gaussian HMM transitions, alone and through an intersection.
 */
package edu.jhu.fsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** Markedness and bigram context constraints, and Gaussian transitions. */
public class ConstraintTest {

  /** The weights along every accepting path of M that reads x. */
  static List<List<Weight>> pathWeights(FSM M, int... x) {
    List<List<Weight>> paths = new ArrayList<List<Weight>>();
    // Every initial state is tried, so each accepting path yields its own list.
    for (int q : M.initials.toArray()) follow(M, q, x, 0, new ArrayList<Weight>(), paths);
    return paths;
  }

  private static void follow(FSM M, int q, int[] x, int i, List<Weight> path, List<List<Weight>> paths) {
    // A path counts only after all of x is read on a final state; only transitions whose input
    // equals x[i] are taken.
    if (i == x.length && M.finals.contains(q)) paths.add(new ArrayList<Weight>(path));
    if (i == x.length || !M.transitions.containsKey(q)) return;
    for (Transition t : M.transitions.get(q)) {
      if (t.input != x[i]) continue;
      path.add(t.weight);
      follow(M, t.dest, x, i + 1, path, paths);
      path.remove(path.size() - 1);
    }
  }

  static HashSet<Integer> markCounts(FSM M, int... x) {
    HashSet<Integer> counts = new HashSet<Integer>();
    for (List<Weight> path : pathWeights(M, x)) {
      int n = 0;
      // A path's marks are the sum of its IntegerWeights, and the set keeps each distinct total.
      for (Weight w : path) n += ((IntegerWeight)w).intValue();
      counts.add(n);
    }
    return counts;
  }

  static SymbolTable symbols(String... names) {
    SymbolTable syms = new SymbolTable();
    syms.add(Arrays.asList(names));
    // The first two names get ids 0 and 1 and become the word boundaries, hence words from 0 to 1.
    syms.setWordBegin(names[0]);
    syms.setWordEnd(names[1]);
    return syms;
  }

  static NaturalClass segmentClass(int... segments) {
    NaturalClass c = new NaturalClass();
    c.extent = FeatureTest.bits(segments);
    return c;
  }

  @Test public void markednessCountsOrForbidsMatches() {
    SymbolTable ST = new SymbolTable();
    for (int i = 0; i <= 4; i++) ST.addEntry(i, "" + i);
    FSM soft = ConstraintCompiler.markednessSoft("(1|2)(3|4)", ST);
    // One mark per match of (1|2)(3|4): 1 3 has one, 2 4 0 1 3 has two, and 3 1 1 has none.
    assertEquals(new HashSet<Integer>(Arrays.asList(1)), markCounts(soft, 1, 3));
    assertEquals(new HashSet<Integer>(Arrays.asList(2)), markCounts(soft, 2, 4, 0, 1, 3));
    assertEquals(new HashSet<Integer>(Arrays.asList(0)), markCounts(soft, 3, 1, 1));
    FSM hard = ConstraintCompiler.markednessHard("(1|2)(3|4)", ST);
    // The hard version rejects any word with a match, such as 2 3 in 0 2 3.
    assertTrue(TestUtil.accepts(hard, 3, 1, 1));
    assertFalse(TestUtil.accepts(hard, 0, 2, 3));
  }

  @Test public void contextMachineAcceptsEveryWordUnderAProjection() {
    SymbolTable syms = symbols("<w>", "</w>", "p", "t", "k", "i", "a", "u");
    Projection proj = new Projection(new Alphabet(syms));
    // Ids 2 to 4 (p, t, k) are hidden, yet every three-segment word between the boundaries is
    // accepted; 0 2 lacks the end boundary.
    proj.segmentMaskBoolean[2] = proj.segmentMaskBoolean[3] = proj.segmentMaskBoolean[4] = false;
    FSM M = ContextFSM.create(proj);
    assertTrue(TestUtil.accepts(M, 0, 3, 6, 2, 1));
    for (int x = 2; x < 8; x++)
      for (int y = 2; y < 8; y++)
        for (int z = 2; z < 8; z++)
          assertTrue(TestUtil.accepts(M, 0, x, y, z, 1));
    assertFalse(TestUtil.accepts(M, 0, 2));
  }

  @Test public void contextConstraintMarksTheBigramInContext() {
    SymbolTable syms = symbols("<w>", "</w>", "a", "b", "c");
    FSM M = ContextConstraintCompiler.compile(new Projection(new Alphabet(syms)), segmentClass(2), null, segmentClass(3), 1, -1);
    MarkListWeight mark = new MarkListWeight();
    mark.addMark(1, -1);
    // In a b c the mark lands on the arc reading a, the first of the bigram; b a c gets none.
    for (List<Weight> path : pathWeights(M, 0, 2, 3, 4, 1))
      assertEquals(Arrays.asList(null, mark, null, null, null), path);
    for (List<Weight> path : pathWeights(M, 0, 3, 2, 4, 1))
      assertEquals(Arrays.asList(null, null, null, null, null), path);
    assertEquals(1, pathWeights(M, 0, 2, 3, 1).size());
    // -2 is the mark's -1 times 2, the entry at index 1.
    assertEquals(-2.0, mark.sumWeightedMarks(new double[] {0, 2}), 0);
  }

  @Test public void contextConstraintSkipsNonProjectedSegments() {
    SymbolTable syms = symbols("<w>", "</w>", "m", "s", "e", "o");
    Projection proj = new Projection(new Alphabet(syms));
    proj.segmentMaskBoolean[2] = proj.segmentMaskBoolean[3] = false;
    // With m and s hidden, in e m e and m e s s o the e still meets a projected e or o next, so
    // each word gets one path and -1 in total.
    FSM M = ContextConstraintCompiler.compile(proj, segmentClass(4), null, segmentClass(4, 5), 0, -1);
    for (int[] word : new int[][] {{0, 4, 2, 4, 1}, {0, 2, 4, 3, 3, 5, 1}}) {
      List<List<Weight>> paths = pathWeights(M, word);
      assertEquals(1, paths.size());
      double marks = 0;
      for (Weight w : paths.get(0))
        if (w != null) marks += ((MarkListWeight)w).sumWeightedMarks(new double[] {1});
      assertEquals(-1.0, marks, 0);
    }
  }

  @Test public void gaussianTransitionsScoreObservations() {
    double[] mu = {1, 2}, obs = {2, 2};
    HMMTransition g = new HMMTransition(0, 1, -1, null, 1, mu, 2.0);
    // Mean (1, 2), variance 2, observation (2, 2): 0.5 * 2 * log(2 pi 2) plus squared distance 1
    // over 2 * 2.
    double expected = Math.log(2 * Math.PI * 2.0) + 1 / 4.0;
    assertEquals(expected, g.negLogDensity(obs), 1e-12);
    assertArrayEquals(mu, new HMMTransition(0, 1, -1, null, 1, mu, 0.0).emit(), 0);

    FSM M1 = new FSM();
    M1.addInitialState(0);
    M1.addFinalState(1);
    M1.addTransition(g);
    FSM M2 = M1.copy();
    // M2's arc has no Gaussian but carries obs, so the product is expected to score M1's Gaussian
    // on obs.
    M2.transitions.get(0).set(0, new HMMTransition(0, 1, -1, null, 1));
    ((HMMTransition)M2.transitions.get(0).get(0)).obs = obs;
    HMMTransitionMatcher matcher = new HMMTransitionMatcher().emitFrom(1).observationFrom(2).densityFrom(12);
    matcher.match(1);
    HMMTransition t = (HMMTransition)Intersect.apply(M1, M2, matcher).transitions.get(0).get(0);
    assertEquals(new RealWeight(expected), ((ProductWeight)t.weight).w2);
    assertEquals(expected, t.negLogDensity(t.obs), 1e-12);
  }
}
