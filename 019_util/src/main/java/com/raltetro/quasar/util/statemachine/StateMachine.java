package com.raltetro.quasar.util.statemachine;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Pair;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.util.Arrays;

import java.util.HashMap;
import java.util.NoSuchElementException;

/**
 * <p>A <code>StateMachine</code> consists of different
 * states and transitions which define the way the machine
 * works. The state machine is initialized with a set of
 * state machine instances, a set of transition instances
 * and finally a start state. Internally, the state machine
 * keeps the transitions to form an directed graph.</p>
 * <p>If a transition is triggered using the trigger
 * method, it leads to some state. This state's
 * reached method gets invoked with the
 * <code>Transition</code> instance that lead to the
 * state as the first parameter and a sequence of
 * arguments that may contain additional parameters
 * (like events the transition caught).</p>
 * <p>Once the state machine left the state, its
 * <code>left</code> method gets invoked with the
 * <code>Transition</code> instance that was
 * responsible for leaving the state as first
 * parameter and again a sequence of optional
 * arguments that were passed to the trigger method
 * which lead to the transition being triggered.</p>
 * <p>Note that the trigger method may throw an
 * <code>IllegalStateException</code> if in the
 * meantime another transition changed the current
 * state.</p>
 *
 * @see State
 * @see Transition
 * @see StateMachineAdapter
 * @see StateMachineListener
 */

public class StateMachine {

  /**
   * Both maps are keyed by lowercased name and hold Pairs. In states the head is the State and the
   * tail its resolved Transition[]. In transitions the head is the Transition and the tail its
   * target State, which the constructor's last pass fills in. A later entry with the same
   * lowercased name replaces an earlier one.
   */
  private final HashMap states, transitions;
  /**
   * This is null only while the constructor runs. The constructor throws if no state matches the
   * start state's name, so afterwards it is never null.
   */
  private State currentState = null;
  /**
   * Add and remove assign a new array to this field rather than writing into the old one.
   */
  private StateMachineListener[] listeners = new StateMachineListener[0];

  /**
   * Creates a new state machine. The
   * <code>startState</code> must be contained in the
   * set of the <code>stateArray</code> or an
   * <code>IllegalArgumentException</code> will be
   * thrown.
   *
   * @param stateArray The array of allowed states
   * for states allowed by this state machine.
   * @param startState The default start state.
   * @param transitionArray The array of allowed
   * transitions allowed by this state machine.
   * @throws IllegalArgumentException In case a
   * <code>startState</code> is used that is not
   * contained in the <code>stateArray</code>, or
   * a state or transition refers to an unknown
   * transition or state.
   */

