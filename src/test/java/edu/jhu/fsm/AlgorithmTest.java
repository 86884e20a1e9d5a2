/*
 * Checks the toolkit's algorithms by what they produce: the strings each machine accepts,
 * transition counts, and path weights worked out by hand. Weighted cases mostly use the diamond, a
 * two-step path 1 2 and a one-step shortcut 3 into final state 2.
 */
package edu.jhu.fsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

import org.junit.Test;

/** Regular expressions, determinization, minimization, products, distances, pushing and paths. */
public class AlgorithmTest {

  static FSM regexp(String re) {
    return HopcroftUllmanConstruction.apply(re);
  }

  @Test public void regexpPrecedenceIsUnionThenConcatenationThenStar() {
    // "1|2 3*" reads as 1 | (2 (3*)): union binds loosest and star tightest, so 1 3 is rejected.
    FSM M = regexp("1|2 3*");
    assertTrue(TestUtil.accepts(M, 1));
    assertTrue(TestUtil.accepts(M, 2));
    assertTrue(TestUtil.accepts(M, 2, 3, 3));
    assertFalse(TestUtil.accepts(M, 1, 3));
    // A segment token runs to white space or an operator, so 10 is one symbol after the starred
    // group, and 1 0 is rejected.
    FSM G = regexp("(1 2)*10");
    assertTrue(TestUtil.accepts(G, 10));
    assertTrue(TestUtil.accepts(G, 1, 2, 1, 2, 10));
    assertFalse(TestUtil.accepts(G, 1, 2, 2, 10));
    assertFalse(TestUtil.accepts(G, 1, 0));
  }

  @Test public void malformedRegexpIsAnError() {
    // Each fails at a different point: an unclosed group, a missing right operand, a leftover ), a
    // leading *, empty input and an empty group.
    for (String re : new String[] {"(1|2", "1|", "1)", "*1", "", "()"}) {
      try {
        regexp(re);
        fail(re);
      } catch (IllegalArgumentException e) {
        assertTrue(e.getMessage().startsWith("Error in regular expression"));
      }
    }
  }

  @Test public void determinizationRemovesEpsilonsAndKeepsTheLanguage() {
    FSM N = regexp("(1|2)*(3|4)");
    FSM D = SubsetDeterminization.apply(N);
    // One start state, and the loop checks that no transition reads -1 (epsilon) and no state has
    // two transitions on one input.
    assertEquals(1, D.initials.size());
    for (int q : D.transitions.keys()) {
      HashSet<Integer> inputs = new HashSet<Integer>();
      for (Transition t : D.transitions.get(q)) {
        assertTrue(t.input != -1);
        assertTrue(inputs.add(t.input));
      }
    }
    for (int[] x : new int[][] {{3}, {1, 2, 4}, {2, 2, 3}, {}, {3, 3}, {1}})
      assertEquals(TestUtil.accepts(N, x), TestUtil.accepts(D, x));
  }

  @Test public void brzozowskiGivesTheMinimalMachine() {
    FSM M = BrzozowskiMinimization.apply(regexp("(1|2)*(3|4)"));
    // The minimal machine is a start state looping on 1 and 2 and a final state reached on 3 or 4,
    // so two states and four transitions.
    assertEquals(2, M.renameStates());
    assertEquals(4, TestUtil.countTransitions(M));
    assertTrue(TestUtil.accepts(M, 2, 1, 4));
  }

