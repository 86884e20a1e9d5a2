/*
 * Keeps a two-way mapping between integer symbol ids and symbol objects, plus the set of ids in
 * use. add gives strings ids from the current set size, while addEntry takes any key; both update
 * table, tableInv and sigma together. The initial and final boundary marks store ids, and they can
 * only be set to symbols already in the table.
 */
package edu.jhu.fsm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SymbolTable {
    HashSet<Integer> sigma = null;
    /** The same set as sigma. */
    HashSet<Integer> ids = null;
    HashMap<Integer,Object> table = null;
    HashMap<Object,Integer> tableInv = null;

    Integer initialBoundarySymbol = null;
    Integer finalBoundarySymbol = null;

    public SymbolTable() {
        sigma = new HashSet<Integer>();
        ids = sigma;
        table = new HashMap<Integer,Object>();
        tableInv = new HashMap<Object,Integer>();
    }

    /**
     * A value already present is repointed in tableInv to the new key, while its old key stays in
     * table and sigma.
     */
    public void addEntry(int key, Object value) {
        sigma.add(key);
        table.put(key,value);
        tableInv.put(value,key);
    }

    /**
     * Gives the symbol the next id: 0, 1, 2, ... in order of addition.
     */
    public void add(String value) {
        addEntry(sigma.size(), value);
    }

    public void add(List<String> values) {
        for (String value : values)
            add(value);
    }

    public int get(String value) {
        // For a string never added, the lookup gives null, and unboxing it throws
        // NullPointerException.
        return tableInv.get(value);
    }

    public int size() {
        return sigma.size();
    }

    public int epsilon() {
        return FSM.EPSILON;
    }

    /**
     * Returns the live set rather than a copy, so changes made by the caller alter the table's
     * ids.
     */
    public HashSet<Integer> getSigma() {
        return sigma;
    }

    public Object get(int key) {
        return table.get(key);
    }

    public void setInitialBoundarySymbol(Object value) {
        // A symbol missing from the table prints an error and ends the program with status 1
        // instead of throwing.
        if (!tableInv.containsKey(value)) {
            System.out.println("Error: tried to set initial boundary symbol to symbol that is not in the table: " + value);
            System.exit(1);
        } else {
            initialBoundarySymbol = tableInv.get(value);
        }
    }

    public void setFinalBoundarySymbol(Object value) {
        if (!tableInv.containsKey(value)) {
            System.out.println("Error: tried to set final boundary symbol to symbol that is not in the table: " + value);
            System.exit(1);
        } else {
            finalBoundarySymbol = tableInv.get(value);
        }
    }

    public int getInitialBoundarySymbol() {
        // Throws NullPointerException on unboxing if the mark was never set.
        return initialBoundarySymbol;
    }

    public int getFinalBoundarySymbol() {
        return finalBoundarySymbol;
    }

    public void setWordBegin(String value) {
        setInitialBoundarySymbol(value);
    }

    public void setWordEnd(String value) {
        setFinalBoundarySymbol(value);
    }

    public int wordBegin() {
        return getInitialBoundarySymbol();
    }

    public int wordEnd() {
        return getFinalBoundarySymbol();
    }

    public String toString() {
        StringBuffer rep = new StringBuffer();
        rep.append("symbol table\n");
        // HashMap order is unspecified, so entries need not come out sorted by id.
        for (Map.Entry<Integer,Object> entry : table.entrySet()) {
            rep.append(entry.getKey());
            rep.append(" -> ");
            rep.append(entry.getValue());
            if (entry.getKey().equals(initialBoundarySymbol))
                rep.append(" (initial boundary)");
            if (entry.getKey().equals(finalBoundarySymbol))
                rep.append(" (final boundary)");
            rep.append("\n");
        }
        return rep.toString();
    }

}
