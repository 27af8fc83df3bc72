package com.raltetro.quasar.client.swing.states.adapters;

import javax.swing.Action;

/**
 * Adapts boolean state changes to the javax.swing Action 'enabled' property.
 */
public class ActionEnabledBooleanStateAdapter extends AbstractSwingBooleanStateAdapter {

  /**
   * Creates an ActionEnabledBooleanStateAdapter.
   */
  public ActionEnabledBooleanStateAdapter() {
    super();
  }

  /**
   * Creates an ActionEnabledBooleanStateAdapter with the given name.
   * @param name the specified name.
   */
  public ActionEnabledBooleanStateAdapter(String name) {
    super(name);
  }

  /**
   * Registers the given javax.swing.Action for adaptation.
   * @param action the assignable state target.
   * @throws IllegalArgumentException if action is null.
   */
  public void addAction(Action action) {
    super.addTarget(action);
  }

  /**
   * Registers the given javax.swing.Action for adaptation,
   * whose 'enabled' property is the inverse of the value.
   * @param action the assignable state target.
   * @throws IllegalArgumentException if action is null.
   */
  public void addActionInverse(Action action) {
    // setAdaptedValue writes its value unchanged, so any inversion for an inverse target happens
    // before that call.
    super.addTargetInverse(action);
  }

  /**
   * Unregisters the given javax.swing.Action from adaptation.
   * @param action the assignable state target.
   */
  public void removeAction(Action action) {
    super.removeTarget(action);
  }

  /**
   * Assigns the given adapted value to the given action's enabled property.
   * @param target the registered adaptation target.
   * @param value the adapted value of the target.
   */
  protected void setAdaptedValue(Object target, boolean value) {
    // Any target that is not an Action makes this cast throw ClassCastException.
    Action action = (Action) target;
    // The setter is called only on a real change, so repeating an update with the same value
    // triggers no setter side effects.
    if (action.isEnabled() != value) {
      action.setEnabled(value);
    }
  }
}