  public StateMachine(final State[] stateArray, final State startState, final Transition[] transitionArray) {
    // The three passes must run in this order: transitions first so states can resolve their
    // allowed names, then states, then transition targets once every state is known. Reordering
    // them makes valid forward references fail as unknown. The start state is matched by name,
    // ignoring case, not by identity, so any State with that name selects the instance from
    // stateArray. With duplicate names the last one wins, both here and in the map.
    final int stateArrayLength = stateArray.length;
    final int transitionArrayLength = transitionArray.length;
    // This is the initial capacity only: 7 for up to 7 entries, 19 above that. For example, 4
    // states give 7 and 30 give 19, and the map grows as needed.
    states = new HashMap(stateArrayLength > 7 ? 19 : 7);
    // Every transition must name an existing target state, even one that no state lists, or the
    // constructor throws.
    transitions = new HashMap(transitionArrayLength > 7 ? 19 : 7);
    // Build an map lookup from all available transitions...
    for (int i = 0; i < transitionArrayLength; i++) {
      // Build a transition instance of the current transition...
      final Transition transition = transitionArray[i];
      // Merge the transition with the internal transition lookup
      // and setup a new entry if no previous existed...
      transitions.put(transition.getName().toLowerCase(), new Pair(transition, null));
    }
    // Build an map lookup from all available states...
    for (int i = 0; i < stateArrayLength; i++) {
      // Build a state instance of the current state...
      final State state = stateArray[i];
      // Get the state name to use as the lookup key...
      final String name = state.getName();
      // Get the transitions the state allows to follow...
      final String[] stateTransitionNames = state.getAllowedTransitions();
      // An empty list is allowed. Such a state has no way out, and every later trigger throws
      // IllegalStateException.
      final int stateTransitionNamesLength = stateTransitionNames.length;
      // Create the array to fit the state's transitions...
      final Transition[] stateTransitions = new Transition[stateTransitionNamesLength];
      // Initialize all transitions from the transition names...
      for (int j = 0; j < stateTransitionNamesLength; j++) {
        // Get the lowercased name of the transition...
        final String transitionName = stateTransitionNames[j].toLowerCase();
        // Get the transition pair from the internal lookup...
        final Pair info = (Pair)transitions.get(transitionName);
        // In case there was no such transaction...
        if (info == null) {
          // Throw an exception as the state uses
          // a transition not present in the
          // init data...
          throw new IllegalArgumentException("Unknown transition " + transitionName + " detected");
        }
        // Store the current instance to the array...
        stateTransitions[j] = (Transition)info.getHead();
      }
      // Merge the state with the internal state lookup
      // and setup a new entry if no previous existed...
      states.put(name.toLowerCase(), new Pair(state, stateTransitions));
      // If the name matches the start state's name...
      if (name.equalsIgnoreCase(startState.getName())) {
        // Use the current state as the starting state...
        currentState = state;
      }
    }
    // Find the transitions' target state from
    // their declaration and resolve them once
    // all transitions are known otherwise there
    // might be references to yet unknown states or
    // transitions...
    for (int i = 0; i < transitionArrayLength; i++) {
      // Build a transition instance of the current transition...
      final Transition transition = transitionArray[i];
      // Get the pair of the transition...
      final Pair info = (Pair)transitions.get(transition.getName().toLowerCase());
      // Get the name of the target state and use
      // lower case to avoid case sensitive lookups...
      final String stateName = transition.getTargetState().toLowerCase();
      // Get the state pair from the internal lookup...
      final Pair stateInfo = (Pair)states.get(stateName);
      // If the state name couldn't be found
      // in the internal lookup...
      if (stateInfo == null) {
        // A transition refered to an unknown
        // state which is obviously an error...
        throw new IllegalArgumentException("Unknown state " + stateName + " detected");
      }
      // Merge the state instance with the transition entry...
      info.setTail(stateInfo.getHead());
    }
    // If nothing was set as the current state...
    if (currentState == null) {
      // Throw an exception to indicate that there was no
      // valid start state...
      throw new IllegalArgumentException("Unknown start state " + startState.getName() + " detected");
    }
  }

  /**
   * Returns the <code>State</code> instance that
   * is denoted by a <code>name</code>.
   *
   * @param name The name of the state to return.
   * @return The requested <code>State</code>
   * instance that is denoted by a <code>name</code>.
   * @throws NoSuchElementException In case there
   * is no such <code>State</code> instance that
   * is denoted by a <code>name</code>.
   */

  public final State getState(final Symbol name) throws NoSuchElementException {
    // Delegates with the symbol's toString(), so this lookup is case-insensitive as well.
    return getState(name.toString());
  }

  /**
   * Returns the <code>State</code> instance that
   * is denoted by a <code>name</code>. Note that
   * the name gets lowercased in order to deliver
   * a case insensitive lookup.
   *
   * @param name The name of the state to return.
   * @return The requested <code>State</code>
   * instance that is denoted by a <code>name</code>.
   * @throws NoSuchElementException In case there
   * is no such <code>State</code> instance that
   * is denoted by a <code>name</code>.
   */

  public synchronized State getState(final String name) throws NoSuchElementException {
    // Access the info associated with the requested state...
    final Pair info = (Pair)states.get(name.toLowerCase());
    // If no such info could be retrieved from the
    // internal list of available states...
    if (info == null) {
      // Throw an exception...
      throw new NoSuchElementException("State " + name + " not found");
    }
    // Get and return the state instance from the info block...
    return (State)info.getHead();
  }

  /**
   * Returns the <code>Transition</code> instance that
   * is denoted by a <code>name</code>.
   *
   * @param name The name of the transition to return.
   * @return The requested <code>Transition</code>
   * instance that is denoted by a <code>name</code>.
   * @throws NoSuchElementException In case there
   * is no such <code>Transition</code> instance that
   * is denoted by a <code>name</code>.
   */

