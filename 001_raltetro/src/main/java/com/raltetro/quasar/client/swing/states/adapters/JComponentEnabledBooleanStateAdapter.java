package com.raltetro.quasar.client.swing.states.adapters;

import com.raltetro.quasar.client.core.states.BooleanState;

import javax.swing.JComponent;

/**
 * Adapts boolean state changes to the javax.swing.JComponent 'enabled' property.
 */
public class JComponentEnabledBooleanStateAdapter extends AbstractSwingBooleanStateAdapter {

  /**
   * Creates a JComponentEnabledBooleanStateAdapter.
   */
  public JComponentEnabledBooleanStateAdapter() {
    super();
  }

  /**
   * Creates a JComponentEnabledBooleanStateAdapter with the given name.
   * @param name the specified name.
   */
  public JComponentEnabledBooleanStateAdapter(String name) {
    super(name);
  }

  /**
   * Creates a JComponentEnabledBooleanStateAdapter with a default name and a BooleanState.
   * @param state the state to be adapted
   * @throws IllegalArgumentException if state is null.
   */
  public JComponentEnabledBooleanStateAdapter(BooleanState state) {
    super(state);
  }

  /**
   * Creates a JComponentEnabledBooleanStateAdapter with the given name and BooleanState.
   * @param name the specified name
   * @param state the state to be adapted
   * @throws IllegalArgumentException if name or state are null
   */
  public JComponentEnabledBooleanStateAdapter(String name, BooleanState state) {
    super(name, state);
  }

  /**
   * Registers the given JComponent for adaptation.
   * @param jcomponent the assignable state target.
   * @throws IllegalArgumentException if jcomponent is null.
   */
  public void addJComponent(JComponent jcomponent) {
    super.addTarget(jcomponent);
  }

  /**
   * Registers the given JComponent for adaptation, whose 'enabled' property is
   * the inverse of the value.
   * @param jcomponent the assignable state target.
   * @throws IllegalArgumentException if jcomponent is null.
   */
  public void addJComponentInverse(JComponent jcomponent) {
    // setAdaptedValue writes its value unchanged, so any inversion for an inverse target happens
    // before that call.
    super.addTargetInverse(jcomponent);
  }

  /**
   * Unregisters the given JComponent from adaptation.
   * @param jcomponent the assignable state target.
   */
  public void removeJComponent(JComponent jcomponent) {
    super.removeTarget(jcomponent);
  }

  /**
   * Assigns the given adapted value to the given JComponent's enabled property.
   * @param target the registered adaptation target.
   * @param value the adapted value of the target.
   */
  protected void setAdaptedValue(Object target, boolean value) {
    // Any target that is not a JComponent makes this cast throw ClassCastException.
    JComponent jcomponent = (JComponent) target;
    // The setter runs only on a real change, so repeating an update with the same value triggers
    // no setter side effects.
    if (jcomponent.isEnabled() != value) {
      // A disabled component stays visible; JComponentVisibleBooleanStateAdapter is the one that
      // hides it.
      jcomponent.setEnabled(value);
    }
  }
}
