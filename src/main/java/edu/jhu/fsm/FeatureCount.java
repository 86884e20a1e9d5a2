/*
 * Counts the specified (nonzero) entries of a feature vector; for example, {0,1,-1} gives 2.
 */
package edu.jhu.fsm;

public class FeatureCount
{
    public static int apply(int[] m)
    {
        int len = m.length;
        int count = 0;
        for (int i=len-1; i >= 0; i--)
        {
            if (m[i]!=0) count++;
        }
        return count;
    }
}
