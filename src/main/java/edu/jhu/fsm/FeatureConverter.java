/*
 * Static helpers that convert between feature vectors (one int per feature: 1 for plus, -1 for
 * minus, 0 for unspecified), sets of segments (boolean arrays, BitSets or ascending index arrays)
 * and text forms. The text forms are regex disjunctions over segment indices or names, bracketed
 * feature matrices and space-separated forms. subsumes is the core test: a class covers a segment
 * when every specified feature agrees, and toBoolean and toSegments build on it. The constraint
 * methods map a sequence of class indices through a key table, one disjunction per position, and
 * the symbol and feature versions add a leading "*".
 */
package edu.jhu.fsm;

import java.util.Arrays;
import java.util.BitSet;
import java.util.LinkedList;

public class FeatureConverter
{
    private static String STAR = "*";

    /**
     * Returns null, not an all-false array, when no segment matches. For example, m = {0,1,0}
     * marks every segment whose row has feature 1 equal to 1.
     */
    public static boolean[] toBoolean(int[] m, int[][] feature_matrix)
    {
        int N = feature_matrix.length;
        boolean[] segments = new boolean[N];
        boolean nullDenotation = true;
        for (int i=0; i < N; i++)
            {
                if (subsumes(m, feature_matrix[i]))
                    {
                        segments[i] = true;
                        nullDenotation = false;
                    }
            }
        if (nullDenotation) return null;
        else return segments;
    }

    /**
     * The result holds the same rows as denotations, not copies.
     */
    public static boolean[][] toBoolean(int[] constraint, boolean[][] denotations)
    {
        int len = constraint.length;
        boolean[][] value = new boolean[len][];
        for (int i=0; i < len; i++)
            {
                value[i] = denotations[constraint[i]];
            }
        return value;
    }

    /**
     * Uses one pass to count the matches and a second to fill them, so the indices come out
     * ascending.
     */
    public static int[] toSegments(int[] m, int[][] feature_matrix)
    {
        boolean[] tmp = toBoolean(m, feature_matrix);
        int len = tmp.length;
        int count = 0;
        for (int i=0; i < len; i++)
            if (tmp[i]) count++;
        int[] segments = new int[count];
        int index = 0;
        for (int i=0; i < len; i++)
            if (tmp[i]) segments[index++] = i;
        return segments;
    }

    public static int[] toSegments(BitSet m)
    {
       int count = m.cardinality();
       int[] segments = new int[count];
       int index = 0;
       for (int i=m.nextSetBit(0); i!=-1; i=m.nextSetBit(i+1)) segments[index++] = i;

       return segments;
    }

    /**
     * Each position refers to the key row itself, not a copy.
     */
    public static int[][] toConstraint(int[] x, int[][] key)
    {
        int len = x.length;
        int[][] constraint = new int[len][];
        for (int i=0; i < len; i++)
            {
                constraint[i] = key[x[i]];
            }
        return constraint;
    }

    public static String[] toSymbols(boolean[] x, LinkedList<String> segment_names)
    {
        int count = 0;
        int len = x.length;
        for (int i=0; i < len; i++)
            if (x[i]) count++;
        String[] symbols = new String[count];
        int index = 0;
        for (int i=0; i < len; i++)
            if (x[i]) symbols[index++] = segment_names.get(i);
        return symbols;
    }

    /**
     * For example, {false,true,true} gives "(1|2)", and an all-false array gives "()".
     */
    public static String toRegexp(boolean[] x)
    {
        StringBuffer regexp = new StringBuffer();
        regexp.append("(");
        int len = x.length;
        boolean first = true;
        for (int i=0; i < len; i++)
        {
            if (x[i])
            {
                if (first) first = false;
                else regexp.append("|");
                regexp.append(i);
            }
        }
        regexp.append(")");

        return regexp.toString();
    }

    /**
     * For example, {3,5} gives "(3|5)", and an empty array gives "()".
     */
    public static String toRegexp(int[] x)
    {
        StringBuffer regexp = new StringBuffer();
        regexp.append("(");
        int len = x.length;
        boolean first = true;
        for (int i=0; i < len; i++)
        {
                if (first) first = false;
                else regexp.append("|");
                regexp.append(x[i]);
        }
        regexp.append(")");

        return regexp.toString();
    }

    public static String toRegexp(int[][] x)
    {
        StringBuffer regexp = new StringBuffer();
        for (int[] y : x)
        {
            regexp.append(toRegexp(y));
        }

        return regexp.toString();
    }

    public static String toRegexp(int[] constraint, int[][] key)
    {
        StringBuffer regexp = new StringBuffer();
        for (int x : constraint)
            regexp.append(toRegexp(key[x]));
        return regexp.toString();
    }

    /**
     * Allows any run of masked-out segments (false in the mask) between consecutive constraint
     * positions. For example, mask {true,false,true,false} puts "(1|3)*" between the position
     * disjunctions. With no mask or a single position it falls back to the plain form.
     */
    public static String toRegexp(int[] constraint, int[][] key, boolean[] segmentMask)
    {
      if (segmentMask == null || constraint.length == 1) return toRegexp(constraint, key);
      //prep masked regexp
      int numberMasked = 0;
      for (int i=0; i < segmentMask.length; i++){
        if (!segmentMask[i]) numberMasked++;
      }
      StringBuffer masked = new StringBuffer();
      masked.append("(");
      int index = 0;
      for (int i=0; i < segmentMask.length; i++){
        if (!segmentMask[i]){
          masked.append(i);
          // numberMasked decides where the separators go, so there is no trailing "|". With
          // nothing masked the filler is "()*".
          if (index < numberMasked-1) masked.append("|");
          index++;
        }
      }
      masked.append(")*");

      //create regexp with masked symbols
      StringBuffer regexp = new StringBuffer();
      int len = constraint.length;
      for (int i=0; i < len-1; i++){
        regexp.append(toRegexp(key[constraint[i]]));
        regexp.append(masked);
      }
      regexp.append(toRegexp(key[constraint[len-1]]));
      return regexp.toString();
    }

