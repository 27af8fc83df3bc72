package com.raltetro.quasar.client.showcase.swing.dialogs.structured;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.util.model.ValueHolder;
import com.raltetro.util.model.ValueModel;

import java.util.Random;

/**
 * This example shows the realization of a structured dialog.
 * <p>
 * The following aspects are shown:
 * <ul>
 * <li>Realization of a structured dialog using a data class.
 * <li>Observation of the data class with a {@link ValueModel}.
 * </ul>
 * <p>
 * The class {@link StructuredDialog} is in the dialog core.
 * Its job is to create and provide the data and to react on
 * actions from the view.
 */
public class StructuredDialog extends AbstractFeature implements StructuredDialogActions {
  
  private ValueModel dataValueHolder;
  
  protected void init() {
    // The holder is given a data object here and keeps it from then on; changeMessage casts and
    // mutates it without a null check.
    this.dataValueHolder = new ValueHolder();
    
    StructuredDialogData data = new StructuredDialogData();
    data.setMessage("Information from the dialog core");
    
    this.dataValueHolder.setValue(data);
    
  }
  
  protected void dispose() throws DisposeException {
    // Nothing to do here
  }
  
  public ValueModel getStructuredDialogDataValueModel() {
    return this.dataValueHolder;
  }
  
  public void changeMessage() {
    StructuredDialogData data = (StructuredDialogData) this.dataValueHolder.getValue();
    
    // nextInt may be negative, e.g. "Random message number -42 from the dialog core".
    data.setMessage("Random message number " + (new Random().nextInt())
        + " from the dialog core");
    
    // The holder already holds this same object, which was only mutated. The forced set is used so
    // observers still hear of the new message although the reference is unchanged.
    this.dataValueHolder.setValueForced(data);
  }
  
}
