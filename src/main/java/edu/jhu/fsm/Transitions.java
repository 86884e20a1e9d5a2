package edu.jhu.fsm;

import java.util.ArrayList;

/**
 * each state maps you to an ArrayList of transitions
 * which are sorted to allow log(n) lookup according to a TransitionMatcher
 */
public class Transitions extends ArrayList<Transition>{}
