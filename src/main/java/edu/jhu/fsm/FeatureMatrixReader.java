package edu.jhu.fsm;

import com.infomata.data.DataFile;
import com.infomata.data.DataFileFactory;
import com.infomata.data.DataRow;
import com.infomata.data.TabFormat;

import java.io.File;

/**
 * Reads a tab-separated segment-by-feature table into an Alphabet: the first row holds the
 * feature names, each later row a segment name and its values; segments keep the file's order.
 */
public class FeatureMatrixReader {

  public static Alphabet apply(String filename) throws Exception {
    Alphabet alphabet = new Alphabet();
    DataFile read = DataFileFactory.createReader("UTF-8");
    read.setDataFormat(new TabFormat());
    try {
      read.open(new File(filename));
      DataRow row = read.next();
      // Empty cells, such as the corner above the segment column, are skipped, so featureNames
      // holds only named features.
      for (int i = 0; i < row.size(); i++)
        if (!row.getString(i).equals("")) alphabet.featureNames.add(row.getString(i));
      // Only the first column is kept; the feature values of each segment are not stored in the
      // Alphabet.
      for (row = read.next(); row != null; row = read.next())
        alphabet.segmentNames.add(row.getString(0));
    } finally {
      // Closes the file even when reading fails.
      read.close();
    }
    // Set after reading, so nSegments equals the number of data rows.
    alphabet.nSegments = alphabet.segmentNames.size();
    return alphabet;
  }

}