  public final Transition getTransition(final Symbol name) throws NoSuchElementException {
    // Delegates with the symbol's toString(), so this lookup is case-insensitive as well.
    return getTransition(name.toString());
  }

  /**
   * Returns the <code>Transition</code> instance that
   * is denoted by a <code>name</code>. Note that
   * the name gets lowercased in order to deliver
   * a case insensitive lookup.
   *
   * @param name The name of the transition to return.
   * @return The requested <code>Transition</code>
   * instance that is denoted by a <code>name</code>.
   * @throws NoSuchElementException In case there
   * is no such <code>Transition</code> instance that
   * is denoted by a <code>name</code>.
   */

  public synchronized Transition getTransition(String name) throws NoSuchElementException {
    // Access the info associated with the requested transition...
    final Pair info = (Pair)transitions.get(name.toLowerCase());
    // If no such info could be retrieved from the
    // internal list of available transitions...
    if (info == null) {
      // Throw an exception...
      throw new NoSuchElementException("Transition " + name + " not found");
    }
    // Get and return the transition instance from the info block...
    return (Transition)info.getHead();
  }

  /**
   * Returns the current state this state machine
   * is in.
   *
   * @return The current state this state machine
   * is in.
   */

  public final State getState() {
    // Return the state machine's current state...
    return currentState;
  }

  /**
   * Returns the transitions that are allowed from
   * within a given state. Note that the state must
   * exist within this state machine otherwise an
   * <code>IllegalArgumentException</code> will be
   * thrown.
   *
   * @param state The state to determine the set of
   * allowed transitions.
   * @return The set of transitions allowed by the
   * given state.
   * @throws IllegalArgumentException Thrown
   * if the given <code>state</code> is not
   * managed by this state machine.
   */

  public synchronized Transition[] getAllowedTransitions(final State state) throws IllegalArgumentException {
    // Get the lowercased name of the alleged state...
    final String name = state.getName().toLowerCase();
    // Get the state info from the states list...
    final Pair info = (Pair)states.get(name);
    // If there was no such state...
    if (info == null) {
      // The state is obviously unknwon...
      throw new IllegalArgumentException("Unknown state " + name + " detected");
    }
    // Return the transitions defined for this state...
    return (Transition[])info.getTail();
  }

  /**
   * Returns the target state of a given transition.
   * Note that the transition must exist within this
   * state machine otherwise an
   * <code>IllegalArgumentException</code> will be
   * thrown.
   *
   * @param transition The transition to determine the
   * target state.
   * @return The state that will be entered upon the
   * given <code>transition</code>.
   * @throws IllegalArgumentException Thrown
   * if the given <code>transaction</code> is not
   * managed by this state machine.
   */

  public synchronized State getTargetState(final Transition transition) throws IllegalArgumentException {
    // Get the lowercased name of the alleged transition...
    final String name = transition.getName().toLowerCase();
    // Get the transition info from the transitions list...
    final Pair info = (Pair)transitions.get(name);
    // If there was no such transition...
    if (info == null) {
      // The transition is obviously unknwon...
      throw new IllegalArgumentException("Unknown transition " + name + " detected");
    }
    // Return the state this transition's leading to...
    return (State)info.getTail();
  }

  /**
   * Triggers a transaction and thus leads the state
   * machine to enter a different state.
   *
   * @param trigger The transition to trigger.
   * @param arguments Additional recieves parameters
   * for the machine's current state and the newly
   * entered state.
   * @return The next state the state machine is in.
   * @throws IllegalStateException Thrown if the
   * current state does not allow the
   * <code>trigger</code> transition.
   */

