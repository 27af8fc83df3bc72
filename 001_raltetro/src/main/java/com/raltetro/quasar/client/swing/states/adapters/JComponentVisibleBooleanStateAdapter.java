package com.raltetro.quasar.client.swing.states.adapters;

import javax.swing.JComponent;

/**
 * Adapts boolean state changes to the javax.swing.JComponent 'visible' property.
 */
public class JComponentVisibleBooleanStateAdapter extends AbstractSwingBooleanStateAdapter {

  /**
   * Creates a JComponentVisibleBooleanStateAdapter.
   */
  public JComponentVisibleBooleanStateAdapter() {
    super();
  }

  /**
   * Creates a JComponentVisibleBooleanStateAdapter with the given name.
   * @param name the specified name.
   */
  public JComponentVisibleBooleanStateAdapter(String name) {
    super(name);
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
   * Registers the given JComponent for adaptation, whose 'visible' property
   * is the inverse of the value.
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
   * Assigns the given adapted value to the given JComponent's visible property.
   * @param target the registered adaptation target.
   * @param value the adapted value of the target.
   */
  protected void setAdaptedValue(Object target, boolean value) {
    // Any target that is not a JComponent makes this cast throw ClassCastException.
    JComponent jcomponent = (JComponent) target;
    // The setter runs only on a real change, so repeating an update with the same value triggers
    // no setter side effects.
    if (jcomponent.isVisible() != value) {
      jcomponent.setVisible(value);
    }
  }
}
