package com.raltetro.quasar.client.swing.states;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.states.AbstractBooleanState;
import com.raltetro.quasar.client.core.states.BooleanState;

import javax.swing.ButtonModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A BooleanState that models the selected property of a ButtonModel. This BooleanState
 * is active (true) if the ButtonModel is selected and inactive (false) if not.
 */
public class ButtonModelSelectedBooleanState extends AbstractBooleanState implements BooleanState, ChangeListener {

  /**
   * The observed ButtonModel.
   */
  private ButtonModel buttonModel;

  /**
   * Creates a ButtonModelSelectedBooleanState modeling the given ButtonModel.
   *
   * @param  buttonModel  the ButtonModel to be observed.
   *
   * @throws  IllegalArgumentException  if buttonModel is null.
   */
  public ButtonModelSelectedBooleanState(ButtonModel buttonModel) {
    ArgumentChecker.checkNotNull(buttonModel, "buttonModel");

    this.buttonModel = buttonModel;

    // Seeds the value from the current selection; later changes arrive through the change listener
    // added next.
    setValue(buttonModel.isSelected());

    buttonModel.addChangeListener(this);
  }

  /**
   * Creates a ButtonModelSelectedBooleanState modeling the given ButtonModel
   * and having the given name.
   *
   * @param  buttonModel  the ButtonModel to be observed.
   * @param  name         the desired name.
   *
   * @throws  IllegalArgumentException  if buttonModel is null.
   */
  public ButtonModelSelectedBooleanState(ButtonModel buttonModel, String name) {
    // Java requires the super call first, so the name is handled before buttonModel is checked for
    // null.
    super(name);

    ArgumentChecker.checkNotNull(buttonModel, "buttonModel");

    this.buttonModel = buttonModel;

    setValue(buttonModel.isSelected());

    buttonModel.addChangeListener(this);
  }

  /**
   * Invoked when the observed ButtonModel changes.
   *
   * @param  pEvent  the ChangeEvent.
   */
  public void stateChanged(ChangeEvent pEvent) {
    // A ChangeEvent names no property and also fires for armed, pressed and rollover changes, so
    // the selection is reread on every event.
    setValue(buttonModel.isSelected());
  }
}
