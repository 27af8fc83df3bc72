package com.raltetro.quasar.client.swing.states;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.states.AbstractBooleanState;
import com.raltetro.quasar.client.core.states.BooleanState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * A BooleanState that models the enabled property of an Action. This BooleanState
 * is active (true) if the Action is enabled and inactive (false) if not.
 */
public class ActionEnabledBooleanState extends AbstractBooleanState implements BooleanState, PropertyChangeListener {

  /**
   * The observed Action.
   */
  private Action action;

  /**
   * The name of the enabled property of the Action.
   */
  private static final String ENABLED_NAME = "enabled";

  /**
   * Creates an ActionEnabledBooleanState modeling the given Action.
   *
   * @param  action  the Action to be observed.
   *
   * @throws  IllegalArgumentException  if action is null.
   */
  public ActionEnabledBooleanState(Action action) {
    // Rejects null before any field is set or the listener is added.
    ArgumentChecker.checkNotNull(action, "action");

    this.action = action;

    // Seeds the value from the current enabled flag; later changes arrive through the listener
    // added next.
    setValue(action.isEnabled());

    action.addPropertyChangeListener(this);
  }

  /**
   * Creates an ActionEnabledBooleanState modeling the given Action and having
   * the given name.
   *
   * @param  action  the Action to be observed.
   * @param  name    the desired name.
   *
   * @throws  IllegalArgumentException  if action is null.
   */
  public ActionEnabledBooleanState(Action action, String name) {
    // Java requires the super call first, so the name is handled before action is checked for
    // null.
    super(name);

    ArgumentChecker.checkNotNull(action, "action");

    this.action = action;

    setValue(action.isEnabled());

    action.addPropertyChangeListener(this);
  }

  /**
   * Invoked when a property in the observed Action changes.
   *
   * @param  pEvent  the PropertyChangeEvent.
   */
  public void propertyChange(PropertyChangeEvent pEvent) {
    // The listener hears every bound property of the Action; only "enabled" changes the value, and
    // the flag is reread from the Action rather than taken from the event.
    if (ENABLED_NAME.equals(pEvent.getPropertyName())) {
      setValue(action.isEnabled());
    }
  }
}
