package com.raltetro.quasar.util.statemachine;

/**
 * This class is an adapter for state
 * machine listener adapters. It is a
 * convenience for implementing listeners
 * that just want to implement some few
 * describing methods and don't want to
 * implement all of the methods declared
 * in the <code>StateMachineListener</code>
 * interface.
 *
 * @see StateMachineListener
 * @see StateMachine
 * @see State
 */

public abstract class StateMachineAdapter implements StateMachineListener {

  /**
   * Adapter method with an empty body
   * that is invoked by the state machine's
   * when a transition got triggerd.
   *
   * @param transition The triggerd transition.
   */

  public void transitionTriggered(final Transition transition) {
  }

  /**
   * Adapter method with an empty body
   * that is invoked by the state machine's
   * when the <code>state</code> got left.
   * At this point, the <code>state</code>'s
   * left method already got invoked.
   *
   * @param state The state that just got left.
   */

  public void stateLeft(final State state) {
  }

  /**
   * Adapter method with an empty body
   * that is invoked by the state machine's
   * when the <code>state</code> got reached.
   * At this point, the <code>state</code>'s
   * reached method already got invoked.
   *
   * @param state The state that just got reached.
   */

  public void stateReached(final State state) {
  }

}

// End of StateMachineAdapter.java
