/*
 * Demo feature that shows an info page above a single button and asks for the dialog named
 * SystemInfoDialog when the button is clicked. prepare builds the panel, installs it as the visual
 * representation and wires the button; init and dispose do nothing.
 */
package com.raltetro.quasar.client.showcase.swing.various.systeminfo;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.services.DialogCreationService;
import com.raltetro.quasar.client.showcase.swing.util.ShowcaseUtilities;
import com.raltetro.quasar.client.swing.embedding.features.VisualRepresentationFeature;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SystemInfoDemoDialogFeature extends AbstractFeature {

    protected void init() {

    }

    protected void dispose() throws DisposeException {

    }

    protected void prepare() {
        final SystemInfoDemoDialogPanel panel = new SystemInfoDemoDialogPanel();
        getVisualRepresentationFeature().setVisualRepresentation(
            ShowcaseUtilities.createInfoContentSplit(getClass().getResource("Info.html"), panel));

        panel.getShowTreeButton().addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // The creation service is looked up at click time, not during prepare. Each click
                // searches the dialog hierarchy anew and calls createDialog again, with a null
                // second argument.
                final DialogCreationService dialogCreationService = (DialogCreationService) getDialogControl().findServiceInHierarchy(
                    DialogCreationService.class);
                dialogCreationService.createDialog("SystemInfoDialog", null);
            }
        });
    }

    private VisualRepresentationFeature getVisualRepresentationFeature() {
        return (VisualRepresentationFeature) getDialogControl().requireFeature(VisualRepresentationFeature.class);
    }
}
