package com.raltetro.quasar.util.statemachine;

import java.util.EventObject;

/**
 * This is class represents an event that
 * occurred in a <code>StateMachine</code>.
 * It advices a <code>StateMachineListener</code>
 * to react on the event.
 *
 * @see StateMachineListener
 * @see StateMachine
 * @see State
 */

public class StateMachineEvent extends EventObject {

  /**
   * Default constructor for a state machine event.
   *
   * @param stateMachine The state machine this event
   * was caught by.
   */

  public StateMachineEvent(final StateMachine stateMachine) {
    // EventObject throws IllegalArgumentException for a null source, so an event always has a
    // machine.
    super(stateMachine);
  }

  /**
   * Returns the state machine instance this event
   * was caught from.
   *
   * @return The state machine instance this event
   * was caught from.
   */

  public final StateMachine getStateMachine() {
    // The cast holds because the only constructor takes a StateMachine as the source.
    return (StateMachine)getSource();
  }

}

// End of StateMachineEvent.java
