/*
 * Reads a tab-separated file into a Corpus, one word per row, with space-separated segment names
 * in column one and an optional frequency in column two. Each row is optionally wrapped in
 * boundary symbols, mapped to alphabet indices and passed to Corpus.updateCounts. When storeData
 * is set, a separate form-to-count map is built and replaces the corpus's own map at the end, and
 * the total frequency overwrites the corpus size.
 */
package edu.jhu.fsm;

import com.infomata.data.DataFile;
import com.infomata.data.DataFileFactory;
import com.infomata.data.DataRow;
import com.infomata.data.TabFormat;

import edu.jhu.util.Counter;
import edu.jhu.util.IntArrayComparator;

import java.io.File;
import java.util.Arrays;
import java.util.TreeMap;

public class CorpusReader {

  static String enc = "UTF-8";
  static int MAXIMUM_WORD_SIZE = 100;

  static int verbosity = 0;

  public static Corpus apply(String filename, Alphabet alphabet, String initialWordBoundary, String finalWordBoundary, boolean addWordBoundaries, int beta, boolean storeData) throws Exception {

    DataFile read = DataFileFactory.createReader(enc);
    read.setDataFormat(new TabFormat());
    Corpus corpus = new Corpus(alphabet.nSegments, storeData);
    TreeMap<int[],Counter> data = storeData ? new TreeMap<int[],Counter>(new IntArrayComparator()) : null;
    // One buffer is reused for every word; a word of more than MAXIMUM_WORD_SIZE segments,
    // counting boundaries, throws ArrayIndexOutOfBoundsException.
    int[] config = new int[MAXIMUM_WORD_SIZE];
    int[] item = null;
    int corpusSize = 0;
    int segIndex = 0;
    int len = 0, freq = 0;

    try {
      read.open(new File(filename));
      DataRow row = read.next();
      while (row != null) {

        // Rows that are empty or hold a single empty field are skipped and not counted.
        if (row.size() == 0 || (row.size() == 1 && row.getString(0).equals(""))) {
          row = read.next();
          continue;
        }

        // For example, row "a b" with boundaries "<#" and "#>" becomes "<# a b #>", which is four
        // segments.
        String form = addWordBoundaries ? (initialWordBoundary + " " + row.getString(0) + " " + finalWordBoundary) : row.getString(0);
        String[] segments = form.split(" ");
        System.out.println(Arrays.toString(segments));
        len = segments.length;
        for (int i=0; i < len; i++) {
          segIndex = alphabet.segmentNames.indexOf(segments[i]);

          if (segIndex == -1) {
            System.out.println("Error: cannot find an index for segment ___" + segments[i] + "___");
            System.exit(1);
          }
          config[i] = segIndex;
        }

        if (row.size() >= 2) {
          // A second column that does not parse as an integer gives frequency 1.
          try { freq = Integer.parseInt(row.getString(1)); } catch (Exception e) { freq = 1; }
        } else {
          freq = 1;
        }
        // Beta is added only to positive frequencies, so freq 3 with beta 1 gives 4, while 0 stays
        // 0.
        if (freq > 0) { freq += beta; }

        // Only positive frequencies reach updateCounts, but the local map and corpusSize below
        // still take every row's frequency.
        if (freq > 0) {
          corpus.updateCounts(config, 0, len, freq);
        }

        if (storeData) {
          item = new int[len];
          System.arraycopy(config, 0, item, 0, len);
          if (data.containsKey(item)) {
            data.get(item).value += freq;
          } else {
            Counter counter = new Counter(freq);
            data.put(item, counter);
          }
        }
        corpusSize += freq;

        if (verbosity > 9) {
          int[] configTmp = Arrays.copyOf(config, len);
          System.out.println(Arrays.toString(configTmp) + "\t" + freq);
        }

        // next line
        row = read.next();
      }

    } finally {
      read.close();
    }

    // This map replaces the one updateCounts filled, and it also holds rows whose frequency was
    // not positive.
    if (storeData) { corpus.data = data; }
    corpus.size = corpusSize;

    return corpus;
  }


  //---------------------------------------------------------------------------
  // Testing

  public static void main(String[] args) throws Exception {
    String initialWordBoundary = "<#";
    String finalWordBoundary = "#>";

    Alphabet alphabet = FeatureMatrixReader.apply(args[0]);
    Corpus corpus = apply(args[1], alphabet, initialWordBoundary, finalWordBoundary, true, 0, true);
    for (int[] item : corpus.data.keySet()) {
      System.out.println(Arrays.toString(item) + " (" + corpus.data.get(item) + ")");
    }
    System.out.println("types: " + corpus.data.size());
    System.out.println("tokens: " + corpus.size);
    System.out.println("empirical length distrib: " + Arrays.toString(corpus.empiricalLengthDistrib));
  }
}