  @Test public void intersectionMatchesLabelsAndCombinesWeights() {
    FSM A = BrzozowskiMinimization.apply(regexp("(1|2)*"));
    FSM B = BrzozowskiMinimization.apply(regexp("1*2"));
    // (1|2)* intersected with 1*2 is 1*2, so 1 1 2 passes and 1 1 fails; the plain matcher also
    // accepts 2.
    FSM M = Intersect.apply(A, B, new TransitionFactory().match(1).inputFrom(1));
    assertTrue(TestUtil.accepts(M, 1, 1, 2));
    assertFalse(TestUtil.accepts(M, 1, 1));
    assertTrue(TestUtil.accepts(Intersect.apply(A, B, new TransitionMatcher().match(1)), 2));

    FSM W1 = new FSM();
    W1.addInitialState(0);
    W1.addFinalState(1);
    W1.addTransition(new Transition(0, 5, new RealWeight(0.25), 1));
    W1.addTransition(new Transition(0, 6, new RealWeight(0.5), 1));
    FSM W2 = FSM.linearAcceptor(new int[] {5});
    W2.resetWeights(new RealWeight(0.5));
    // W1 reads 5 at 0.25 or 6 at 0.5 and W2 reads only 5 at 0.5; summing gives 0.25 + 0.5 = 0.75,
    // while weightFrom(2) keeps W2's 0.5.
    Transition t = Intersect.apply(W1, W2, new TransitionFactory().match(1).inputFrom(1).weightFactory(new WeightFactory_Sum())).transitions.get(0).get(0);
    assertEquals(5, t.input);
    assertEquals(new RealWeight(0.75), t.weight);
    assertEquals(new RealWeight(0.5), Intersect.apply(W1, W2, new TransitionFactory().match(1).weightFrom(2)).transitions.get(0).get(0).weight);

    W2.resetWeights(new IntegerWeight(5));
    W1.resetWeights(new LexicographicWeight(new int[] {3, 4}));
    // W2 is the left operand here, yet the expected weight lists W1's {3, 4} before W2's 5.
    Weight w = Intersect.apply(W2, W1, new TransitionFactory().match(1).weightFactory(new WeightFactory_MIntersect())).transitions.get(0).get(0).weight;
    assertArrayEquals(new int[] {3, 4, 5}, (int[])((LexicographicWeight)w).value());
  }

  @Test public void intersectionMatchesOutputAgainstInput() {
    // match(21) is expected to pair the left output 1 with the right input 1, leaving one
    // transition from input 0 to output 2.
    FSM M = Intersect.apply(FSM.linearAcceptor(new int[] {0}, new int[] {1}), FSM.linearAcceptor(new int[] {1}, new int[] {2}), new TransitionMatcher().match(21));
    assertEquals(1, TestUtil.countTransitions(M));
    Transition t = M.transitions.get(0).get(0);
    assertEquals(0, t.input);
    assertEquals(2, t.output);
  }

  @Test public void transitiveReductionDropsEveryShortcut() {
    FSM M = FSM.linearAcceptor(new int[] {1, 2, 3});
    M.addTransition(new Transition(0, 3));
    M = TransitiveReductionAcyclic.apply(M);
    assertEquals(3, TestUtil.countTransitions(M));
    assertEquals(1, M.transitions.get(0).size());
  }

  @Test public void compositionJoinsOutputToInput() {
    FSM T1 = FSM.linearAcceptor(new int[] {1, 2}, new int[] {3, 4});
    FSM T2 = FSM.linearAcceptor(new int[] {3, 4}, new int[] {5, 6});
    // T1 maps 1 2 to 3 4 and T2 maps 3 4 to 5 6; in the other order T2's outputs never meet T1's
    // inputs, so nothing is accepted.
    FSM M = Compose.apply(T1, T2, new TransitionFactoryCompose());
    assertTrue(TestUtil.accepts(M, 1, 2));
    assertTrue(TestUtil.accepts(M.invert(), 5, 6));
    assertFalse(TestUtil.accepts(Compose.apply(T2, T1, new TransitionFactoryCompose()), 3, 4));
  }

  /** 0 -> 1 -> 2 and a shortcut 0 -> 2, final 2. */
  static FSM diamond(Weight a, Weight b, Weight c) {
    FSM M = new FSM();
    M.addInitialState(0);
    M.addFinalState(2);
    M.addTransition(new Transition(0, 1, a, 1));
    M.addTransition(new Transition(1, 2, b, 2));
    M.addTransition(new Transition(0, 3, c, 2));
    return M;
  }

  @Test public void genericBestPathFindsAndPrunesToTheBestPath() {
    // Tropical costs add and the minimum wins: 1 + 1 = 2 beats the shortcut's 3, so pruning keeps
    // only the 1 2 arcs.
    FSM M = diamond(new RealWeight(1), new RealWeight(1), new RealWeight(3));
    TropicalSemiring SR = new TropicalSemiring();
    assertEquals(new RealWeight(2), GenericBestPath.apply(M, SR));
    assertEquals(new RealWeight(2), GenericBestPath.getBestFinalCost());
    GenericBestPath.prune(M, SR);
    assertEquals(2, TestUtil.countTransitions(M));
    assertFalse(TestUtil.accepts(M, 3));
  }

