package com.raltetro.quasar.client.swing.states.adapters;

import javax.swing.text.JTextComponent;

/**
 * Adapts boolean state changes to the javax.swing.text.JTextComponent 'editable' property.
 */
public class JTextComponentEditableBooleanStateAdapter extends AbstractSwingBooleanStateAdapter {

  /**
   * Creates a JTextComponentEditableBooleanStateAdapter.
   */
  public JTextComponentEditableBooleanStateAdapter() {
    super();
  }

  /**
   * Creates a JTextComponentEditableBooleanStateAdapter with the given name.
   * @param name the specified name.
   */
  public JTextComponentEditableBooleanStateAdapter(String name) {
    super(name);
  }

  /**
   * Registers the given JTextComponent for adaptation.
   * @param jtextcomponent the assignable state target.
   * @throws IllegalArgumentException if jtextcomponent is null.
   */
  public void addJTextComponent(JTextComponent jtextcomponent) {
    super.addTarget(jtextcomponent);
  }

  /**
   * Registers the given JTextComponent for adaptation, whose 'editable' property
   * is the inverse of the value.
   * @param jtextcomponent the assignable state target.
   * @throws IllegalArgumentException if jtextcomponent is null.
   */
  public void addJTextComponenttInverse(JTextComponent jtextcomponent) {
    // setAdaptedValue writes its value unchanged, so any inversion for an inverse target happens
    // before that call.
    super.addTargetInverse(jtextcomponent);
  }

  /**
   * Unregisters the given JTextComponent from adaptation.
   * @param jtextcomponent the assignable state target.
   */
  public void removeJTextComponent(JTextComponent jtextcomponent) {
    super.removeTarget(jtextcomponent);
  }

  /**
   * Assigns the given adapted value to the given JTextComponent editable property.
   * @param target the registered adaptation target.
   * @param value the adapted value of the target.
   */
  protected void setAdaptedValue(Object target, boolean value) {
    // Any target that is not a JTextComponent makes this cast throw ClassCastException.
    JTextComponent jtextcomponent = (JTextComponent) target;
    // The setter runs only on a real change, so repeating an update with the same value triggers
    // no setter side effects.
    if (jtextcomponent.isEditable() != value) {
      // Non-editable text stays enabled, so it can still be focused, selected and copied.
      jtextcomponent.setEditable(value);
    }
  }
}
