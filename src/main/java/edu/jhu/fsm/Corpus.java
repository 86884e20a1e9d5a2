package edu.jhu.fsm;

import cern.jet.random.Poisson;
import cern.jet.random.engine.MersenneTwister;

import edu.jhu.util.CartesianProductIterator;
import edu.jhu.util.Counter;
import edu.jhu.util.DiscreteDistribution;
import edu.jhu.util.IntArrayComparator;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

/**
 * This holds token counts for words encoded as arrays of segment indices. When storeData is set,
 * it also keeps the distinct forms and their frequencies.
 */
public class Corpus {

  // Number of segments in the alphabet.
  public int N = 0;

  public CartesianProductIterator CPI = null;

  public int[] empiricalLengthDistrib = null;

  // Current number of tokens in the corpus
  public int size = 0;

  //
  // Data Structures For Storing Raw Corpus Data
  // 

  public boolean storeData = false;
  
  // Size of compiled data structures. If this value is 0, then this Corpus is not compiled.
  public int data_size = 0;
  // Set to: sum of data_freq
  public int total_data_freq;
  // Size: data_size x variable, stores integer arrays from the keys of data
  public int[][] data_key = null;
  // Size: data_size, stores integer frequency values from the values of data
  public int[] data_freq = null;

  // TreeMap-based storage of the corpus forms and their frequencies
  public TreeMap<int[],Counter> data = null;
  /**
   * Every stored token is kept, including repeats, in the order it was added.
   */
  public LinkedList<int[]> rawData = null;

  int verbosity = 10;

  public Corpus(int N_, boolean storeData_) {
    N = N_;
    storeData = storeData_;
    empiricalLengthDistrib = new int[0];
    size = 0;
    if (storeData) {
      data = new TreeMap<int[],Counter>(new IntArrayComparator());
      rawData = new LinkedList<int[]>();
    }
    reset();
  }

  public void reset() {
    empiricalLengthDistrib = new int[0];
    size = 0;
    if (data != null) { data.clear(); }
    if (rawData != null) { rawData.clear(); }
  }

  // Assuming that data structures are up-to-date, compile the data objects.
  public void compile() {
    data_size = data.size();
    data_key = new int[data_size][];
    data_freq = new int[data_size];
    total_data_freq = 0;
    int index = 0;
    for (Map.Entry<int[],Counter> e : data.entrySet()) {
      data_key[index] = e.getKey();
      data_freq[index] = e.getValue().intValue();
      total_data_freq += data_freq[index];
      index++;
    }
  }

  public void updateCounts(int[] config, int start, int end) {
    updateCounts(config, start, end, 1);
  }

  // Transform config to counter key, increment its value, and possibly
  // update rawData.
  public void updateCounts(int[] config, int start, int end, int freq) {
    if (start < 0 || start > end) { System.out.println("Incorrect bounds for updateCounts()"); }
    size += freq;
    // The 2 subtracts the two boundary positions, so the slice [0,12) is recorded as length 10. A
    // slice shorter than 2 gives a negative index here.
    int configLength = (end-start)-2;

    if (empiricalLengthDistrib.length > configLength) {
      empiricalLengthDistrib[configLength] += freq;
    } else {
      // The array grows so that index configLength exists. Any new gap entries start at 0.
      empiricalLengthDistrib = Arrays.copyOf(empiricalLengthDistrib, configLength+1);
      empiricalLengthDistrib[configLength] = freq;
    }
    
    if (storeData) {
      // A fresh copy is needed because callers reuse config. The TreeMap compares keys by content
      // through IntArrayComparator.
      int[] tmp = new int[end-start];
      System.arraycopy(config, start, tmp, 0, end-start);

      if (data.containsKey(tmp)) {
        data.get(tmp).value += freq;
      } else {
        data.put(tmp, new Counter(freq));
      }
      
      rawData.add(tmp);
    }
  }
    
  //---------------------------------------------------------------------------
  // Count the positions in a string that match a compiled constraint.
  // Each constraint length has its own optimized function.

  // This is a wrapper function.
  // INPUTS:
  //     y: not yet compiled
  //     c: pre-compiled boolean constraints
  //     segmentMask: when not null, only segments flagged in it are looked at;
  //          all others are skipped over
  public int count1(int[] y, boolean[][] c) { return count1(y, c, null); }
  public int count1(int[] y, boolean[][] c, boolean[] segmentMask) {
    switch (c.length) {
      case 0:
        return 0;
      case 1:
        return count1(y, c[0], segmentMask);
      case 2:
        return count1(y, c[0], c[1], segmentMask);
      case 3:
        return count1(y, c[0], c[1], c[2], segmentMask);
      case 4:
        return count1(y, c[0], c[1], c[2], c[3], segmentMask);
      default:
        return count1Default(y,c,segmentMask);
    }
  }

  //---------------------------------------------------------------------------
  // These constraint types are optimized to count 1-grams.
  //
  // INPUTS:
  //   y            data string indices, not yet compiled
  //   segments1    boolean constraint #1, pre-compiled, size N
  //   segmentMask  when not null, segments not flagged in it are skipped
  private int count1(int[] y, boolean[] segments1, boolean[] segmentMask) {
    int count = 0;
    for (int i : y) {
      if ((segmentMask == null || segmentMask[i]) && segments1[i]) { count++; }
    }
    return count;
  }

