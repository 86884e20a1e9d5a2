/*
 * Precomputes an array-based snapshot of an FSM for repeated traversal. After the FSM's states are
 * renumbered, it stores the initial and final sets, a topological order, the states grouped by
 * depth, and the outgoing transitions indexed by state number. Depths are read from
 * TopologicalSort's static depthMap, which the apply call just before fills, so those two steps
 * must stay in that order. toString renders the snapshot as Graphviz dot text.
 */
package edu.jhu.fsm;

import gnu.trove.iterator.TIntIntIterator;
import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntIntHashMap;
import gnu.trove.set.hash.TIntHashSet;

import java.util.Arrays;
import java.util.HashMap;

public class FSMQuick
{
  /**
   * Shared by every instance and reset with init on each use in toString, so two toString calls on
   * different threads would interfere.
   */
  static StateIterator stateiter = new StateIterator();

  public TIntHashSet initials = null;
  public TIntHashSet finals = null;
  public int[] topologicalOrder = null;
  public int[][] stateDepth = null;
  public Transition[][] transitions = null;
  public HashMap<Weight,Weight> weightMap = null;
  int verbosity = 0;

  public FSMQuick() {}

  //precompute an array representation of M for repeated use
  public FSMQuick(FSM M, Semiring SR)
  {

    // This mutates the caller's FSM. The per-state array below is indexed by state number from 0
    // up to the number of states, which depends on this renumbering.
    M.renameStates();

    initials = new TIntHashSet(M.initials);
    finals = new TIntHashSet(M.finals);

    //compute and render arrays for topological order by depth

    //get list in topological order
    TIntArrayList order = TopologicalSort.apply(M);
    topologicalOrder = order.toArray();

    //get depths
    TIntIntHashMap depthMap = TopologicalSort.depthMap;

    //get max depth
    int maxDepth = 0;
    // Finds the deepest level to size stateDepth; for example, depths {0,1,1,2} give maxDepth 2
    // and three rows.
    TIntIntIterator iter = depthMap.iterator();
    while (iter.hasNext()){
      iter.advance();
      if (iter.value() > maxDepth) maxDepth = iter.value();
    }

    //initialize by depth
    stateDepth = new int[maxDepth+1][];
    // Each depth rescans the whole map, and states within a depth appear in the map's iteration
    // order, not sorted.
    for (int depth = 0; depth <= maxDepth; depth++){
      TIntArrayList statesAtDepth = new TIntArrayList();
      TIntIntIterator iter1 = depthMap.iterator();
      while (iter1.hasNext()){
        iter1.advance();
        if (iter1.value() == depth) statesAtDepth.add(iter1.key());
      }
      stateDepth[depth] = statesAtDepth.toArray();
    }

    //get transitions (convert from ArrayLists into single arrays)
    int nStates = topologicalOrder.length;
    transitions = new Transition[nStates][];
    for (int q=0; q < nStates; q++)
    {
      //get transitions from q (null if no transitions exist)
      transitions[q] = null;
      // States with no outgoing arcs keep a null entry, so readers of transitions must check for
      // null, as toString does.
      if (M.transitions.containsKey(q)){
        Transition[] T_ = new Transition[M.transitions.get(q).size()];
        int index = 0;
        for (Transition t : M.transitions.get(q)){
          // The Transition objects are new, but their weight objects are the same references as in
          // M.
          Transition t_new = new Transition(t.src, t.input, t.output, t.weight, t.dest);
          T_[index++] = t_new;
        }
        transitions[q] = T_;
      }
    }

    // The map is shared with M, not copied, so changes through either are visible to both.
    weightMap = M.weightMap;

    if (verbosity > 0){
      System.out.println("FSMQuick: "+M);
      System.out.println("initials: "+Arrays.toString(initials.toArray()));
      System.out.println("finals: "+Arrays.toString(finals.toArray()));
      System.out.println("topologicalOrder: "+Arrays.toString(topologicalOrder));
      System.out.println("transitions:");
      for (int q=0; q < transitions.length; q++)
      {
        System.out.println("q="+q+":"+Arrays.toString(transitions[q]));
      }
    }
  }

  public String toString()
  {
    StringBuffer val = new StringBuffer();
    val.append("\ndigraph G\n{\n");
    val.append("graph [size = \"7.5,7.5\" rankdir = LR]\n");
    val.append("node [shape = circle]\n");
    // Initial states are drawn bold, with a double border if they are also final. The finals loop
    // then skips them so that no state is declared twice.
    stateiter.init(initials);
    while (stateiter.hasNext()){
      int q = stateiter.next();
      val.append(q);
      val.append(" [style=bold");
      if (finals.contains(q)) val.append(" peripheries=2");
      val.append("]\n");
    }
    stateiter.init(finals);
    while (stateiter.hasNext()){
      int q = stateiter.next();
      if (initials.contains(q)) continue;
      val.append(q);
      val.append(" [peripheries=2]\n");
    }
    for (int q=0; q < transitions.length; q++)
    {
      if (transitions[q]!=null)
      for (Transition t : transitions[q]){
        val.append(t.toString());
        val.append("\n");
      }
    }
    val.append("}\n");
    return val.toString();
  }
}
