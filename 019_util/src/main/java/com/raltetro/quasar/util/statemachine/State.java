package com.raltetro.quasar.util.statemachine;

import com.raltetro.quasar.lang.Keywords;

/**
 * <p><code>State</code>s represent conditions
 * in which a state machine can get in. A state
 * is entered by a transition and left with a
 * transition, which leads to a target state.</p>
 * <p>A <code>State</code> is allowed to trigger
 * any set of transitions to occur, once the state
 * machine enters this sate. This provides a linear
 * chaining of states. Supposed the following
 * transitions triggered by a state machine:
 * <polling> -> sample</polling>, <sampling> ->
 * evaluate</sampling>, <evaluate> -> false &&
 * sample || true && alert</evaluate>, <alert> ->
 * sample</alert>. Here, <polling> is a state
 * triggering the transition sample. Once
 * <sampling> is reached, it triggers evaluate
 * again, which may try to trigger the
 * transitions false && sample or true && alert,
 * depending on the result of the evaluation. If
 * the transition true && alert is triggered,
 * alert is reached and triggers sample again.
 * Thus the state machine runs in a circle.</p>
 * <p>A <code>State</code> does not necessarily
 * need to trigger a transition. It's ok if
 * a state is finally left waiting for incoming
 * events so the state machine can wait for some
 * external event.</p>
 *
 * @see Transition
 * @see StateMachine
 */

public interface State {

  /**
   * Returns the name of this state.
   *
   * @return The name of this state.
   */

  public String getName();

  /**
   * Returns a list of allowed transition's names.
   *
   * @return A list of allowed transition's names.
   */

  public String[] getAllowedTransitions();

  /**
   * This method is invoked by the state machine
   * when the instance is left due events occurred
   * leading to the <code>transition</code> with
   * the optional <code>arguments</code>.
   *
   * @param transition The transition leading to
   * the next state.
   * @param arguments Optional parameters.
   */

  public void left(Transition transition, Keywords arguments);

  /**
   * This method is invoked by the state machine
   * when the instance is reached due events occurred
   * leading to the <code>transition</code> with
   * the optional <code>arguments</code>.
   *
   * @param transition The transition leading to
   * this state.
   * @param arguments Optional parameters.
   */

  public void reached(Transition transition, Keywords arguments);

}

// End of State.java
