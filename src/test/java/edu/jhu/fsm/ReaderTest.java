/*
 * Tests the readers on small files written to a temporary folder, and the objects built from them:
 * machines, the segment list kept in Sigma, feature tables, a corpus with its suffix array, and
 * bracketed strings. Sigma and BracketedStringReader hold static state, so each test sets up what
 * it checks, and segmentFileAndIndexOf depends on the order of its own reads.
 */
package edu.jhu.fsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file readers, the corpus built from one, and bracketed strings. */
public class ReaderTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  File file(String name, String text) throws Exception {
    return TestUtil.file(tmp, name, text);
  }

  @Test public void fsmFileWithSegmentNames() throws Exception {
    Alphabet A = new Alphabet();
    A.segmentNames.addAll(Arrays.asList("#", "a", "b"));
    // Segment names turn "a" and "b" into 1 and 2, and "/ 2" is read as IntegerWeight 2.
    FSM M = FSMFileReader.read(file("m.txt", "initial { 0 }\nfinal { 1 }\n0 -> 1 a b / 2\n0 -> 0 - # # comment\n"), A);
    Transition t = M.transitions.get(0).get(0);
    assertEquals(1, t.input);
    assertEquals(2, t.output);
    assertEquals(new IntegerWeight(2), t.weight);
    // "#" starts a comment, so the second line has one label
    assertEquals(-1, M.transitions.get(0).get(1).input);
    assertEquals(-1, M.transitions.get(0).get(1).output);
  }

  @Test(expected = FileNotFoundException.class)
  public void missingFsmFile() throws Exception {
    // The missing file's FileNotFoundException is passed on to the caller unchanged.
    FSMFileReader.read(new File(tmp.getRoot(), "none.txt"));
  }

  @Test(timeout = 10000) public void segmentFileAndIndexOf() throws Exception {
    // A file holding only a header sets the feature names and leaves no segments.
    SegmentFileReader.read(file("header", "high back"));
    assertArrayEquals(new String[] {"high", "back"}, Sigma.features);
    assertEquals(0, Sigma.segments.size());
    SegmentFileReader.read(file("sym", "#\n$\n@\nt\n"));
    // Reading a file of bare symbols clears the features set by the earlier read.
    assertNull(Sigma.features);
    assertEquals(4, Sigma.segments.size());
    // indexOf counts from 1 in file order, keeps 0 for epsilon and returns -1 for a symbol that is
    // not there.
    assertEquals(1, Sigma.indexOf(new StringLabel("#")));
    assertEquals(4, Sigma.indexOf(new StringLabel("t")));
    assertEquals(0, Sigma.indexOf(StringLabel.epsilon));
    assertEquals(-1, Sigma.indexOf(new StringLabel("k")));
    new Sigma(new String[] {"k"});
    // k is found at 1, not after the four symbols read before.
    assertEquals(1, Sigma.indexOf(new StringLabel("k")));
  }

  @Test public void tierFile() throws Exception {
    // The "Tiers" header line is skipped, and the next line gives the tier names.
    assertArrayEquals(new String[] {"syllable", "foot"}, TierFileReader.read(file("tiers", "Tiers\nsyllable foot\n")));
  }

  @Test public void featureTableInFileOrder() throws Exception {
    // The first column names the segments; the other columns hold the values under each header
    // feature.
    Alphabet A = FeatureMatrixReader.apply(file("f.tsv", "\thigh\tback\nu\t+\t+\ni\t+\t-\n").getPath());
    assertEquals(Arrays.asList("high", "back"), A.featureNames);
    assertEquals(Arrays.asList("u", "i"), A.segmentNames);
    assertEquals(2, A.nSegments);
    // Indices 1 and 0 decode to i and u in file order, joined by a space.
    assertEquals("i u", A.decodeString(new int[] {1, 0}));
  }

  @Test(expected = IOException.class)
  public void missingFeatureTable() throws Exception {
    FeatureMatrixReader.apply(new File(tmp.getRoot(), "none.tsv").getPath());
  }

  @Test public void corpusCountsAndSuffixes() throws Exception {
    Alphabet A = new Alphabet();
    A.segmentNames.addAll(Arrays.asList("a", "b", "p", "<", ">"));
    A.nSegments = 5;
    // The index order is a 0, b 1, p 2, < 3 and > 4. The three tokens of "a" have length 1 and the
    // two tokens of "p a" have length 2.
    Corpus C = CorpusReader.apply(file("c.tsv", "p a\t2\na\t3\n").getPath(), A, "<", ">", true, 0, true);
    assertArrayEquals(new int[] {0, 3, 2}, C.empiricalLengthDistrib);
    C.compile();
    assertEquals(2, C.data_size);
    assertEquals(5, C.total_data_freq);
    SuffixArray S = new SuffixArray(new Projection(A), C);
    // The words are stored as [3, 2, 0, 4] with count 2 and [3, 0, 4] with count 3. Their suffixes
    // are listed in sorted order with merged counts: "a >" and ">" occur in both words, so each
    // has 2 + 3 = 5.
    assertArrayEquals(new int[][] {{0, 4}, {2, 0, 4}, {3, 0, 4}, {3, 2, 0, 4}, {4}}, S.A_key);
    assertArrayEquals(new int[] {5, 2, 3, 2, 5}, S.A_value);

    boolean[] a = {true, false, false}, b = {false, true, false};
    // Class a holds only symbol 0 and class b only symbol 1; the pair 0, 1 occurs twice in 0 1 2 0
    // 1, and the test expects 2.
    assertEquals(2, C.count1(new int[] {0, 1, 2, 0, 1}, new boolean[][] {a, b}));
    assertEquals(1, C.count1(new int[] {0, 2, 1}, new boolean[][] {a, b}, new boolean[] {true, true, false}));
    assertEquals(2, C.count1(new int[] {0, 0, 1}, new boolean[][] {a}));
  }

  @Test public void bracketedStringsGiveTierValues() {
    new Sigma(new String[] {"syl", "voice"}, new LinkedList<Segment>());
    LinkedList<Segment> sigma = new LinkedList<Segment>(Arrays.asList(
      new Segment("a", new String[] {"0", "+"}), new Segment("t", new String[] {"0", "-"})));
    // Segment t has voice "-" and a has "+"; reset runs before any string is read.
    BracketedStringReader.setState(sigma, new boolean[] {true, false});
    BracketedStringReader.reset();
    // Each result pairs a bracket mark with the segment's second value: "[" for a leading bracket,
    // "]" for a trailing one, and "|" when both are present.
    assertArrayEquals(new String[] {"[", "-"}, BracketedStringReader.segmentToFeatures("[t"));
    assertArrayEquals(new String[] {"]", "+"}, BracketedStringReader.segmentToFeatures("a]"));
    assertArrayEquals(new String[] {"|", "+"}, BracketedStringReader.segmentToFeatures("[a]"));
  }
}