    public static String toRegexp(int[] x, LinkedList<String> segment_names)
    {
        StringBuffer regexp = new StringBuffer();
        regexp.append("(");
        boolean first = true;
        for (int i : x)
        {
            if (first) first = false;
            else regexp.append("|");
            regexp.append(segment_names.get(i));
        }
        regexp.append(")");

        return regexp.toString();
    }

    /**
     * Leaves out the first and last elements; for example, {0,4,7,0} gives the names of segments 4
     * and 7 joined by one space, and arrays of length 2 or less give "".
     */
    public static String toForm(int[] x, LinkedList<String> segment_names)
    {
        StringBuffer regexp = new StringBuffer();
        for (int i=1; i < x.length -1; i++)
        {
            regexp.append(segment_names.get(x[i]));
            
            //no space after the last segment
            if (i<x.length -2) regexp.append(" ");
        }
        
        return regexp.toString();
    }

    //convert array of segment inventory indices to full regexp for fst
    public static String toSymbolConstraint(int[] constraint, int[][] key, LinkedList<String> segment_names)
    {
        // A null constraint passes through as null. Otherwise the result is "*" followed by one
        // named-segment disjunction per position.
        if (constraint==null) return null;
        
        StringBuffer regexp = new StringBuffer();
        regexp.append(STAR);
        
        //expand disjunctions
        int len = constraint.length;
        for (int i=0; i < len; i++)
            regexp.append(toRegexp(key[constraint[i]], segment_names));
        return regexp.toString();
    }

    //convert array of natural class indices to a sequence of feature matrices
    public static String toFeatureConstraint(int[] constraint, int[][] naturalClasses, LinkedList<String> feature_names)
    {
        // Each position becomes one bracketed feature matrix built from its natural-class row.
        if (constraint==null) return null;
        
        StringBuffer regexp = new StringBuffer();
        regexp.append(STAR);
        
        int len = constraint.length;
        for (int i=0; i < len; i++)
        regexp.append(toFeatureMatrix(naturalClasses[constraint[i]], feature_names));
        return regexp.toString();
    }



    //convert array of natural classes to full regexp for fst
    public static String toFeatureConstraint(int[] constraint, String[] naturalClassNames)
    {
        if (constraint==null) return null;
        
        StringBuffer regexp = new StringBuffer();
        regexp.append(STAR);
        
        int len = constraint.length;
        for (int i=0; i < len; i++)
        regexp.append(naturalClassNames[constraint[i]]);
        return regexp.toString();
    }

    /**
     * Leaves out unspecified features and also feature 0 when it is -1. For example, {-1,1,0} over
     * consonantal, sonorant, voice gives "[+sonorant]", and {-1,0,0} gives "[]".
     */
    public static String toFeatureMatrix(int[] naturalClass, LinkedList<String> feature_names)
    {
        StringBuffer regexp = new StringBuffer();
        regexp.append("[");
        boolean first = true;
        for (int i=0; i < naturalClass.length; i++)
            if (naturalClass[i]!=0 && !(i==0 && naturalClass[i]==-1))
            {
                if (first) first = false;
                else regexp.append(",");
                regexp.append(naturalClass[i]==1 ? "+" : "-");
                regexp.append(feature_names.get(i));
            }
        regexp.append("]");
        return regexp.toString();
    }

    /**
     * Removes "*", "^" and brackets, then reads each comma-separated item as a sign character
     * followed by a feature name. For example, "[^-sonorant,+voice]" gives {0,-1,1}, and any sign
     * other than + or - stores 0.
     */
    public static int[] toFeatureArray(String naturalClassName, LinkedList<String> feature_names)
    {
        int[] value = new int[feature_names.size()];
        String tmp = naturalClassName.replaceAll("[*^]", "");
        tmp = tmp.replaceAll("[\\[\\]]","");

        //for case of matrices that have no specifications
        if (tmp.equals("")) tmp = "-"+feature_names.get(0);
            
        String[] ftrs = tmp.split(",");
        String value_f=null;
        String name_f=null;
        for (String f : ftrs)
        {
            value_f = f.substring(0,1);
            name_f = f.substring(1,f.length());
            value[feature_names.indexOf(name_f)] = value_f.equals("+") ? 1 : (value_f.equals("-") ? -1 : 0);
        }
        return value;
    }

    //determine whether m1 subsumes m2
    public static boolean subsumes(int[] m1, int[] m2)
    {
        // The loop runs over m1's length, so m2 must be at least that long. For example, m1
        // {0,1,0} subsumes m2 {1,1,-1} because only feature 1 is specified and it agrees.
        int len = m1.length;
        for (int i=0; i < len; i++)
        {
            if (m1[i]!=0 && m1[i]!=m2[i]) return false;
        }
        return true;
    }


    /**
     * Prints the arrays parsed from two sample matrices over a three-feature list.
     */
    public static void main(String[] args) throws Exception
    {
        LinkedList<String> feature_names = new LinkedList<String>();
        feature_names.add("consonantal");
        feature_names.add("sonorant");
        feature_names.add("voice");
        System.out.println(Arrays.toString(toFeatureArray("[^-sonorant,+voice]", feature_names)));
        System.out.println(Arrays.toString(toFeatureArray("[-consonantal,+voice]", feature_names)));
    }
    
}
