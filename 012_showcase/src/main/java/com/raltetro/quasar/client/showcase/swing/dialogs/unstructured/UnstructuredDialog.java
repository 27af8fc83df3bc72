package com.raltetro.quasar.client.showcase.swing.dialogs.unstructured;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;

/**
 * This example shows the realization of a non structured dialog.
 * Non structured means here that the implementation of the
 * dialog is done using quasar client features.
 * <p>
 * This example doesn't use the MVC pattern.
 */
public class UnstructuredDialog extends AbstractFeature {

  private VisualRepresentationFeature visualRepresentationFeature;

  protected void init() {
    // Unlike the other examples, the view is built once in init. Nothing in this class ever
    // replaces or clears it.
    this.visualRepresentationFeature = (VisualRepresentationFeature) getDialogControl()
        .requireFeature(VisualRepresentationFeature.class);

    this.visualRepresentationFeature.setVisualRepresentation(ShowcaseUtilities.createHtmlTextPane(getClass()
        .getResource("Info.html")));
  }

  protected void dispose() throws DisposeException {
    // Nothing to do here
  }
}
