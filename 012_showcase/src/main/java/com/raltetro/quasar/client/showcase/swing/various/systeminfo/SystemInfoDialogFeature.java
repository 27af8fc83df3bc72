package com.raltetro.quasar.client.showcase.swing.various.systeminfo;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.services.CloseService;
import com.raltetro.quasar.client.swing.dialogbase.features.FrameCompositeFeature;
import com.raltetro.quasar.client.swing.systeminfo.SystemInfoTreeFeature;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Window of the "SystemInfoDialog": shows the system information tree of the
 * SystemInfoTreeFeature in a frame. Closing the window closes the dialog.
 */
public class SystemInfoDialogFeature extends AbstractFeature {

    protected void init() {
    }

    protected void dispose() throws DisposeException {
    }

    protected void prepare() {
        JFrame frame = new JFrame("Systeminformation");
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.getContentPane().add(((SystemInfoTreeFeature) getDialogControl().requireFeature(
            SystemInfoTreeFeature.class)).getSystemInfoTree());
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ((CloseService) getDialogControl().findServiceInHierarchy(CloseService.class)).requestClose();
            }
        });
        // The frame composite shows and hides the frame with the dialog's life cycle.
        ((FrameCompositeFeature) getDialogControl().requireFeature(FrameCompositeFeature.class)).setFrame(frame);
    }
}
