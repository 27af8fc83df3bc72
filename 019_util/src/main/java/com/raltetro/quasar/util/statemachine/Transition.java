package com.raltetro.quasar.util.statemachine;

import com.raltetro.quasar.lang.Keywords;

/**
 * <code>Transition</code>s connect states
 * (resp. the state machine the transitions are
 * applied to) to a target and an optional
 * recipient to invoke when the transition got
 * left. A <code>Transition</code> is defined
 * for the state machine, which involves a state
 * during the state machine's trigger operation
 * which gets previously tested being allowed by
 * the state the state machine is currently in.</p>
 * <p>Each <code>Transition</code> which is
 * in the set of allowed transitions has a target
 * state, which the state machines enters if the
 * transition is triggered.</p>
 * <code>Transition</code>s may be gathered via
 * the set of allowed transitions for a state.
 *
 * @see State
 * @see StateMachine
 */

public interface Transition {

  /**
   * Returns the name of this transition.
   *
   * @return The name of this transition.
   */

  public String getName();

  /**
   * Returns the target state's name of this
   * transition.
   *
   * @return The target state's name of this
   * transition.
   */

  public String getTargetState();

  /**
   * Invoked, when the transaction gets triggered.
   *
   * @param arguments Optional parameters.
   */

  public void triggered(final Keywords arguments);

}

// End of Transition.java