  public synchronized final State trigger(final Transition trigger, final Keywords arguments) throws IllegalArgumentException, IllegalStateException {
    // If the current transition is allowed...
    if (isAllowed(trigger)) {
      // Get state pair from the internal info list...
      final Pair info = (Pair)transitions.get(trigger.getName().toLowerCase());
      // Use the state as the next state...
      final State nextState = (State)info.getTail();
      // Cache the current state...
      final State schedState = currentState;
      // Cache the current listeners and their number...
      final StateMachineListener[] currentListeners = listeners;
      final int length = currentListeners.length;
      // First of all let the current state know that
      // it has been left...
      currentState.left(trigger, arguments);
      // Then let the trigger know that it has been
      // triggered and pass the arguments along with
      // the trigger for the new state...
      trigger.triggered(arguments);
      // Finally update the current state, notify
      // the new state about reaching and return
      // it to the caller...
      currentState = nextState;
      // currentState is set before reached runs, so reached sees the new state and may call
      // trigger again to chain states, because the lock is reentrant. Such nested transitions
      // notify the listeners before this one does. If left or triggered throws, the state is
      // unchanged; if reached throws, the state has moved but no listener is told.
      nextState.reached(trigger, arguments);
      // Inform all listeners...
      for (int i = 0; i < length; i++) {
        // Build an alias of the current listener's reference...
        final StateMachineListener listener = currentListeners[i];
        // Notify about all callbacks in the right order...
        listener.transitionTriggered(trigger);
        // Each listener gets triggered, left and reached in that order before the next listener
        // starts. The left state is the one cached before the update, since currentState already
        // holds the new state. The count was taken before any callback ran, so the loop covers
        // only that many entries.
        listener.stateLeft(schedState);
        listener.stateReached(nextState);
      }
      // Return the new state to the caller...
      return nextState;
    }
    // Throw an exception to indicate that the transition
    // for the current state was not allowed...
    throw new IllegalStateException("Transition " + trigger.getName() + " is not active");
  }

  /**
   * Returns <code>true</code> if a given
   * <code>state</code> is current, that is
   * the state machine is currently running
   * this state.
   *
   * @param state The state to test.
   * @return <code>true</code> if a given
   * <code>state</code> is current, that is
   * the state machine is currently running
   * this state.
   */

  public final boolean isCurrent(final State state) {
    // Compares by identity, so another State instance with the same name is not current.
    if (state == currentState) {
      return true;
    }
    return false;
  }

  /**
   * Returns <code>true</code> if a given
   * <code>trigger</code> is allowed, that is
   * the state machine's current state allows
   * this transition.
   *
   * @param transition The transition to test
   * for being allowed.
   * @return <code>true</code> if a given
   * <code>trigger</code> is allowed.
   * @throws IllegalArgumentException Thrown
   * if the current state is not managed by
   * this state machine.
   */

  public final boolean isAllowed(final Transition transition) throws IllegalArgumentException {
    // Get the list of allowed transitions...
    final Transition[] transitions = getAllowedTransitions(getState());
    // Get the length of the allowed transitions...
    final int length = transitions.length;
    // Loop over all allowed transitions to find out
    // whether the transitions is allowed or not..
    for (int i = 0; i < length; i++) {
      // Return true if the referenced transition
      // is found otherwise keep searching...
      if (transitions[i] == transition) {
        // Compares by identity, while trigger and the lookups go by name. A different Transition
        // object with an allowed name is therefore rejected.
        return true;
      }
    }
    // The transition is not allowed as it was searched
    // completely without a hit...
    return false;
  }

  /**
   * Appends a <code>StateMachineListener</code>
   * instance to the list of <code>listeners</code>
   * associated with this state machine. Whenever a
   * transition is triggered, all listeners are
   * informed about it.
   *
   * @param listener The listener to append to the
   * list of listeners inside this instance.
   * @see StateMachineListener
   */

  public synchronized void addStateMachineListener(final StateMachineListener listener) {
    // Both add and remove pass the listener interface's Class to Arrays along with the current
    // array.
    listeners = (StateMachineListener[])Arrays.add(StateMachineListener.class, listeners, listener);
  }

  /**
   * Removes a <code>StateMachineListener</code>
   * instance from the list of <code>listeners</code>
   * associated with this state machine. By removing
   * a listener from this instance's registry, the
   * listener no longer gets informed about triggered
   * transitions of this state machine.
   *
   * @param listener The listener to remove from the
   * list of listeners inside this instance.
   * @see StateMachineListener
   */

  public synchronized void removeStateMachineListener(final StateMachineListener listener) {
    listeners = (StateMachineListener[])Arrays.remove(StateMachineListener.class, listeners, listener);
  }

}

// End of StateMachine.java
