/*
 * Checks concept analysis, natural classes and feature conversions on three features F, G and H.
 * sigma builds four segments and keeps no reference, so tests relying on them call it first;
 * concept analysis reads a temporary tab-separated file.
 */
package edu.jhu.fsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Formal concept analysis, natural classes and feature bundles. */
public class FeatureTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static final LinkedList<String> FEATURES = new LinkedList<String>(Arrays.asList("F", "G", "H"));

  /** Segments a [- - -], b [- - +], c [- + -], d [+ - -], as in NaturalClassConverter.main. */
  static void sigma() {
    LinkedList<Segment> segments = new LinkedList<Segment>();
    segments.add(new Segment("a", new String[] {"-", "-", "-"}));
    segments.add(new Segment("b", new String[] {"-", "-", "+"}));
    segments.add(new Segment("c", new String[] {"-", "+", "-"}));
    segments.add(new Segment("d", new String[] {"+", "-", "-"}));
    new Sigma(FEATURES.toArray(new String[0]), segments);
  }

  static BitSet bits(int... i) {
    BitSet b = new BitSet();
    for (int j : i) b.set(j);
    return b;
  }

  @Test public void conceptAnalysisWithFewerValuedFeaturesThanFeatures() throws Exception {
    // Only F varies, with G and H 0 in every row: x is +F and y, z are -F, giving the concepts {x}
    // and {y, z}.
    File f = TestUtil.file(tmp, "f.tsv", "\tF\tG\tH\nx\t+\t0\t0\ny\t-\t0\t0\nz\t-\t0\t0\n");
    FormalConceptAnalysisUtils fca = new FormalConceptAnalysisUtils();
    TestUtil.run(args -> fca.apply(f.getPath()));
    assertEquals(2, fca.extensionList.length);
    assertEquals(new HashSet<BitSet>(Arrays.asList(bits(0), bits(1, 2))), fca.discovered);
  }

  @Test public void conceptLabels() {
    Concept c = new Concept(bits(0, 2), new int[] {1, 0, -1});
    // Values 1, 0, -1 print as +F, nothing and -H; the extent names follow a newline, and a null
    // feature array still compares equal.
    assertEquals("\"[+F,-H]\"", c.toString(FEATURES));
    assertEquals("\"[+F,-H]\\n{a,c}\"", c.toString(new LinkedList<String>(Arrays.asList("a", "b", "c")), FEATURES));
    assertEquals(c, new Concept(bits(0, 2), null));
  }

  @Test public void naturalClassesInRegularExpressions() {
    sigma();
    // -F covers a, b and c and +H only b, so classes become alternations while x passes through;
    // [e] matches no segment and gives ().
    assertEquals("((a|b|c))*(b)x", NaturalClassConverter.apply("([-F])*[+H]x"));
    assertEquals("()", NaturalClassConverter.apply("[e]"));

    Alphabet A = new Alphabet();
    A.featureNames = FEATURES;
    A.nSegments = 5;
    NaturalClass nc = new NaturalClass(bits(2, 3), new int[] {-1, 0, 1}, A, 0, false);
    // Values -1, 0, 1 print as -F and +H; toRegExp names ids 2 and 3 as x and y.
    assertEquals("[-F,+H]", nc.toString());
    assertEquals("(x|y)", nc.toRegExp(new LinkedList<String>(Arrays.asList("<", ">", "x", "y", "z"))));
    NaturalClass all = new NaturalClass(bits(2, 3, 4), new int[] {0, 0, 0}, A, 1, true);
    assertEquals("(^)", all.toRegExp());
    assertEquals("(^4)", new NaturalClass(bits(2, 3), null, A, 2, true).toRegExp());
    assertTrue(nc.subsetOf(all));
    // {2, 3} lies inside {2, 3, 4}, and compareTo still orders the smaller class after the larger.
    assertEquals(1, nc.compareTo(all));
    assertTrue(nc.subsumes(new int[] {0, 0, 1}, new int[] {-1, 1, 1}));
  }

  @Test public void featureConversions() {
    int[][] matrix = {{1, -1}, {1, 1}, {-1, 1}};
    // Rows are segments: +F matches rows 0 and 1, -F -G matches no row and gives null, and +G
    // alone picks rows 1 and 2.
    assertArrayEquals(new boolean[] {true, true, false}, FeatureConverter.toBoolean(new int[] {1, 0}, matrix));
    assertNull(FeatureConverter.toBoolean(new int[] {-1, -1}, matrix));
    assertArrayEquals(new int[] {1, 2}, FeatureConverter.toSegments(new int[] {0, 1}, matrix));
    int[][] key = {{1, 2}, {3}};
    assertEquals("(1|2)(0|4)*(3)", FeatureConverter.toRegexp(new int[] {0, 1}, key, new boolean[] {false, true, true, true, false}));
    LinkedList<String> names = new LinkedList<String>(Arrays.asList("#", "p", "a"));
    // The boundary id 0 is left out and the names are joined by spaces.
    assertEquals("p a", FeatureConverter.toForm(new int[] {0, 1, 2, 0}, names));
    assertEquals("*(p|a)", FeatureConverter.toSymbolConstraint(new int[] {0}, new int[][] {{1, 2}}, names));
    assertEquals("[+F,-G]", FeatureConverter.toFeatureMatrix(new int[] {1, -1, 0}, FEATURES));
    // The ^ prefix still parses to {0, 1, -1}, and FeatureCount counts the two nonzero values of
    // {1, 0, -1}.
    assertArrayEquals(new int[] {0, 1, -1}, FeatureConverter.toFeatureArray("[^+G,-H]", FEATURES));
    assertEquals(2, FeatureCount.apply(new int[] {1, 0, -1}));
  }

  @Test public void featureMatricesAndSegments() {
    sigma();
    FeatureMatrix minusF = new FeatureMatrix("[-F]");
    FeatureMatrix plusH = new FeatureMatrix("[+H, -G]");
    // -F and +H -G merge to - - +, -F with +F conflicts to null, and priorityUnify lets the first
    // matrix's +F win.
    assertArrayEquals(new String[] {"-", "-", "+"}, FeatureMatrix.unify(minusF, plusH).value);
    assertNull(FeatureMatrix.unify(minusF, new FeatureMatrix("[+F]")));
    assertArrayEquals(new String[] {"+", "-", "+"}, FeatureMatrix.priorityUnify(new FeatureMatrix("[+F]"), FeatureMatrix.unify(minusF, plusH)).value);
    // b is - - + and fits [+H, -G], c's +G does not, and e is no segment.
    assertTrue(SegmentToFeatures.apply("b").subsumes(plusH));
    assertFalse(SegmentToFeatures.apply("c").subsumes(plusH));
    assertNull(SegmentToFeatures.apply("e"));

    assertEquals("b", FeaturesToSegment.apply(plusH).segment.toString());
    // An all-dot bundle maps to the empty segment, shared as EPSILON.
    Segment epsilon = FeaturesToSegment.apply(new FeatureMatrix(new String[] {".", ".", "."}));
    assertEquals("", epsilon.segment.toString());
    assertSame(epsilon, FeaturesToSegment.EPSILON);
  }
}
