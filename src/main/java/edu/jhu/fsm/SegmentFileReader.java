package edu.jhu.fsm;

import edu.jhu.util.DefaultFileReader;

import java.io.File;
import java.io.FileReader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Reads in segments from a file with the following format:
 * <pre><code> 
 * 
 * ftrName1  ftrName2  ftrName3  ...  ftrNamen
 * segment1  ftr11     ftr12     ...  ftr1n
 * segment2  ftr21     ftr22     ...  ftr2n
 * ...       ...       ...       ...  ...
 * segmentm  ftrm1     ftrm2     ...  ftrmn
 *  
 * </code></pre> 
 * where ftrName1, ..., ftrNamen are the names of features that characterize the segments, 
 * and each following line holds a segment followed by its feature values.
 * If the first line holds a single token, the file has no features and
 * each line holds just a segment.
 *
 */

public class SegmentFileReader extends DefaultFileReader
{    
    /**
     * Tokenizer for reading examples file
     */
    static StreamTokenizer tokenizer = null; 
    static int verbosity = 10;

    /**
     * Reads in the file and stores the values in the <code>Sigma</code> object.
     * @param file the file to read
     */
    static public void read(File file) throws Exception
    {
        // Initialize everything
        Sigma.segments = new LinkedList<Segment>();
        Sigma.features = null;
        Sigma.numberOfFeatures = 0;

        Segment segment = null;
        String token = null;
        String[] ftrs = null;
        ArrayList<String> ftrs_ = null;
        
        // Initialize the tokenizer
        FileReader reader = new FileReader(file);
        tokenizer = new StreamTokenizer(reader);
        initializeStreamTokenizer(tokenizer);
        // These characters are first made ordinary, clearing any role the shared setup gave them,
        // and then made word characters so labels can contain them.
        tokenizer.ordinaryChars('#','#');  // Reset number-sign to an ordinary char
        tokenizer.ordinaryChars('$','$');  // Reset dollar-sign to an ordinary char
        tokenizer.ordinaryChars('@','@');  // Reset at-sign to an ordinary char
        

        tokenizer.wordChars('#','#'); // Then set explicitly as word char to avoid comment detection
        tokenizer.wordChars('$','$'); // Then set explicitly as word char to avoid comment detection
        tokenizer.wordChars('@','@'); // Then set explicitly as word char to avoid comment detection
        tokenizer.eolIsSignificant(true);
        
        // Read first word 
        tokenizer.nextToken();
        // Skips leading blank lines and non-word tokens until the first word or end of file.
        while (tokenizer.ttype != StreamTokenizer.TT_WORD && tokenizer.ttype != StreamTokenizer.TT_EOF)
            tokenizer.nextToken();
        token = tokenizer.sval;

        tokenizer.nextToken();
        // Two or more tokens on the first line mean it is a header of feature names; a single
        // token means it is the first segment.
        if (tokenizer.ttype != StreamTokenizer.TT_EOL) { // If segments have features, read the feature names
                
            ftrs_ = new ArrayList<String>();
            ftrs_.add(token);
            // A numeric second token would have a null sval unless the tokenizer setup parses
            // numbers as words.
            ftrs_.add(tokenizer.sval);
            
            // Read feature names into list
            tokenizer.nextToken();
            // The header ends at a line break or at the end of the file.
            while (tokenizer.ttype != StreamTokenizer.TT_EOL && tokenizer.ttype != StreamTokenizer.TT_EOF) {
                ftrs_.add(tokenizer.sval);
                tokenizer.nextToken();
            }
            // Convert features list to array
            Sigma.features = new String[ftrs_.size()];
            ftrs_.toArray(Sigma.features);
            Sigma.numberOfFeatures = Sigma.features.length;
        }
        else { // If segments do not have features, add first segment
            // The first line is a segment only when no features exist, so with a header the first
            // segment comes on the next line.
            Sigma.segments.add(new Segment(token, null));
        }

        
        // Read any additional segments         
        while (tokenizer.ttype != StreamTokenizer.TT_EOF) {
            // The token is read at the top of the loop, so the end-of-line left by the previous
            // line is consumed here and skipped.
            tokenizer.nextToken();
            
            if (tokenizer.ttype == StreamTokenizer.TT_EOL || tokenizer.ttype == StreamTokenizer.TT_EOF) continue;

            token = tokenizer.sval;
            // Blank-only words are dropped so they don't become segments.
            if (token.matches("^\\s*$")) continue; // skip blank tokens
            if (Sigma.features != null) {
                ftrs = readFeatures();
            }
            else {
                ftrs = null;
            }

            Sigma.segments.add(new Segment(token, ftrs));
        }
        reader.close();
    }
    
    /**
     * @return the string version of the features of a position
     * Note: assumes reading here begins at a feature token
     */
    static public String[] readFeatures() throws Exception {
        
        // A row with more values than header names overflows this array; fewer leaves trailing
        // nulls.
        String[] ftrs = new String[Sigma.numberOfFeatures];
        int index = 0;
        
        tokenizer.nextToken();
        while ((tokenizer.ttype != StreamTokenizer.TT_EOL) && (tokenizer.ttype != StreamTokenizer.TT_EOF)) {
            ftrs[index++] = tokenizer.sval;
            tokenizer.nextToken();
        }
        
        return ftrs;
    }
    
}
