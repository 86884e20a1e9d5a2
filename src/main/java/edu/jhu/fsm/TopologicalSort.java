/*
 * Orders the states reachable from the initial states by depth-first search, inserting each state
 * at the front only after all its successors are done (reverse postorder, the usual topological
 * order for acyclic graphs). The result list and depthMap are static, and each call clears and
 * refills them, so a list returned earlier changes on the next call. depthMap keeps each visited
 * state's search depth.
 */
package edu.jhu.fsm;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntIntHashMap;
import gnu.trove.set.hash.TIntHashSet;

public class TopologicalSort {

    public static StateIterator stateiter = new StateIterator();


    public static TIntArrayList sort = new TIntArrayList();
    public static TIntHashSet visited = new TIntHashSet();
    public static TIntIntHashMap depthMap = new TIntIntHashMap();

    public static TIntArrayList apply(FSM M) {

        int q;

        sort.clear();
        visited.clear();
        depthMap.clear();

        stateiter.init(M.initials);
        while (stateiter.hasNext()) {
            q = stateiter.next();
            depthFirstVisit(M,q,0);
        }

        visited.clear();

        return sort;
        
    }

    private static void depthFirstVisit(FSM M, int q, int depth) {

        int qnext;

        visited.add(q);
        depthMap.put(q,depth);

        if (M.transitions.containsKey(q)) {
            for (Transition t : M.transitions.get(q)) {
                qnext = t.dest;
                if (visited.contains(qnext))
                    continue;
                depthFirstVisit(M,qnext,depth+1);
            }
        }

        sort.insert(0,q);

    }


}
