/*
 * Runs a modal Swing dialog with a text field and OK and Cancel buttons as a sub-dialog. It
 * exposes the field and the user's choice to its parent through a ValueService registered in init.
 * The panel is created in init and the JDialog in prepare, and activate shows the window through
 * the modal block helper. OK, Cancel and closing the window each record the choice in committed
 * and ask the ActivationService to deactivate; deactivate hides the window. release unregisters
 * the service and disposes the window.
 */
package com.raltetro.quasar.client.showcase.swing.embedding.modal;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.services.ActivationService;
import com.raltetro.quasar.client.swing.dialog.services.impl.SwingModalBlockHelperService;
import com.raltetro.quasar.client.swing.embedding.features.ModalDialogFeature;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ModalDialog extends AbstractFeature {

    private JDialog dialog;

    private ModalDialogPanel panel;

    private ModalDialogFeature modalDialogFeature;

    /**
     * True only after OK; Cancel or closing the window sets it false. It keeps its value until the
     * next choice, and the parent reads it through isCommitted.
     */
    private boolean committed;

    /**
     * Anonymous implementation that reads and writes the panel's text field directly. A value set
     * before the dialog is shown therefore appears in the field, and the user's edits are visible
     * to the parent afterwards.
     */
    private ValueService valueServiceImpl;

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#init()
     */
    protected void init() {
        this.modalDialogFeature = (ModalDialogFeature) getDialogControl().requireFeature(
                ModalDialogFeature.class);
        // Built in init, not in prepare, so the service can reach the field before the dialog
        // window exists.
        panel = new ModalDialogPanel();
        valueServiceImpl = new ValueService() {
            public String getValue() {
                return panel.getResultValueField().getText();
            }

            public void setValue(String value) {
                panel.getResultValueField().setText(value);
            }

            public boolean isCommitted() {
                return committed;
            }
        };
        getDialogControl().registerService(ValueService.class,
                valueServiceImpl);
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#dispose()
     */
    protected void dispose() throws DisposeException {
        // In case the dialog was not closed normally
        if (dialog != null) {
            // Reached only when release has not run, since release sets dialog to null.
            dialog.hide();
            dialog.dispose();
        }
        getDialogControl()
                .unregisterService(ValueService.class,
                        valueServiceImpl);
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#prepare()
     */
    protected void prepare() {
        // The third argument makes the dialog modal; the parent window must be a JFrame, since it
        // is cast to one.
        dialog = new JDialog((JFrame) modalDialogFeature.getParentWindow(),
                "Modaler Dialog", true);
        actionBinding();
        dialog.setContentPane(panel);
    }

    public void actionBinding(){
        // Closing the window counts as cancel
        dialog.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                handleCancel();
            }
        });
        panel.getOkButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleOk();
            }
        });
        panel.getCancelButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleCancel();
            }
        });
    }

    protected void handleCancel() {
        committed = false;
        // Only a deactivation request is made here; hiding the window happens in deactivate.
        ActivationService activationService = (ActivationService) getDialogControl()
                .findServiceInHierarchy(
                        ActivationService.class);
        activationService.requestDeactivate();
    }

    protected void handleOk() {
        // Set before deactivation is requested, so the flag is already true when the parent reads
        // it.
        committed = true;
        ActivationService activationService = (ActivationService) getDialogControl()
                .findServiceInHierarchy(
                        ActivationService.class);
        activationService.requestDeactivate();
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#activate()
     */
    protected void activate() {
        // Packing sizes the window to the panel's preferred size before it is positioned relative
        // to the parent.
        dialog.pack();
        modalDialogFeature.positionDialogRelativeToParent(dialog);
        // Shows the modal dialog
        SwingModalBlockHelperService.showDialogAndContinueActivation(dialog);
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#deactivate()
     */
    protected void deactivate() {
        dialog.hide();
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#release()
     */
    protected void release() {
        getDialogControl()
                .unregisterService(ValueService.class,
                        valueServiceImpl);
        valueServiceImpl = null;
        // Disposing frees the window; setting the field to null afterwards keeps dispose from
        // hiding and disposing it a second time.
        dialog.dispose();
        dialog = null;
    }

}
