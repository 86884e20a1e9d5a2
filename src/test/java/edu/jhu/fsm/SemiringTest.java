/*
 * Checks each semiring's oplus and otimes on small hand-picked weights, against an exact value or
 * the formula it should follow. It then checks equality, hashing and order for several weight
 * types. value() unwraps a RealWeight so that doubles can be compared within a tolerance. The
 * tests share no state.
 */
package edu.jhu.fsm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/** oplus and otimes of each semiring, and equality and order of the weights. */
public class SemiringTest {

  static double value(Weight w) {
    return ((RealWeight)w).doubleValue();
  }

  @Test public void realLogAndTropical() {
    RealWeight a = new RealWeight(0.25), b = new RealWeight(0.5);
    RealSemiring R = new RealSemiring();
    assertEquals(0.75, value(R.oplus(a, b)), 1e-12);
    assertEquals(0.125, value(R.otimes(a, b)), 1e-12);
    // odiv divides: 0.25 / 0.5 = 0.5.
    assertEquals(0.5, value(R.odiv(a, b)), 1e-12);
    LogSemiring L = new LogSemiring();
    // Log oplus is -log(e^-a + e^-b), and otimes adds the values; oplus with zero returns the
    // other operand's value.
    assertEquals(-Math.log(Math.exp(-0.25) + Math.exp(-0.5)), value(L.oplus(a, b)), 1e-12);
    assertEquals(0.75, value(L.otimes(a, b)), 1e-12);
    assertEquals(0.5, value(L.oplus(L.getZero(), b)), 1e-12);
    TropicalSemiring T = new TropicalSemiring();
    // The tropical semiring takes the minimum for oplus and adds for otimes.
    assertEquals(0.25, value(T.oplus(a, b)), 1e-12);
    assertEquals(0.75, value(T.otimes(a, b)), 1e-12);
  }

  @Test public void integerAndCount() {
    IntegerWeight a = new IntegerWeight(2), b = new IntegerWeight(3);
    IntegerSemiring I = new IntegerSemiring();
    assertEquals(new IntegerWeight(5), I.oplus(a, b));
    assertEquals(new IntegerWeight(6), I.otimes(a, b));
    // A null on the left makes oplus return the other operand object itself.
    assertSame(b, I.oplus(null, b));
    CountSemiring C = new CountSemiring();
    assertEquals(new IntegerWeight(5), C.oplus(a, b));
    assertEquals(new IntegerWeight(6), C.otimes(a, b));
  }

  @Test public void lexicographicOplusKeepsTheLargerAndOtimesAdds() {
    LexicographicWeight a = new LexicographicWeight(new int[] {1, 0}), b = new LexicographicWeight(new int[] {0, 5});
    LexicographicSemiring L = new LexicographicSemiring(2);
    // a = {1, 0} beats b = {0, 5} on the first element, so oplus returns a itself, and otimes adds
    // the elements into {1, 5}.
    assertSame(a, L.oplus(a, b));
    assertArrayEquals(new int[] {1, 5}, ((LexicographicWeight)L.otimes(a, b)).value);
    // cmp gives -1 for the weight that oplus keeps against the one it drops.
    assertEquals(-1, L.cmp(a, b));
    // zero absorbs and one is the identity, also with no size given and in the contenders of L
    assertNull(L.oplus(L.getZero(), L.getZero()));
    LexicographicSemiring unsized = new LexicographicSemiring();
    assertArrayEquals(new int[] {1, 0}, ((LexicographicWeight)unsized.otimes(unsized.getOne(), a)).value);
    assertNull(new ContendersSemiring(L).otimes(null, a));
    LexicographicDoubleSemiring D = new LexicographicDoubleSemiring(2);
    LexicographicDoubleWeight c = new LexicographicDoubleWeight(new double[] {0, 2}), d = new LexicographicDoubleWeight(new double[] {0, 1});
    // The first elements tie at 0, so the second decides, 2 against 1, and c is kept; otimes adds
    // them into {0, 3}.
    assertSame(c, D.oplus(c, d));
    assertArrayEquals(new double[] {0, 3}, ((LexicographicDoubleWeight)D.otimes(c, d)).value, 0);
    // The dense weight holds 3 at index 2 and 1 at index 5. Adding the sparse {2: 1} gives 4 at
    // index 2 and leaves 1 at index 5.
    SparseLexicographicWeight s = (SparseLexicographicWeight)new SparseLexicographicSemiring(6).otimes(
      new SparseLexicographicWeight(new int[] {2}, new int[] {1}, 1), new SparseLexicographicWeight(new LexicographicWeight(new int[] {0, 0, 3, 0, 0, 1})));
    assertArrayEquals(new int[] {2, 5}, s.indxs);
    assertArrayEquals(new int[] {4, 1}, s.vals);
    SparseLexicographicSemiring S = new SparseLexicographicSemiring(6);
    // One times one has no stored entries.
    assertEquals(0, ((SparseLexicographicWeight)S.otimes(S.getOne(), S.getOne())).len);
  }

