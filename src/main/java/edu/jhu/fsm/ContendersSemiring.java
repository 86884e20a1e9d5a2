package edu.jhu.fsm;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Semiring whose weights are sets of lexicographic weights. Summing keeps only
 * the contenders: the weights that are rated best by at least one constraint.
 */
public class ContendersSemiring extends Semiring {
  static int MAX_VALUE = Integer.MAX_VALUE;
  static int MIN_VALUE = Integer.MIN_VALUE;

  LexicographicSemiring SR = null;
  int M = 0;

  public ContendersSemiring(int numberOfConstraints) {
    M = numberOfConstraints;
    SR = new LexicographicSemiring(M);
  }

  public ContendersSemiring(LexicographicSemiring SR_) {
    M = SR_.N;
    SR = SR_;
  }

  /**
   * Every product is added to a fresh set, so two products that are equal collapse into one
   * element.
   */
  @Override
  public Weight otimes(Weight S_, Weight w_) {
    // Combine w with every lexicographic weight in S; a null S or w is zero and absorbs the product
    ContendersSemiringWeight T = new ContendersSemiringWeight();
    LexicographicWeight w = (LexicographicWeight)w_;
    if (S_ == null || w == null) {
      return getZero();
    } else {
      ContendersSemiringWeight S = (ContendersSemiringWeight)S_;
      Iterator<LexicographicWeight> i = S.iterator();
      while (i.hasNext()) {
        T.add(SR.otimes(w, i.next()));
      }
    }
    return T;
  }

  /**
   * Duplicates across S1 and S2 merge in the HashSet before pruning, so the matrix below holds
   * each distinct weight only once.
   */
  @Override
  public Weight oplus(Weight S1_, Weight S2_) {
    ContendersSemiringWeight S = new ContendersSemiringWeight();
    if (S1_ != null) {
      S.addAll((ContendersSemiringWeight)S1_);
    }
    if (S2_ != null) {
      S.addAll((ContendersSemiringWeight)S2_);
    }
    int N = S.size();

    // Convert S from a set of lexicographic weights to a matrix
    LinkedList<LexicographicWeight> S_ = S.toList();
    int[][] V = new int[N][M];
    for (int n=0; n < N; n++) {
      // The row shares the weight's own array rather than copying it; contenders() only reads V,
      // so no weight is changed.
      V[n] = (int[])S_.get(n).value();
    }

    // Find all elements in S that are judged to be the best by at least one constraint
    boolean[] candidates = new boolean[N];
    Arrays.fill(candidates, true);
    boolean[] constraints = new boolean[M];
    Arrays.fill(constraints, true);
    boolean[] contenders = new boolean[N];
    // If S is empty then N is 0, the candidate cardinality is 0 rather than 1, and both loops in
    // contenders do nothing, so the result is an empty set.
    contenders(V, candidates, constraints, contenders, N, M);

    // Get final result
    ContendersSemiringWeight T = new ContendersSemiringWeight();
    for (int n=N-1; n >= 0; n--) {
      if (contenders[n]) {
        T.add(S_.get(n));
      }
    }

    return T;
  }

  /**
   * This marks every candidate that ends up alone after repeatedly keeping the maxima of some
   * distinguishing constraint. Each recursive call strictly shrinks the candidate set because the
   * constraint it uses distinguishes the candidates, so the recursion ends. Example: rows {0,-1}
   * and {-1,0} both become contenders, one from each column.
   */
  public void contenders(
      int[][] V,            // N x M matrix of constraint violations for each candidate (i.e. lexicographic weights)
      boolean[] candidates, // array to mark which candidates are being considered (i.e. lexicographic weight list)
      boolean[] constraints,// array to mark which constraints are being considered
      boolean[] contenders, // array to mark which candidates are judged to be the best by at least one constraint
      int N, int M)         // constants: candidate count, constraint count
  {
    // With zero candidates this check fails and the recursion simply finds no distinguishing
    // constraint, so nothing gets marked.
    if (cardinality(candidates) == 1) {
      // Find candidate that is flagged and mark it as a contender
      for (int i=0; i < N; i++) {
        if (candidates[i]) contenders[i] = true;
      }
      return;
    }

    // Only look at distinguishing constraints
    boolean[] constraints_ = new boolean[M];
    for (int i=0; i < M; i++) {
      if (constraints[i] && distinguishes(V, candidates, i)) {
        constraints_[i] = true;
      }
    }

    // Recurse on the candidates that each distinguishing constraint rates highest
    for (int i=0; i < M; i++) {
      if (constraints_[i]) {
        // The original constraints array is passed down, not constraints_, so a constraint that
        // does not separate the current set can still separate a smaller one.
        contenders(V, hmax(V, candidates, i), constraints, contenders, N, M);
      }
    }
  }

