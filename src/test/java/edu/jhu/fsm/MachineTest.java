/*
 * Unit tests that build small machines with the FSM and FSMUtil factories, edit them in place or
 * on copies, and check the result. Most checks run the input side through TestUtil.accepts, where
 * -1 arcs are free, or count arcs with TestUtil.countTransitions. symbols() gives each caller a
 * fresh three-symbol table. The bounded acceptors are expected to accept strings that start and
 * end with symbol 0. Every test builds its own machines, so no test depends on another.
 */
package edu.jhu.fsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.BitSet;

import org.junit.Test;

/** Building and editing machines, fixed-shape machines, traversals and the array snapshot. */
public class MachineTest {

  /**
   * A new table on each call, so a test that edits it cannot affect another test; "#" serves as
   * both the word-begin and the word-end symbol.
   */
  static SymbolTable symbols() {
    SymbolTable syms = new SymbolTable();
    syms.add(Arrays.asList("#", "a", "b"));
    syms.setWordBegin("#");
    syms.setWordEnd("#");
    return syms;
  }

  /**
   * M reads 1 then 2 along 0 -> 1 -> 2; the two extra arcs give prune something to remove.
   */
  @Test public void editCopyRenameAndPrune() {
    FSM M = FSM.linearAcceptor(new int[] {1, 2});
    M.addTransition(new Transition(7, 1, 8));   // unreachable and dead
    M.addTransition(new Transition(1, 3, 9));   // dead end
    FSM C = M.copy();
    // Only the copy loses the first arc of the chain, and M still accepts 1 2, so the copy does
    // not share arc lists with M.
    C.removeTransition(new Transition(0, 1, 1));
    assertTrue(TestUtil.accepts(M, 1, 2));
    assertFalse(TestUtil.accepts(C, 1, 2));

    // After pruning, only the chain's two arcs are expected to remain; the arcs touching states 7,
    // 8 and 9 are gone.
    M.prune();
    assertEquals(2, TestUtil.countTransitions(M));
    // The test expects renameStates(10) to return 3, the count of states left, with numbering
    // starting at 10 so the initial state becomes 10.
    assertEquals(3, M.renameStates(10));
    assertTrue(M.initials.contains(10));
    assertTrue(TestUtil.accepts(M, 1, 2));
  }

  /**
   * The chain maps 1 to 3 and 2 to 4; each operation works on a copy, so M stays the same for the
   * next check.
   */
  @Test public void relabelAndReverse() {
    FSM M = FSM.linearAcceptor(new int[] {1, 2}, new int[] {3, 4});
    assertTrue(TestUtil.accepts(M.copy().reverse(), 2, 1));
    assertTrue(TestUtil.accepts(M.copy().invert(), 3, 4));
    assertTrue(TestUtil.accepts(M.copy().proj2to1(), 3, 4));
    assertTrue(TestUtil.accepts(M.copy().copy2to1(), 3, 4));
    FSM P = M.copy().proj1to2();
    // Accepting the empty string means the input labels along P's path are -1, which accepts
    // skips; the old input label 1 now sits on the output side.
    assertTrue(TestUtil.accepts(P));
    assertEquals(1, P.transitions.get(0).get(0).output);
    assertEquals(1, M.copy().copy1to2().transitions.get(0).get(0).output);
  }

  @Test public void weightsPathsAndSorting() {
    FSM M = HopcroftUllmanConstruction.apply("(1|2)(3|4)");
    // Two choices for each of two positions give 2 × 2 = 4 paths.
    assertEquals(4.0, M.countPaths(), 1e-9);
    M.resetWeights(new IntegerWeight(2));
    // All arcs now carry the same weight value, so the test expects weightMap to hold a single
    // entry.
    assertEquals(1, M.weightMap.size());
    M.mapWeights(w -> new IntegerWeight(((IntegerWeight)w).intValue() + 1));
    assertEquals(new IntegerWeight(3), M.transitions.get(M.transitions.keys()[0]).get(0).weight);

    FSM S = FSM.sigmaStarAcceptor(symbols());
    // The comparator sorts by descending input, so the first arc of state 0 reads 2, the largest
    // of the symbols 0, 1 and 2.
    S.sortTransitions((t1, t2) -> t2.input - t1.input);
    assertEquals(2, S.transitions.get(0).get(0).input);
  }

  @Test public void printsDotAndOpenFST() throws Exception {
    FSM M = FSM.linearAcceptor(new int[] {1});
    String dot = M.toString(new Alphabet(symbols()));
    // The initial state is printed bold and the final state with a double border; the input 1 is
    // printed by its name "a".
    assertTrue(dot.contains("0 [style=bold]\n1 [peripheries=2]\n0 -> 1 [label=\"a : -( 0.0)\"]"));
    // toStringOpenFST prints instead of returning a string, so its output is captured through
    // TestUtil.run.
    String out = TestUtil.run(args -> M.toStringOpenFST());
    assertTrue(out.startsWith("0\t1\t2\t0\tnull\n"));
  }

