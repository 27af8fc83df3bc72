package com.raltetro.quasar.client.showcase.swing.dialogs.structured;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;
import com.raltetro.util.model.AspectAdapter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This example shows the realization of a structured dialog.
 * <p>
 * The following aspects are shown:
 * <ul>
 * <li>Realization of a structured dialog using a data class.
 * <li>Observation of the data class with a {@link com.raltetro.util.model.ValueModel}.
 * </ul>
 * <p>
 * The class {@link StructuredDialogPresentation} is in the dialog
 * presentation environment. Its job is to provide the right
 * view for the {@link com.raltetro.quasar.client.showcase.swing.dialogs.structured.StructuredDialog}
 * in the dialog core.
 */
public class StructuredDialogPresentation extends AbstractFeature {

  private StructuredDialogPanel panel;

  private AspectAdapter messageAspect;

  private ChangeListener messageListener;

  protected void init() {
    // nothing to do here
  }

  protected void dispose() throws DisposeException {
    // detach the label listener from the shared adapter
    if (this.messageListener != null) {
      this.messageAspect.removeChangeListener(this.messageListener);
      this.messageListener = null;
      this.messageAspect = null;
    }
  }

  protected void prepare() {
    super.prepare();

    if (this.messageListener != null) {
      this.messageAspect.removeChangeListener(this.messageListener);
    }

    this.panel = new StructuredDialogPanel();

    // Follows the "message" property of the data object held by the core's value model. The
    // adapter is final because the listener below reads it.
    final AspectAdapter messageAspect =
        AspectAdapter.getShared(
            getStructuredDialog().getStructuredDialogDataValueModel(), "message");

    // Set the current text once; the listener only reacts to later changes.
    this.panel.getMessageLabel().setText((String) messageAspect.getValue());

    this.messageAspect = messageAspect;
    this.messageListener = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        StructuredDialogPresentation.this.panel.getMessageLabel().setText((String) messageAspect.getValue());
      }
    };
    messageAspect.addChangeListener(this.messageListener);

    this.panel.getChangeButton().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only forwards to the core. The label is updated by the aspect listener above, not here.
        getStructuredDialog().changeMessage();
      }
    });

    getVisualRepresentationFeature().setVisualRepresentation(
        ShowcaseUtilities.createInfoContentSplit(getClass().getResource("Info.html"), this.panel));
  }

  private StructuredDialog getStructuredDialog() {
    // The result is used without a null check, so a StructuredDialog feature must be present on
    // the same dialog.
    return (StructuredDialog) getDialogControl().getFeature(StructuredDialog.class);
  }

  private VisualRepresentationFeature getVisualRepresentationFeature() {
    return (VisualRepresentationFeature) getDialogControl().requireFeature(VisualRepresentationFeature.class);
  }
}