  @Test public void genericBestPathCountsPaths() {
    IntegerWeight one = new IntegerWeight(1);
    FSM M = diamond(one, one, one);
    M.addTransition(new Transition(0, 4, one, 2));
    // Counting adds one per path: 1 2, 3 and the added 4 make three.
    assertEquals(new IntegerWeight(3), GenericBestPath.apply(M, new CountSemiring(), 1e-9));
  }

  @Test public void dagBestPathAndForwardBackwardSumThePaths() {
    FSM M = diamond(new RealWeight(0.5), new RealWeight(0.5), new RealWeight(0.2));
    RealSemiring SR = new RealSemiring();
    // Weights multiply along a path and add across paths: 0.5 * 0.5 + 0.2 = 0.45, and state 1 is
    // reached with 0.5.
    assertEquals(0.45, ((RealWeight)DagBestPath.apply(M, SR)).doubleValue(), 1e-12);
    assertEquals(0.5, ((RealWeight)DagBestPath.getCosts().get(1)).doubleValue(), 1e-12);
    ForwardBackwardAcyclic.apply(M, SR);
    // Forward mass into the final state and backward mass out of the start both equal the total
    // 0.45.
    assertEquals(0.45, ((RealWeight)ForwardBackwardAcyclic.alpha.get(2)).doubleValue(), 1e-12);
    assertEquals(0.45, ((RealWeight)ForwardBackwardAcyclic.beta.get(0)).doubleValue(), 1e-12);
    // a final state that no initial state reaches adds nothing
    M.addFinalState(3);
    assertEquals(0.45, ((RealWeight)DagBestPath.apply(M, SR)).doubleValue(), 1e-12);
  }

  @Test public void weightPushMakesEveryStateStochastic() {
    FSM M = WeightPush.apply(diamond(new RealWeight(0.5), new RealWeight(0.5), new RealWeight(0.2)), new RealSemiring(), 0);
    for (int q : M.transitions.keys()) {
      double sum = 0;
      for (Transition t : M.transitions.get(q)) sum += ((RealWeight)t.weight).doubleValue();
      assertEquals(1.0, sum, 1e-12);
    }
  }

  @Test public void enumeratePathsStopsAtDeadEnds() {
    FSM M = diamond(new RealWeight(0.5), new RealWeight(0.5), new RealWeight(0.2));
    // The added arc ends in non-final state 3, so only 3 (0.2) and 1 2 (0.5 * 0.5 = 0.25) come
    // back.
    M.addTransition(new Transition(1, 4, new RealWeight(1), 3));
    LinkedList<FSMPath> paths = EnumerateFSMPaths.apply(M, new RealSemiring());
    assertEquals(2, paths.size());
    for (FSMPath p : paths)
      assertTrue(Arrays.equals(p.input, new int[] {3}) ? p.weight.equals(new RealWeight(0.2))
                 : Arrays.equals(p.input, new int[] {1, 2}) && p.weight.equals(new RealWeight(0.25)));
    paths = EnumerateFSMPaths.apply(FSM.linearAcceptor(new int[0]), null);
    assertEquals(1, paths.size());
    assertEquals(0, paths.get(0).input.length);
  }

  @Test public void pathSamplerFollowsTheDistribution() {
    SymbolTable syms = new SymbolTable();
    syms.add(Arrays.asList("a", "b", "c"));
    FSM M = new FSM(syms);
    M.addInitialState(0);
    M.addFinalState(2);
    M.addTransition(new Transition(0, 0, new RealWeight(0.0), 1));
    // Read as negative logs, exp(0) = 1, exp(-log 4) = 0.25 and exp(-log 4/3) = 0.75, so a c
    // should appear in about 3000 of 4000 draws.
    M.addTransition(new Transition(1, 1, new RealWeight(Math.log(4)), 2));
    M.addTransition(new Transition(1, 2, new RealWeight(Math.log(4 / 3.0)), 2));
    PathSampler S = new PathSampler(M);
    int c = 0;
    for (int i = 0; i < 4000; i++) {
      String in = S.sample().in;
      assertTrue(in, in.equals("a b") || in.equals("a c"));
      if (in.equals("a c")) c++;
    }
    // The binomial standard deviation is sqrt(4000 * 0.75 * 0.25), about 27, so 200 leaves about
    // seven deviations of room.
    assertEquals(3000, c, 200);
  }
}
