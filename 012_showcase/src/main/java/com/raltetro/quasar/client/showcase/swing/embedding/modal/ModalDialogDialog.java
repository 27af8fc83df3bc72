/*
 * Opens ModalDialog as a modal child and copies its text back into a label. Each button press
 * creates a new sub-dialog, seeds its ValueService with the label's current text and adds it to
 * the root controller. If the user confirmed, the returned value is shown. The sub-dialog is
 * disposed on both the success path and the failure path.
 */
package com.raltetro.quasar.client.showcase.swing.embedding.modal;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogException;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.dialogbase.features.RootControllerFeature;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ModalDialogDialog extends AbstractFeature {

    private ModalDialogDialogPanel panel;

    private VisualRepresentationFeature visualRepresentationFeature;

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#init()
     */
    protected void init() {
        visualRepresentationFeature = (VisualRepresentationFeature) getDialogControl().requireFeature(
                VisualRepresentationFeature.class);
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
        panel = new ModalDialogDialogPanel();
        panel.getOpenButton().addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                showModalDialog();
            }
        });

        visualRepresentationFeature.setVisualRepresentation(ShowcaseUtilities.createInfoContentSplit(this.getClass()
                .getResource("Info.html"), panel));
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#release()
     */
    protected void release() {
        panel = null;
    }

    /**
     * Holds the child created by the most recent button press; each press replaces it.
     */
    private SubDialogControl modalDialogControl;

    private void showModalDialog() {
        modalDialogControl = getDialogControl().createSubDialog("ModalDialog", null);
        //in this way we will request a reference to the ValueService from the 
        //child dialog..
        ValueService valueService = (ValueService) getDialogControl().getServiceDirect(
                modalDialogControl.getDialogInstanceId(), ValueService.class);
        // Seeds the child's text field with the label text, so the modal dialog opens showing the
        // last result; this needs the ValueService that ModalDialog registers in init.
        valueService.setValue(panel.getResultLabel().getText());
        try {
            // The result is read as soon as this call returns, using whatever value and committed
            // flag the child holds at that moment.
            getRootControllerFeature().addDialog(modalDialogControl);
        } catch (DialogException e) {
            Logger.logError(LoggingLevel.ERROR, e);
            // Prefers the cause's message, since the DialogException may wrap the underlying
            // failure, and falls back to its own message when there is no cause.
            panel.getResultLabel().setText("Unable to open modal dialog. Cause: "
                    + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));

            // Disposed here before returning, so a failed open neither reads from the child nor
            // reaches the dispose at the end.
            modalDialogControl.disposeDialog();

            //thus if there is any exception we will quit the current method
            return;
        }
        // After Cancel or a closed window the flag is false and the label keeps its text; after OK
        // the field text replaces it, so typing "abc" and pressing OK shows "abc".
        if (valueService.isCommitted()) {
            String result = valueService.getValue();
            if (result != null) {
                panel.getResultLabel().setText(result.toString());
            } else {
                // Shown when the child reports a null value.
                panel.getResultLabel().setText("<null>");
            }
        }

        modalDialogControl.disposeDialog();
    }

    private RootControllerFeature getRootControllerFeature() {
        return (RootControllerFeature) getDialogControl().requireFeature(
                RootControllerFeature.class);
    }

}