  //---------------------------------------------------------------------------
  // These constraint types are optimized to count 2-grams.
  //
  // INPUTS:
  //   y                       string indices, not yet compiled
  //   segments1,segments2     boolean constraints, pre-compiled, size N
  //   segmentMask             when not null, segments not flagged in it are skipped
  private int count1(int[] y, boolean[] segments1, boolean[] segments2, boolean[] segmentMask) {
    int count = 0;
    // -1 marks an empty window, so segment indices must be non-negative.
    int window_1 = -1;
    for (int i : y) {
      if (segmentMask == null || segmentMask[i]) {
        if (window_1 != -1 && segments1[window_1] && segments2[i]) { count++; }
        window_1 = i;
      }
    }
    return count;
  }

  //---------------------------------------------------------------------------
  // These constraint types are optimized to count 3-grams.
  //
  // INPUTS:
  //   y                                string indices, not yet compiled
  //   segments1,segments2,segments3    boolean constraints, pre-compiled, size N
  //   segmentMask                      when not null, segments not flagged in it are skipped
  private int count1(int[] y, boolean[] segments1, boolean[] segments2, boolean[] segments3, boolean[] segmentMask) {
    boolean segmentMaskFlag = segmentMask != null;
    int count = 0;
    int N = y.length;
    int window_1 = -1, window_2 = -1;
    for (int i : y) {
      if (segmentMask == null || segmentMask[i]) {
        if (window_1 != -1 && window_2 != -1 && segments1[window_1] && segments2[window_2] && segments3[i]) { count++; }
        // Windows shift oldest first. A match is checked against the previous two unmasked
        // segments before the current one is pushed.
        window_1 = window_2;
        window_2 = i;
      }
    }
    return count;
  }

  //---------------------------------------------------------------------------
  // This constraint type is optimized to count 4-grams.
  //
  // INPUTS:
  //   y                                          string indices, not yet compiled
  //   segments1,segments2,segments3,segments4    boolean constraints, pre-compiled, size N
  //   segmentMask                                when not null, segments not flagged in it are skipped
  private int count1(int[] y, boolean[] segments1, boolean[] segments2, boolean[] segments3, boolean[] segments4, boolean[] segmentMask) {
    int count = 0;
    int N = y.length;
    int window_1 = -1, window_2 = -1, window_3 = -1;
    for (int i : y) {
      if (segmentMask == null || segmentMask[i]) {
        if (window_1 != -1 && window_2 != -1 && window_3 != -1 && segments1[window_1] && segments2[window_2] && segments3[window_3] && segments4[i]) {
          count++; 
        }
        window_1 = window_2;
        window_2 = window_3;
        window_3 = i;
      }
    }
    return count;
  }

  //---------------------------------------------------------------------------
  // Catchall, for when |X| > 4.
  //
  public int count1Default(int[] y, int[][] c, boolean[] segmentMask) {
    System.out.println("Error: Corpus.count1Default() not implemented");
    System.exit(1);
    return -1;
  }

  public int count1Default(int[] y, boolean[][] c, boolean[] segmentMask) {
    System.out.println("Error: Corpus.count1Default() not implemented");
    System.exit(1);
    return -1;
  }

  public void print(Alphabet alphabet) {
    if (storeData) {
      for (int[] form : data.keySet()) {
        System.out.println(Arrays.toString(form) + " (" + data.get(form) + ") -> " + alphabet.decodeString(form) + "  ");
      }
      System.out.println();
    }
  }

  /**
   * This tests the generator and updateCounts only. Zero-length draws are skipped without counting
   * toward R, and each string is padded with 0 at both ends, giving the len+2 slice.
   */
  public static void test() {
    int N = 50;               // alphabet size
    int L = 10;               // expected word length
    int R = 50000;            // generate this many words to train on

    MersenneTwister mt = new MersenneTwister(new Date());
    Poisson poisson = new Poisson(L, mt);
    DiscreteDistribution empirical = new DiscreteDistribution(mt);
    double[] pdf = new double[N];
    Arrays.fill(pdf, Math.pow(N,-1));

    Corpus corpus = new Corpus(N, true);
    for (int trials=0; trials < 2; trials++) {
      int len = 0;
      int[] x = null;
      for (int r=0; r < R; ) {

        // generate a random string
        len = poisson.nextInt();
        if (len == 0) { continue; }
        x = new int[len+2];
        x[0] = 0;
        for (int i=1; i <= len; i++) {
          x[i] = empirical.nextIntNormalized(pdf);
        }
        x[len+1] = 0;

        // add to the corpus
        corpus.updateCounts(x, 0, len+2);
        r++;
        if (r % 1000 == 0) { System.out.print(". "); }
      }
      System.out.println();
    }
  }


  public static void main(String[] args) throws Exception {
    String features = args[0];
    String data = args[1];

    Alphabet alphabet = FeatureMatrixReader.apply(features);
    Corpus corpus = CorpusReader.apply(data, alphabet, "<#<#", "#>#>", true, 0, true);
    corpus.print(alphabet);
  }
}
