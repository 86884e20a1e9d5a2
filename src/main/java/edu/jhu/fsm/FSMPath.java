/*
 * Holds one partial path through an FSM: the input and output label sequences read so far, their
 * combined weight, and the state reached. The second constructor extends an existing path by one
 * transition and builds new arrays, so the shorter path can be extended in several ways.
 */
package edu.jhu.fsm;

import java.util.Arrays;

public class FSMPath
{
  public int[] input, output;
  public Weight weight;
  public int state;

  //construct with explicit parameters (not added by Transition)
  FSMPath(int[] input_, int[] output_, Weight weight_, int state_)
  {
    input = input_;
    output = output_;
    weight = weight_;
    state = state_;
  }
 
  FSMPath(FSMPath path, Transition t, Semiring SR)
  {
    input = Arrays.copyOf(path.input, path.input.length+1);
    input[path.input.length] = t.input;
    output = Arrays.copyOf(path.output, path.output.length+1);
    output[path.output.length] = t.output;

    // A null semiring gives unweighted paths. A path that has no weight yet starts from a copy of
    // the transition's weight rather than the shared object.
    if (SR == null){
      weight = null;
    }
    else{
      if (path.weight == null){
        weight = t.weight.copy();
      }
      else{
        weight = SR.otimes(path.weight, t.weight);
      }
    }

    state = t.dest;
  }

  public String toString()
  {
    return "<in="+Arrays.toString(input)+", out="+Arrays.toString(output)+", w="+weight+">";
  }
}
