package edu.jhu.fsm;

/** utility for converting an integer weight 
 * on a transducer into a lexicographic weight
 */
public class IntegersToLexicographicWeights {
  
  static StateIterator        stateIter = new StateIterator();
  static TransitionIterator transIter = new TransitionIterator();
  
  public static void apply(FSM M) {
    Transition t = null;
    stateIter.init(M.transitions);
    while (stateIter.hasNext()) {
      transIter.init(M.transitions, stateIter.next());
      while (transIter.hasNext()) {
        t = transIter.next();
        // Every weight must already be an IntegerWeight, or the cast throws; it is replaced by a
        // one-component lexicographic weight.
        t.weight = new LexicographicWeight(new int[] {((IntegerWeight)t.weight).intValue()});
      }
    }

  }
  
}