  // Returns true if constraint i assigns different values to at least two of the candidates.
  //   V      N x M matrix of constraint violations for each candidate
  private boolean distinguishes(int[][] V, boolean[] candidates, int i) {
    int N = candidates.length;
    int V_i = 0;
    boolean flag = false; // set to true once first V_i is found
    for (int j=0; j < N; j++) {
      if (candidates[j]) {
        if (flag && V_i != V[j][i]) return true;
        V_i = V[j][i];
        flag = true;
      }
    }
    return false;
  }

  // V           N x M matrix of constraint violations for each candidate
  // candidates  array of flags indicated candidates to be considered
  // i           index of constraint being considered
  private boolean[] hmax(int[][] V, boolean[] candidates, int i) {
    // Find highest constraint val in 'candidates' for current constraint 'i'
    int N = candidates.length;
    // This starts at MIN_VALUE so that any real value, including MIN_VALUE itself, is accepted
    // when it is compared with == below.
    int hmax_i = Integer.MIN_VALUE;
    for (int j=0; j < N; j++) {
      if (candidates[j] && V[j][i] > hmax_i) {
        hmax_i = V[j][i];
      }
    }

    // Move maxima to return array
    boolean[] maxima_i = new boolean[N];
    for (int j=0; j < N; j++) {
      if (candidates[j] && V[j][i] == hmax_i) {
        maxima_i[j] = true;
      }
    }

    return maxima_i;
  }

  // Number of true entries in k
  private int cardinality(boolean[] k) {
    int card = 0;
    for (int i=k.length-1; i >= 0; i--) {
      if (k[i]) card++;
    }
    return card;
  }

  /**
   * This only tests equality: it returns 0 for equal weights and -1 otherwise, and two nulls are
   * equal. It gives no order, so it cannot be used for sorting or best-path choice.
   */
  @Override
  public int cmp(Weight S1_, Weight S2_) {
    boolean S1null = S1_ == null;
    boolean S2null = S2_ == null;
    if (S1null) {
      if (S2null) {
        return 0;
      } else {
        return -1;
      }
    }
    if (S2null) return -1;
    ContendersSemiringWeight S1 = (ContendersSemiringWeight)S1_;
    ContendersSemiringWeight S2 = (ContendersSemiringWeight)S2_;
    if (S1.equals(S2)) return 0;
    return -1;
  }

  @Override
  public double delta(Weight w1, Weight w2) {
    System.out.println("ContendersSemiring.delta() not implemented");
    System.exit(1);
    return 0.0;
  }

  @Override
  public Weight getOne() {
    ContendersSemiringWeight S = new ContendersSemiringWeight();
    S.add(SR.getOne());
    return S;
  }

  @Override
  public Weight getZero() {
    return null;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    return false;
  }

  public static void main(String[] args) throws Exception {
    ContendersSemiring SR = new ContendersSemiring(14);
    ContendersSemiringWeight S = new ContendersSemiringWeight();
    S.add(new LexicographicWeight(new int[] { 0, 0, 0, 0, 0, 0, -1, -2, -2, -1, -4, -1, -2, 0 }));
    S.add(new LexicographicWeight(new int[] { 0, 0, 0, 0, 0, 0, -1, -4, -4,  0, -2, -3, -1, 0 }));
    S.add(new LexicographicWeight(new int[] { 0, 0, 0, 0, 0, 0, -1, -3, -3, -1, -3, -3, -2, 0 }));

    System.out.println(SR.oplus(S, new ContendersSemiringWeight()));
  }
}
