/*
 * Starts each program through its main via TestUtil.run and checks the text it printed, while
 * System.out is pointed at a buffer. Some programs read files written to a JUnit temporary folder;
 * the rest take no arguments and run on input built into them. Most checks look for fragments of
 * the output or count them with count, so other lines in the output do not affect them. FEATURES
 * is a tab-separated feature table used by three of the tests.
 */
package edu.jhu.fsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each program started through its main, as the README starts it, on input made here. */
public class ProgramsTest {

  /**
   * JUnit makes a new empty folder before each test and deletes it afterwards.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The header row starts with a tab, so the first column holds segment names. Rows a, i, p and b
   * get +/- values, and the four boundary symbols get 0 for every feature. In file order, a is 0,
   * i is 1, p is 2, b is 3, <# is 4, #> is 5, <#<# is 6 and #>#> is 7.
   */
  static final String FEATURES = "\tsyllabic\tconsonantal\tvoice\n"
    + "a\t+\t-\t+\ni\t+\t-\t+\np\t-\t+\t-\nb\t-\t+\t+\n"
    + "<#\t0\t0\t0\n#>\t0\t0\t0\n<#<#\t0\t0\t0\n#>#>\t0\t0\t0\n";

  File file(String name, String text) throws Exception {
    return TestUtil.file(tmp, name, text);
  }

  /**
   * Pattern.quote makes part a literal, and the limit -1 keeps trailing empty strings, so a match
   * at the very end is counted. For example, "a=b=" split on "=" gives "a", "b" and "", which
   * counts as 2.
   */
  static int count(String text, String part) {
    return text.split(Pattern.quote(part), -1).length - 1;
  }

  @Test public void fsmFileReaderPrintsDotAndGivesOneLabelLinesNoOutput() throws Exception {
    // "0 -> 1 1 2" gives input 1 and output 2; "1 -> 2 3 / 0.5" has one label and a weight, and
    // its output is printed as -1.
    File f = file("m.txt", "initial { 0 }\nfinal { 2 }\n0 -> 1 1 2\n1 -> 2 3 / 0.5\n");
    String out = TestUtil.run(FSMFileReader::main, f.getPath());
    assertTrue(out.contains("0 [style=bold]"));
    assertTrue(out.contains("2 [peripheries=2]"));
    assertTrue(out.contains("0 -> 1 [label=\"1 : 2( 0.0)\"]"));
    assertTrue(out.contains("1 -> 2 [label=\"3 : -1/0.5( 0.0)\"]"));
  }

  @Test public void hopcroftUllmanPrintsTheMinimalMachine() throws Exception {
    // The minimal machine for this expression has two states: loops on 1 and 2 at the start state,
    // and arcs on 3 and 4 to the final state, which makes four labels.
    String out = TestUtil.run(HopcroftUllmanConstruction::main, "-regexp", "(1|2)*(3|4)");
    assertTrue(out.startsWith("(1|2)*(3|4)\n"));
    assertTrue(out.contains("0 [style=bold]\n1 [peripheries=2]\n"));
    for (String arc : new String[] {"0 -> 0 [label=\"1 ", "0 -> 0 [label=\"2 ", "0 -> 1 [label=\"3 ", "0 -> 1 [label=\"4 "})
      assertTrue(arc, out.contains(arc));
    assertEquals(4, count(out, "label="));
  }

  @Test public void sigmaPrintsSegmentsWithFeatures() throws Exception {
    // The first row names the features; each later row is a segment and its values.
    file("sym", "high back\ni + -\nu + +\n");
    String out = TestUtil.run(Sigma::main, "-dir", tmp.getRoot().getPath(), "-sym", "sym");
    assertEquals("[i -> [+, -], u -> [+, +]]\n", out);
    try {
      // fail() throws an AssertionError, which is not a RuntimeException, so a missing error here
      // still fails the test.
      Sigma.main(new String[] {"-dir", tmp.getRoot().getPath(), "-sym", "none"});
      fail();
    } catch (RuntimeException e) {}
  }

  @Test public void formalConceptAnalysisExploresEveryValuedFeature() throws Exception {
    String out = TestUtil.run(FormalConceptAnalysisUtils::main, file("f.tsv", FEATURES).getPath());
    // In FEATURES only p (row 2) is -voice, while a, i and b (rows 0, 1 and 3) are +voice; the
    // 0-valued boundary rows belong to neither set.
    assertTrue(out.contains("-voice -> {2}\n"));
    assertTrue(out.contains("+voice -> {0, 1, 3}\n"));
    // six valued features from three features: the last ones are explored too
    assertTrue(out.contains("<{5},{0, 1, 2, 3, 4}> : {0, 1, 3}\n"));
    assertTrue(out.contains("<{0, 5},{4}> : {3}\n"));
  }

  @Test public void corpusReaderCountsFormsAndSkipsBlankLines() throws Exception {
    // The blank line is skipped, and "b i" has no count and is counted once.
    String out = TestUtil.run(CorpusReader::main, file("f.tsv", FEATURES).getPath(),
                              file("c.tsv", "p a\t3\n\nb i\np a\t2\n").getPath());
    // "p a" is 2, 0 between <# (4) and #> (5), with 3 + 2 = 5 tokens.
    assertTrue(out.contains("[4, 2, 0, 5] (5)\n"));
    assertTrue(out.contains("[4, 3, 1, 5] (1)\n"));
    // There are two distinct forms and 5 + 1 = 6 tokens, all of length 2, so every token falls
    // into the length-2 slot.
    assertTrue(out.contains("types: 2\ntokens: 6\nempirical length distrib: [0, 0, 6]\n"));
  }

