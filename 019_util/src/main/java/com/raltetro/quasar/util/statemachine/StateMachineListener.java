package com.raltetro.quasar.util.statemachine;

import java.util.EventListener;

/**
 * This interface declares the methods a class needs,
 * when it should act on state (machine) changes.
 *
 * @see StateMachineEvent
 */

public interface StateMachineListener extends EventListener {

  /**
   * This method is invoked if the <code>state</code>
   * was reached.
   *
   * @param state The state that was reached.
   */

  public void stateReached(final State state);

  /**
   * This method is invoked if the <code>state</code>
   * was left.
   *
   * @param state The state that was left.
   */

  public void stateLeft(final State state);

  /**
   * This method is invoked if an transition
   * <code>transition</code> was triggerd.
   *
   * @param transition The triggerd transition
   * that caused the invocation.
   */

  public void transitionTriggered(final Transition transition);

}

// End of StateMachineListener.java
