package com.raltetro.quasar.client.swing.dialogbase.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.services.ReactivationService;

import javax.swing.JFrame;

/**
 * This composite feature adds the capability to a dialog that it can contain a frame and "integrates" the frame into
 * the dialog base. This means that it will perform initialization at prepare time, show and hide it on activation and
 * deactivation and dispose it safely again at release time.
 * 
 */
public class FrameCompositeFeature extends AbstractFeature {

    /**
     * Contains the frame as which should be inited and prepared as part of the dialog lifecycle.
     */
    protected JFrame frame;

    /**
     * Indicates if the frame was already prepared.
     */
    private boolean framePrepared;

    /**
     * Creates a new frame composite feature.
     */
    public FrameCompositeFeature() {
        frame = null;
        framePrepared = false;
    }

    /**
     * Returns the frame.
     * 
     * @return frame.
     */
    public JFrame getFrame() {
        return frame;
    }

    /**
     * Sets the frame.
     * 
     * @param frame The field frame to be set.
     */
    public void setFrame(JFrame frame) {
        // The frame can be set only once. A frame set late catches up with the life cycle: it is
        // prepared if preparing has started, and shown if the dialog is already activating or
        // active.
        if (this.frame != null) {
            throw new IllegalStateException(
                "FrameCompositeFeature is already initialized. The frame is already set.");
        }
        this.frame = frame;
        if (getDialogControl().getLifeCycleState().isAtLeastPreparing()) {
            prepareFrame();
        }
        if (getDialogControl().getLifeCycleState().isActivatingOrActive()) {
            frame.setVisible(true);
        }
    }

    /**
     * dispose and release both hide, dispose and clear the frame. Whichever runs second finds it
     * null and does nothing.
     */
    protected void dispose() throws DisposeException {
        if (frame != null) {
            frame.setVisible(false);
            frame.dispose();
            frame = null;
        }
    }

    protected void init() {
        //nothing to do
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#prepare()
     */
    protected void prepare() {
        super.prepare();
        if (frame != null) {
            prepareFrame();
        }
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#release()
     */
    protected void release() {
        super.release();
        if (frame != null) {
            frame.setVisible(false);
            frame.dispose();
            frame = null;
        }
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#activate()
     */
    protected void activate() {
        super.activate();
        if (frame != null) {
            frame.setVisible(true);
        }
    }

    /**
     * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#deactivate()
     */
    protected void deactivate() {
        super.deactivate();
        if (frame != null) {
            frame.setVisible(false);
        }
    }

    /**
     * Prepares the frame.
     */
    protected void prepareFrame() {
        // Guards against registering the reactivation callback twice when both setFrame and
        // prepare reach this point.
        if (framePrepared) {
            return;
        }
        // Without a reactivation service in the hierarchy, the frame is still marked as prepared.
        if (getDialogControl().hasServiceInHierarchy(ReactivationService.class)) {
            ReactivationService rs = (ReactivationService) getDialogControl().findServiceInHierarchy(
                ReactivationService.class);
            rs.registerForReactivation(getDialogControl().getDialogInstanceId(),
                new ReactivationService.ReactivationCallback() {
                public void reactivate() {
                    // Reactivation restores an iconified frame and brings it to the front, but
                    // only while the dialog is activating or active.
                    if (getDialogControl().getLifeCycleState().isActivatingOrActive()) {
                        if (JFrame.ICONIFIED == frame.getExtendedState()) {
                            frame.setExtendedState(JFrame.NORMAL);
                        }
                        frame.toFront();
                    }
                }
            });
        }
        framePrepared = true;
    }
}
