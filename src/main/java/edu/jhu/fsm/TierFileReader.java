/*
 * Reads a tier file into an array: the first token must be the word Tiers, and the sval of each
 * following token up to end of file becomes one entry, in file order. Tokenizer settings come from
 * the inherited initializeStreamTokenizer. The reader, the tokenizer and the result live in static
 * fields shared by every call.
 */
package edu.jhu.fsm;

import edu.jhu.util.DefaultFileReader;

import java.io.File;
import java.io.FileReader;
import java.io.StreamTokenizer;
import java.util.LinkedList;

public class TierFileReader extends DefaultFileReader {

    private static FileReader r;
    private static StreamTokenizer t;
    private static String[] tiers;
    private static int printLevel = 0;

    TierFileReader() {}

    public static String[] read(File file) throws Exception {

        LinkedList linkedlist = new LinkedList();

        t = new StreamTokenizer(r = new FileReader(file));
        initializeStreamTokenizer(t);

        // read past beginning
        
        t.nextToken();
        
        // "Tiers"
        if (!t.sval.equals("Tiers")) {
            print("Error: tier file does not begin with \"Tiers\"",1);
            System.exit(1);
        }
        t.nextToken();

        while (t.ttype != StreamTokenizer.TT_EOF) {
            linkedlist.addLast(t.sval);
            t.nextToken();
        }

        tiers = new String[linkedlist.size()];
	System.arraycopy(linkedlist.toArray(), 0, tiers, 0, tiers.length);
        linkedlist = null;
        r.close();

        return tiers;
    }
    
    /**
     * With printLevel 0, any message of level 0 or above is printed.
     */
    private static void print(String s, int i) {
	if (printLevel <= i)
	    System.out.println(s);
    }

}
