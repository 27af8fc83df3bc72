package com.raltetro.quasar.client.swing.states;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.states.AbstractBooleanState;
import com.raltetro.quasar.client.core.states.BooleanState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * A BooleanState that models the enabled property of a JComponent. This BooleanState
 * is active (true) if the JComponent is enabled and inactive (false) if not.
 */
public class JComponentEnabledBooleanState extends AbstractBooleanState implements BooleanState, PropertyChangeListener {

  /**
   * The observed JComponent.
   */
  private JComponent jcomponent;

  /**
   * The name of the enabled property of the JComponent.
   */
  private static final String ENABLED_NAME = "enabled";

  /**
   * Creates a JComponentEnabledBooleanState modeling the given JComponent.
   *
   * @param  jcomponent  the JComponent to be observed.
   */
  public JComponentEnabledBooleanState(JComponent jcomponent) {
    // Rejects null before any field is set or the listener is added.
    ArgumentChecker.checkNotNull(jcomponent, "jcomponent");

    this.jcomponent = jcomponent;

    // Seeds the value from the current enabled flag; later changes arrive through the listener
    // added next.
    setValue(jcomponent.isEnabled());

    jcomponent.addPropertyChangeListener(this);
  }

  /**
   * Creates a JComponentEnabledBooleanState modeling the given JComponent
   * and having the given name.
   *
   * @param  jcomponent  the JComponent to be observed.
   * @param  name        the desired name.
   *
   * @throws  IllegalArgumentException  if jcomponent is null.
   */
  public JComponentEnabledBooleanState(JComponent jcomponent, String name) {
    // Java requires the super call first, so the name is handled before jcomponent is checked for
    // null.
    super(name);

    ArgumentChecker.checkNotNull(jcomponent, "jcomponent");

    this.jcomponent = jcomponent;

    setValue(jcomponent.isEnabled());

    jcomponent.addPropertyChangeListener(this);
  }

  /**
   * Invoked when a property in the observed JComponent changes.
   *
   * @param  pEvent  the PropertyChangeEvent.
   */
  public void propertyChange(PropertyChangeEvent pEvent) {
    // A JComponent fires property changes for many properties; only "enabled" affects the value,
    // and the flag is reread from the component instead of the event.
    if (ENABLED_NAME.equals(pEvent.getPropertyName())) {
      setValue(jcomponent.isEnabled());
    }
  }
}