  @Test public void productExpectationSetAndNull() {
    ProductSemiring P = new ProductSemiring(new RealSemiring(), new TropicalSemiring());
    ProductWeight p = (ProductWeight)P.oplus(new ProductWeight(new RealWeight(1), new RealWeight(4)), new ProductWeight(new RealWeight(2), new RealWeight(3)));
    // Each component uses its own semiring: the real part gives 1 + 2 = 3, and the tropical part
    // gives min(4, 3) = 3.
    assertEquals(new ProductWeight(new RealWeight(3), new RealWeight(3)), p);

    ExpectationSemiring E = new ExpectationSemiring(1);
    ExpectationSemiringWeight x = new ExpectationSemiringWeight(2, new double[] {3}), y = new ExpectationSemiringWeight(5, new double[] {7});
    ExpectationSemiringWeight xy = (ExpectationSemiringWeight)E.otimes(x, y);
    // p multiplies: 2 × 5 = 10. pv is p1·pv2 + p2·pv1 = 2·7 + 5·3 = 29, and oplus adds pv: 3 + 7 =
    // 10.
    assertEquals(10, xy.p, 0);
    assertArrayEquals(new double[] {29}, xy.pv, 0);
    assertArrayEquals(new double[] {10}, ((ExpectationSemiringWeight)E.oplus(x, y)).pv, 0);

    WeightSetSemiring W = new WeightSetSemiring(new TropicalSemiring());
    WeightSet ab = new WeightSet(new HashSet<Weight>(Arrays.asList(new RealWeight(1), new RealWeight(2))));
    // Each member is multiplied by 3 with tropical otimes: 1 + 3 = 4 and 2 + 3 = 5.
    WeightSet times = (WeightSet)W.otimes(ab, new RealWeight(3));
    assertEquals(new HashSet<Weight>(Arrays.asList(new RealWeight(4), new RealWeight(5))), times.value());
    // The union of {1, 2} and {4, 5} has four members.
    assertEquals(4, ((WeightSet)W.oplus(ab, times)).value().size());
    assertNull(W.otimes(W.getZero(), new RealWeight(3)));

    NullSemiring N = new NullSemiring();
    // The null semiring's otimes returns its first argument object itself.
    assertSame(ab, N.otimes(ab, times));
  }

  @Test public void weightsCompareAndEqualByValue() {
    MarkListWeight m1 = new MarkListWeight(), m2 = new MarkListWeight();
    m1.addMark(0, 1);
    m2.addMark(0, 1);
    assertEquals(m1, m2);
    assertEquals(m1.hashCode(), m2.hashCode());
    // The sums checked below fit marks {0=1, 2=-2}: their plain sum is 1 - 2 = -1, and weighted by
    // {1, 0, 2} it is 1·1 + (-2)·2 = -3.
    MarkListWeight m3 = (MarkListWeight)new WeightFactory_MarkList().apply(m1, m2);
    m3.addMark(2, -2);
    assertEquals(1, m1.compareTo(new MarkListWeight()));
    assertTrue(m1.compareTo(m3) < 0);
    assertEquals(new MarkListWeight(), new MarkListWeight());
    assertEquals(-1.0, m3.sumMarks(), 0);
    assertEquals(-3.0, m3.sumWeightedMarks(new double[] {1, 0, 2}), 0);
    assertEquals("{0=1}", m1.toString());

    // Here true orders before false.
    assertTrue(new BooleanArrayWeight(new boolean[] {true}).compareTo(new BooleanArrayWeight(new boolean[] {false})) < 0);
    assertEquals(new BooleanArrayWeight(new boolean[] {true}), new BooleanArrayWeight(new boolean[] {true}));
    ScalarWeightPair s = new ScalarWeightPair(1.5, new IntegerWeight(2));
    assertEquals(s, s.copy());
    // With equal scalars, the inner weights 2 and 3 decide the order.
    assertTrue(s.compareTo(new ScalarWeightPair(1.5, new IntegerWeight(3))) < 0);

    IntegerWeight2 i = new IntegerWeight2(3), j = new IntegerWeight2(3);
    assertEquals(i, j);
    assertEquals(0, i.compareTo(j));
    assertEquals(-1, i.compareTo(new IntegerWeight2(4)));
    assertNotEquals(i, new IntegerWeight2(4));
    FSM M = FSM.linearAcceptor(new int[] {1, 2});
    // Each arc gets a new IntegerWeight2 object, but equal values count once in weightMap.
    M.mapWeights(w -> new IntegerWeight2(3));
    assertEquals(1, M.weightMap.size());

    M.resetWeights(new IntegerWeight(7));
    IntegersToLexicographicWeights.apply(M);
    // IntegersToLexicographicWeights turns the integer 7 into a one-element lexicographic weight
    // {7}.
    assertArrayEquals(new int[] {7}, (int[])((LexicographicWeight)M.transitions.get(0).get(0).weight).value());
  }
}