  @Test public void fixedShapeMachines() {
    // Row i lists the symbols allowed at position i: position 0 allows 1 and 2, and position 1
    // allows only 2. So 1 2 is accepted and 1 1 is not.
    boolean[][] in = {{false, true, true}, {false, false, true}};
    FSM B = FSM.linearAcceptor(in, null);
    assertTrue(TestUtil.accepts(B, 1, 2));
    assertFalse(TestUtil.accepts(B, 1, 1));
    // The same idea with bit sets: position 0 allows only 2 and position 1 allows only 1.
    BitSet[] bits = {new BitSet(), new BitSet()};
    bits[0].set(2);
    bits[1].set(1);
    assertTrue(TestUtil.accepts(FSM.linearAcceptor(bits, bits), 2, 1));

    SymbolTable syms = symbols();
    // Three input symbols times three output symbols gives 9 arcs.
    assertEquals(9, TestUtil.countTransitions(FSM.sigmaStarToSigmaStarAcceptor(syms)));
    // The FSM and FSMUtil versions are checked against the same strings; an unmarked string such
    // as 1 2 is rejected.
    for (FSM M : new FSM[] {FSM.boundedSigmaStarAcceptor(syms), FSMUtil.boundedSigmaStarAcceptor(syms)}) {
      assertTrue(TestUtil.accepts(M, 0, 1, 2, 0));
      assertFalse(TestUtil.accepts(M, 1, 2));
    }
    // With bounds 1 and 2, zero or three symbols between the 0 markers are rejected, and one or
    // two are accepted.
    for (FSM M : new FSM[] {FSM.boundedTrellisAcceptor(syms, 1, 2), FSMUtil.boundedTrellisAcceptor(syms, 1, 2)}) {
      assertFalse(TestUtil.accepts(M, 0, 0));
      assertTrue(TestUtil.accepts(M, 0, 1, 0));
      assertTrue(TestUtil.accepts(M, 0, 1, 2, 0));
      assertFalse(TestUtil.accepts(M, 0, 1, 2, 1, 0));
    }
    // The names "b" and "a" are looked up in the table and read as symbols 2 and 1.
    assertTrue(TestUtil.accepts(FSMUtil.linearAcceptor(syms, new String[] {"b", "a"}), 2, 1));
    assertTrue(TestUtil.accepts(FSMUtil.linearAcceptor(syms, in, null), 2, 2));
    assertTrue(TestUtil.accepts(FSMUtil.linearAcceptor(syms, bits, null), 2, 1));
    assertTrue(TestUtil.accepts(FSMUtil.sigmaStarAcceptor(syms), 2, 0, 1));
    assertEquals(9, TestUtil.countTransitions(FSMUtil.sigmaStarToSigmaStarAcceptor(syms)));
  }

  @Test public void nGramKernelWritesEveryBigram() {
    Alphabet A = new Alphabet(symbols());
    A.nSegments = 2;
    FSM K = FSM.nGramOutputKernel(A, 2);
    // The test expects 6 arcs and 2 final states for two segments with bigrams.
    assertEquals(6, TestUtil.countTransitions(K));
    assertEquals(2, K.finals.size());
    // The history kept on the state reached by reading 1 from state 0 is expected to be just {1}.
    NGramHistory h = (NGramHistory)K.stateDecorator.get(K.transitions.get(0).get(1).dest);
    assertArrayEquals(new int[] {1}, h.h);
  }

  @Test public void traversals() {
    FSM M = FSM.linearAcceptor(new int[] {1, 2, 3});
    // The arc 0 -> 2 is a shortcut, and 5 -> 0 leaves a state that nothing reaches.
    M.addTransition(new Transition(0, 4, 2));
    M.addTransition(new Transition(5, 4, 0));
    // The states 0 to 3 are reachable; state 5 is not.
    assertEquals(4, AccessibleStates.apply(M).size());
    // State 2 is one step from state 0 through the shortcut, not two steps through state 1.
    assertEquals(1, BreadthFirstVisit.apply(M).get(2));
    // The unreachable state 5 is not part of the expected order.
    assertArrayEquals(new int[] {0, 1, 2, 3}, TopologicalSort.apply(M).toArray());
  }

  @Test public void quickSnapshotIndexesTransitionsByState() {
    FSM M = FSM.linearAcceptor(new int[] {5, 6});
    FSMQuick Q = new FSMQuick(M, new RealSemiring());
    // renaming numbers the final state before the middle one
    assertArrayEquals(new int[] {0, 2, 1}, Q.topologicalOrder);
    // After renaming, the middle state is 2, and its only arc reads 6.
    assertEquals(6, Q.transitions[2][0].input);
    assertEquals(3, Q.stateDepth.length);
    // The snapshot prints the missing output label as -1.
    assertTrue(Q.toString().contains("2 -> 1 [label=\"6 : -1( 0.0)\"]"));
  }
}
