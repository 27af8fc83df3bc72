/*
 * Embeds an HTML message pane as a sub-dialog inside this dialog's own Swing view. prepare creates
 * the sub-dialog and registers it with the multiple-activation controller under one slot name. It
 * then tells the panel-composite feature to place whatever that slot shows in the centre of a
 * BorderLayout panel. That panel is wrapped together with an info page and set as the visual
 * representation. release removes the slot registration and clears the representation, so prepare
 * and release form a pair.
 */
package com.raltetro.quasar.client.showcase.swing.embedding.dialogindialog;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.embedding.features.MultipleActivationControllerFeature;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.embedding.features.PanelCompositeFeature;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DialogInDialog extends AbstractFeature {

     /**
      * Key that ties together the sub-dialog registration, its layout constraint and its removal;
      * all three calls must use the same value.
      */
     private static final String SUB_DIALOG_SLOT = "subDialogSlot";

     /**
      * Host panel for the sub-dialog's view; it exists only between prepare and release.
      */
     private JComponent visualRepresentation;

     private VisualRepresentationFeature visualRepresentationFeature;

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#init()
     */
    protected void init() {

    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#dispose()
     */
    protected void dispose() throws DisposeException {

    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#prepare()
     */
    protected void prepare() {
        // Sub-dialog of type "HtmlMessagePane", given the EmbeddedDialog.html resource next to
        // this class as its content.
        SubDialogControl subDialogControl = getDialogControl().createSubDialog(
                "HtmlMessagePane", this.getClass().getResource("EmbeddedDialog.html"));
        getMultipleActivationControllerFeature().addSubDialog(SUB_DIALOG_SLOT,
                subDialogControl);
        visualRepresentation = new JPanel(new BorderLayout());
        // The composite needs the controller that holds the slot before it can map that slot to a
        // place in the host panel.
        getPanelCompositeFeature().setActivationController(
                getMultipleActivationControllerFeature());
        // The slot's view goes into the CENTER region, so it fills the host panel.
        getPanelCompositeFeature().setLayoutConstraints(SUB_DIALOG_SLOT,
                visualRepresentation, BorderLayout.CENTER);
        visualRepresentationFeature = (VisualRepresentationFeature) getDialogControl()
                .requireFeature(VisualRepresentationFeature.class);
        visualRepresentationFeature.setVisualRepresentation(ShowcaseUtilities
                .createInfoContentSplit(this.getClass().getResource(
                        "Info.html"), visualRepresentation));
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#release()
     */
    protected void release() {
        getMultipleActivationControllerFeature().removeSubDialog(
                SUB_DIALOG_SLOT);
        visualRepresentationFeature.setVisualRepresentation(null);
        visualRepresentation = null;
    }

    /**
     * This getter and the next look the feature up through the dialog control on every call
     * instead of keeping it in a field.
     */
    private PanelCompositeFeature getPanelCompositeFeature() {
        return (PanelCompositeFeature) getDialogControl().requireFeature(
                PanelCompositeFeature.class);
    }

    private MultipleActivationControllerFeature getMultipleActivationControllerFeature() {
        return (MultipleActivationControllerFeature) getDialogControl()
                .requireFeature(MultipleActivationControllerFeature.class);
    }
}
