/*
 * Holds one path through a machine as an input label, an output label and a weight, any of which
 * may be null. equals, hashCode and toString each handle null fields explicitly, so partly filled
 * paths compare, hash and print without failing.
 */
package edu.jhu.fsm;

/*
 * This is a container for a path through a Machine. Includes in label,
 * out label, and weight.
 */
public class Path {
    public String in;
    public String out;
    public Weight wt;
    
    /**
     * All three fields start null, so toString on such a path returns an empty string.
     */
    public Path() {
        in = null;
        out = null;
        wt = null;
    }
    
    /**
     * Stores the given references directly; the weight object is shared with the caller, not
     * duplicated.
     */
    public Path(String in_, String out_, Weight wt_) {
        in = in_;
        out = out_;
        wt = wt_;
    }
    
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof Path)) {
            return false;
        }
        Path p = (Path)o;
        // A null field equals only a null field.
        if (in != null ? !in.equals(p.in) : p.in != null) {
            return false;
        }
        if (out != null ? !out.equals(p.out) : p.out != null) {
            return false;
        }
        if (wt != null ? !wt.equals(p.wt) : p.wt != null) {
            return false;
        }
        return true;
    }

    /**
     * Null fields add nothing to the hash.
     */
    public int hashCode() {
        // Summing ignores field order, so paths ("a","b",w) and ("b","a",w) hash alike; equal
        // paths still always get equal sums.
        int hash = 0;
        if (in != null) {
            hash += in.hashCode();
        }
        if (out != null) {
            hash += out.hashCode();
        }
        if (wt != null) {
            hash += wt.hashCode();
        }
        return hash;
    }
    
    public String toString() {
        // For in "a", out "b" and a RealWeight 0.5 this builds "a : b / 0.5"; the " : " separator
        // appears only when both labels are present.
        StringBuffer val = new StringBuffer();
        if (in != null) {
            val.append(in);
        }
        if (in != null && out != null) {
            val.append(" : ");
        }
        if (out != null) {
            val.append(out);
        }
        if (wt != null) {
            val.append(" / " + wt.toString());
        }
        return val.toString();
    }
}
