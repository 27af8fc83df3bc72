/*
 * Shows a panel whose button asks the showcase portal-creation service to open a new portal
 * window, then reports the new portal's instance id in a label. init looks up the
 * visual-representation feature once. prepare builds the panel, wires the button and shows the
 * panel beside an info page. release clears the representation and drops the panel.
 */
package com.raltetro.quasar.client.showcase.swing.embedding.independent;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.showcase.swing.ShowcasePortalCreationService;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NewPortalDialog extends AbstractFeature {

    private NewPortalDialogPanel panel;
    private VisualRepresentationFeature visualRepresentationFeature;

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#init()
     */
    protected void init() {
        // Kept in a field because both prepare and release use it.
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
        panel = new NewPortalDialogPanel();
        panel.getOpenButton().addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Runs when the button is pressed; panel is set at that point, since the listener
                // is attached to it in prepare.
                showWindow();
            }
        });

        visualRepresentationFeature.setVisualRepresentation(ShowcaseUtilities.createInfoContentSplit(this.getClass()
                .getResource("Info.html"), panel));
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#release()
     */
    protected void release() {
        visualRepresentationFeature.setVisualRepresentation(null);
        panel = null;
    }

    private void showWindow() {
        // The service is searched for through the dialog hierarchy, so it may be registered by an
        // enclosing dialog rather than by this one.
        ShowcasePortalCreationService spcs = (ShowcasePortalCreationService) getDialogControl()
                .findServiceInHierarchy(ShowcasePortalCreationService.class);
        DialogInstanceId portalDiid = spcs.createNewPortal();
        // The id is joined by string concatenation, so the user sees its toString form.
        panel.getMessageLabel().setText("Neues Portal wurde geöffnet: " + portalDiid);
    }

}
