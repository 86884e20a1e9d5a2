/*
 * Rewrites a regular expression so that each bracketed item becomes a parenthesized alternation of
 * segment names taken from the static Sigma.segments. apply splits the text on brackets and hands
 * each bracketed piece to naturalClass. naturalClass either matches a feature bundle against every
 * segment through FeatureMatrix.unify or looks up a single segment name. Sigma.segments must be
 * filled before apply runs, as main does with a small demo inventory.
 */
package edu.jhu.fsm;

import java.util.LinkedList;

public class NaturalClassConverter {
    /**
     * The brackets are escaped because split and replaceAll read them as regular expressions.
     */
    static String leftBracket  = "\\[";
    static String rightBracket = "\\]";
    static String leftParen  = "(";
    static String rightParen = ")";
    static String plus   = "+";
    static String minus  = "-";
    static String featureSeparator = ",";
    static String wildcard = ".";
    static String pipe = "|";
    static String colon = ":";

    public static String apply(String regexp){
        StringBuilder val = new StringBuilder();

        String[] components = regexp.split(leftBracket);
        // Text before the first "[" is copied unchanged. In each later piece, the part up to "]"
        // is converted and the part after it is kept, e.g. "([+F])?" becomes "(" +
        // naturalClass("+F") + ")?".
        val.append(components[0]);
        
        int len = components.length;
        for(int i = 1; i < len; i++){
           String[] subcomponents = components[i].split(rightBracket);
           val.append(naturalClass(subcomponents[0]));
           if(subcomponents.length > 1)
               val.append(subcomponents[1]);           
        }
        
        return val.toString();
    }

    public static String naturalClass(String input) {
        StringBuilder val = new StringBuilder();
        val.append(leftParen);
        // Whitespace and leftover brackets are removed, so " + F , -G" is read as "+F,-G".
        String ftrs = input.replaceAll("\\p{Space}*", "");
        ftrs = ftrs.replaceAll(leftBracket,"");
        ftrs = ftrs.replaceAll(rightBracket,"");
        if (ftrs.startsWith(plus) || ftrs.startsWith(minus) ) {
        	FeatureMatrix features = new FeatureMatrix(ftrs);
	        boolean firstMember = true;
	        for (Segment seg : Sigma.segments) {
	        	if (FeatureMatrix.unify(seg.features, features) == null)
	        		continue;
	            if (firstMember)
	                firstMember = false;
	            else 
	                val.append(pipe);
	            val.append((String) seg.segment.value());
	        }
        } else {
            // A bare name is kept only if some segment has exactly that name, so "[c]" gives "(c)"
            // when c is a segment and "()" otherwise.
            for (Segment s: Sigma.segments) {
                if (((String) s.segment.value()).equals(ftrs)) {
                    val.append(ftrs);
                    break;
                }
            }
        }
        val.append(rightParen);
        
        return val.toString();
    }

    public static void main(String[] args) throws Exception {
        String[] features = { "F", "G", "H" };
        Segment[] segs = {
            new Segment("a", new String[] { minus, minus, minus }),
            new Segment("b", new String[] { minus, minus, plus }),
            new Segment("c", new String[] { minus, plus, minus }),
            new Segment("d", new String[] { plus, minus, minus }) };
        LinkedList<Segment> segments = new LinkedList<Segment>();
        for (Segment segment : segs) segments.add(segment);

        new Sigma(features, segments);

        String regexp1 = "([+F])?([-F])*([+F,-G,-H])";
        String regexp2 = "[-F]";
        String regexp3 = "[-H]";
        String regexp4 = "[c]";
        String[] regexps = {regexp1, regexp2, regexp3, regexp4};
        for(String regexp : regexps){
            System.out.println(regexp + " : " + apply(regexp));
        }
    }
}
