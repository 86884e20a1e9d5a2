/*
 * Wraps an iterator over transitions stored per state in a Trove map, with three ways to start:
 * all transitions, the transitions of one state, or the block of one state's transitions that a
 * comparator ranks equal to a key. hasNext reports false when no list or block was found, so
 * callers can loop without checking first.
 */
package edu.jhu.fsm;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

public class TransitionIterator {

    public Iterator<Transition> it = null;

    public void init(TIntObjectHashMap<ArrayList<Transition>> T) {
        // Copies every list into one new list, so later changes to the per-state lists do not
        // affect this iteration.
        LinkedList<Transition> tmp = new LinkedList<Transition>();
        for (int q : T.keys()) {
            tmp.addAll(T.get(q));
        }
        it = tmp.iterator();
    }

    public void init(TIntObjectHashMap<ArrayList<Transition>> T, int q) {
        ArrayList<Transition> T_q = T.get(q);
        if (T_q == null)
            it = null;
        else
            it = T_q.iterator();
    }
    
    public void init(TIntObjectHashMap<ArrayList<Transition>> T, int q, 
            Transition key, Comparator C) {

        ArrayList<Transition> T_q = T.get(q);
        if (T_q == null) {
            it = null;
            return;
        }

        // T_q must already be sorted consistently with C for the binary search to be valid; a hit
        // may land anywhere inside the run of equal elements.
        int index = Collections.binarySearch(T_q,key,C);

        if (index < 0) {
            it = null;
            return;
        }

        // index will point to some transition in the block

        // first find beginning index of block
        int fromIndex = index;
        // E.g. for inputs [1,2,2,2,5] and a hit at index 2, this walk stops with fromIndex 1 and
        // the next one with toIndex 3, giving subList(1,4).
        while (fromIndex > 0) {
            fromIndex--;
            if (C.compare(key,T_q.get(fromIndex)) == 0)
                continue;
            fromIndex++;
            break;
        }

        // second find ending index of block
        int toIndex = index;
        int max = T_q.size()-1;
        while (toIndex < max) {
            toIndex++;
            if (C.compare(key,T_q.get(toIndex)) == 0)
                continue;
            toIndex--;
            break;
        }
        
        // init as sublist
        it = T_q.subList(fromIndex,toIndex+1).iterator();
    }

    public boolean hasNext() {
        if (it == null)
            return false;
        return it.hasNext();
    }

    public Transition next() {
        return it.next();
    }

}