  @Test public void corpusPrintsFormsWithNames() throws Exception {
    String out = TestUtil.run(Corpus::main, file("f.tsv", FEATURES).getPath(), file("c.tsv", "b a\t4\n").getPath());
    // This program brackets forms with <#<# (6) and #>#> (7) instead, and prints the names next to
    // the indices.
    assertTrue(out.contains("[6, 3, 0, 7] (4) -> <#<# b a #>#>"));
  }

  @Test public void constraintCompilerRunsBothExamples() throws Exception {
    assertEquals(4, count(TestUtil.run(ConstraintCompiler::main), "digraph"));
  }

  @Test public void contendersSemiringKeepsTheUnboundedCandidates() throws Exception {
    // The whole output is compared exactly, so any change in the candidates or their order fails
    // the test.
    assertEquals("[[0, 0, 0, 0, 0, 0, -1, -2, -2, -1, -4, -1, -2, 0], [0, 0, 0, 0, 0, 0, -1, -4, -4, 0, -2, -3, -1, 0]]\n",
                 TestUtil.run(ContendersSemiring::main));
  }

  @Test public void contextConstraintCompilerSumsMarks() throws Exception {
    String out = TestUtil.run(ContextConstraintCompiler::main);
    assertTrue(out.contains("{0=-1, 1=1} -> 0.0\n"));
    assertTrue(out.contains("{1=1} -> 1.0\n"));
  }

  @Test public void contextFSMPrintsItsMachines() throws Exception {
    String out = TestUtil.run(ContextFSM::main);
    assertTrue(out.contains("0 -> <w> (initial boundary)\n"));
    assertTrue(out.contains("\n8\n"));
    assertEquals(3, count(out, "digraph"));
  }

  @Test public void fsmTestRunsToItsEnd() throws Exception {
    assertEquals(11, count(TestUtil.run(FSMTest::main), "digraph"));
  }

  @Test public void featureConverterReadsClassNames() throws Exception {
    assertEquals("[0, -1, 1]\n[-1, 0, 1]\n", TestUtil.run(FeatureConverter::main));
  }

  @Test public void genericBestPathSumsTheChainThenOneAfterPushing() throws Exception {
    // The first "3=" value found is the one from before pushing, and the second is the one after.
    Matcher before = Pattern.compile("3=([0-9.]+)").matcher(TestUtil.run(GenericBestPath::main));
    assertTrue(before.find());
    // With e2 = 2e^-2, the sum of e2^k for k ≥ 1 is e2 / (1 - e2), about 0.371.
    double e2 = 2 * Math.exp(-2);
    assertEquals(e2 / (1 - e2), Double.parseDouble(before.group(1)), 1e-9);
    assertTrue(before.find());
    assertEquals(1.0, Double.parseDouble(before.group(1)), 1e-9);
  }

  @Test public void hmmTransitionPrintsMeanAndVariance() throws Exception {
    assertEquals("0 -> 0 [label=\"0 : 0 [[1.0, 2.0];1.0I]( 0.0)\"]\n", TestUtil.run(HMMTransition::main));
  }

  @Test public void markListWeightPrintsMarksInKeyOrder() throws Exception {
    assertEquals("{0=1, 1=-1}\n{0=1, 1=-1, 2=-1, 3=1}\n", TestUtil.run(MarkListWeight::main));
  }

  @Test public void naturalClassConverterExpandsBundles() throws Exception {
    String out = TestUtil.run(NaturalClassConverter::main);
    assertTrue(out.contains("([+F])?([-F])*([+F,-G,-H]) : ((d))?((a|b|c))*((d))\n"));
    assertTrue(out.contains("[c] : (c)\n"));
  }

  @Test public void pathCompressorCountsPaths() throws Exception {
    String out = TestUtil.run(PathCompressor::main);
    // Path counting is expected to put weights 2.0 and 3.0 on arcs labelled 1, with five arcs in
    // all.
    assertTrue(Pattern.compile("\\d+ -> \\d+ \\[label=\"1 : -1/2.0").matcher(out).find());
    assertTrue(Pattern.compile("\\d+ -> \\d+ \\[label=\"1 : -1/3.0").matcher(out).find());
    assertEquals(5, count(out, "label="));
  }

  @Test public void stateOrdersPairs() throws Exception {
    assertTrue(TestUtil.run(State::main).endsWith("Q = [\"(1,1)\", \"(1,2)\", \"(4,2)\"]\n"));
  }

  @Test public void transitionPrintsADotEdge() throws Exception {
    assertEquals("0 -> 0 [label=\"0 : 0( 0.0)\"]\n", TestUtil.run(Transition::main));
  }

  @Test public void transitiveReductionLeavesAChain() throws Exception {
    // Only three arcs are expected to remain.
    assertEquals(3, count(TestUtil.run(TransitiveReductionAcyclic::main), "label="));
  }

  @Test public void treeReductionLeavesAChain() throws Exception {
    assertEquals(3, count(TestUtil.run(TreeReductionAcyclic::main), "label="));
  }

  @Test public void weightPushGivesProbabilitiesThatSumToOne() throws Exception {
    String out = TestUtil.run(WeightPush::main);
    // Only the last printed machine, the one after pushing, is checked.
    String last = out.substring(out.lastIndexOf("digraph"));
    // Group 1 is the source state and group 2 is the weight after "/". E and - are allowed so that
    // weights in scientific notation also parse.
    Matcher m = Pattern.compile("(\\d+) -> \\d+ \\[label=\"[^/]*/([0-9.E-]+)\\(").matcher(last);
    Map<String, Double> sums = new HashMap<String, Double>();
    while (m.find()) sums.merge(m.group(1), Double.parseDouble(m.group(2)), Double::sum);
    assertEquals(3, sums.size());
    for (double sum : sums.values()) assertEquals(1.0, sum, 1e-9);
  }
}
