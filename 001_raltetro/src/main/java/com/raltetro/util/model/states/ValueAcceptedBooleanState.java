/*
 * Keeps a boolean state in step with a ValueModel by passing the model's value to the inherited
 * setSource each time the model fires a change. Each constructor first hands the name, compare
 * value, inverse flag or Acceptor to the superclass, then attaches the model through
 * setValueModel, which also pushes the model's current value.
 */
package com.raltetro.util.model.states;

import com.raltetro.quasar.client.core.common.Acceptor;
import com.raltetro.quasar.client.core.states.AcceptorBooleanState;
import com.raltetro.quasar.client.core.states.BooleanState;
import com.raltetro.util.model.ValueModel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ValueAcceptedBooleanState
  extends AcceptorBooleanState
  implements BooleanState
{
  private ValueModel valueModel;
  /**
   * One listener per instance, so setValueModel can remove exactly this listener from a model it
   * replaces.
   */
  private ChangeListener changeListener = new ChangeListener()
  {
    public void stateChanged(ChangeEvent e)
    {
      // Reads the value from the model on each event instead of from the event object.
      ValueAcceptedBooleanState.this.setSource(ValueAcceptedBooleanState.
        this.valueModel.getValue());
    }
  };
  
  public ValueAcceptedBooleanState(String name, ValueModel valueModel, Object compareValue)
  {
    super(name, compareValue);
    setValueModel(valueModel);
  }
  
  public ValueAcceptedBooleanState(ValueModel valueModel, Object compareValue)
  {
    super(compareValue);
    setValueModel(valueModel);
  }
  
  public ValueAcceptedBooleanState(String name, ValueModel valueModel, Object compareValue, boolean inverse)
  {
    super(name, compareValue, inverse);
    setValueModel(valueModel);
  }
  
  public ValueAcceptedBooleanState(ValueModel valueModel, Object compareValue, boolean inverse)
  {
    super(compareValue, inverse);
    setValueModel(valueModel);
  }
  
  public ValueAcceptedBooleanState(String name, ValueModel valueModel, Acceptor acceptor)
  {
    super(name, acceptor);
    setValueModel(valueModel);
  }
  
  public ValueAcceptedBooleanState(ValueModel valueModel, Acceptor acceptor)
  {
    super(acceptor);
    setValueModel(valueModel);
  }
  
  public ValueModel getValueModel()
  {
    return this.valueModel;
  }
  
  public void setValueModel(ValueModel valueModel)
  {
    // Detaching first stops a replaced model from still driving this state.
    if (this.valueModel != null) {
      this.valueModel.removeChangeListener(this.changeListener);
    }
    this.valueModel = valueModel;
    if (this.valueModel != null)
    {
      this.valueModel.addChangeListener(this.changeListener);
      super.setSource(valueModel.getValue());
    }
    else
    {
      // With no model, the source is cleared to null.
      super.setSource(null);
    }
  }
}
