/*
 * Holds an alphabet of segments and optional feature names in static fields, so each constructor
 * overwrites the state that indexOf and main read. A list of segment strings, or a feature list
 * plus a segment list, fills the fields directly. The command-line constructor instead builds a
 * symbol-file path from the dir and sym options and passes it to SegmentFileReader.read. main
 * registers those options with commons-cli, parses the arguments, builds from them and prints the
 * segment list.
 */
package edu.jhu.fsm;

import java.io.File;
import java.util.LinkedList;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

/**
 * Utility for strings and segments.
 */
public class Sigma {

    public static Option [] OPTIONS = {
	new Option("dir", true, "directory"),
	new Option("sym", true, "symbol table")
    };

    public static LinkedList<Segment> segments = null;
    public static String [] features = null;
    public static int numberOfFeatures = 0;
    public static int verbosity = 10;

    public Sigma(String [] featureNames, LinkedList<Segment> segmentList) {
	features = featureNames;
	numberOfFeatures = features.length;
	segments = segmentList;
    }

    public Sigma(String [] segs) {
	features = null;
	numberOfFeatures = 0;
	segments = new LinkedList<Segment>();
	for (String seg : segs) {
	    segments.add(new Segment(seg, null));
	}
    }

    public Sigma(CommandLine commandline) {
	String directory = commandline.getOptionValue("dir", ".");
	// With neither option given, the path is "./sym"; any read failure is rethrown as a
	// RuntimeException naming that path.
	String symbolFile = 
	    directory + "/" + commandline.getOptionValue("sym", "sym");
	try {
	  SegmentFileReader.read(new File(symbolFile));
	} catch (Exception e) {
	  throw new RuntimeException("Could not read symbol file " + symbolFile, e);
	}
    }

    /**
     * Indices are 1-based so that 0 can stand for epsilon: the segment at list position 2 gets 3,
     * and a label found nowhere in the list gives -1.
     */
    public static int indexOf(StringLabel seg) {
	if (seg.isEpsilon()) return 0;
	Segment s = null;
	for (int i = 0; i < segments.size(); i++) {
	    s = segments.get(i);
	    if (s.segment.equals(seg)) return i+1;
	}
	return -1;
    }

    public static void main(String [] args) throws Exception {
	Options options = new Options();
	GnuParser parser = new GnuParser();
	CommandLine commandline = null;
	for (Option option : OPTIONS) options.addOption(option);
        commandline = parser.parse(options, args, false);
	Sigma sigma = new Sigma(commandline);
	// The default verbosity of 10 passes this check, so the list is printed unless verbosity is
	// lowered.
	if (verbosity > 5) System.out.println(segments);
    }

}
