/*
 * Starts a TestApplication whose root dialog, FrameParent, puts a JFrame into its WindowFeature
 * and creates the sub-dialog "child", whose feature Child stores its DialogControl in a static
 * field. The test then works only from that child's control. The modal dialog feature must report
 * the frame as its parent window, the title service found up the hierarchy must set the frame's
 * title, and the pack service must size the frame to its content. Static fields carry the frame
 * and the control from the features to the test, and tearDown closes the application before it
 * disposes the frame.
 */
package com.raltetro.quasar.client.swing.embedding;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.swing.TestApplication;
import com.raltetro.quasar.client.swing.embedding.features.FrameWindowResource;
import com.raltetro.quasar.client.swing.embedding.features.ModalDialogFeature;
import com.raltetro.quasar.client.swing.embedding.features.WindowFeature;
import com.raltetro.quasar.client.swing.embedding.services.WindowPackService;
import com.raltetro.quasar.client.swing.embedding.services.WindowTitleService;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;

import junit.framework.TestCase;

/**
 * A dialog's frame serves title, parent window and packing to its sub-dialogs (needs a display).
 */
public class WindowFeatureTest extends TestCase {

    /**
     * Set by FrameParent.init and Child.init while the application starts, then read by the test;
     * the frame is disposed in tearDown.
     */
    static JFrame frame;
    static DialogControl child;

    /** Hands its frame to the window feature and creates a sub-dialog. */
    public static class FrameParent extends TestApplication.Root {
        protected void init() {
            super.init();
            frame = new JFrame();
            ((WindowFeature) getDialogControl().requireFeature(WindowFeature.class))
                    .setWindowResource(new FrameWindowResource(frame));
        }

        protected void prepare() {
            // The id "child" is the one the test lists in the TestApplication constructor next to
            // Child.class, so this sub-dialog gets the Child feature that fills the static field.
            getDialogControl().createSubDialog("child", null);
        }
    }

    /** Remembers its DialogControl. */
    public static class Child extends AbstractFeature {
        protected void init() {
            child = getDialogControl();
        }

        protected void dispose() throws DisposeException {
        }
    }

    private TestApplication application;

    protected void tearDown() {
        application.close();
        frame.dispose();
    }

    public void testSubDialogReachesFrameThroughServices() {
        application = new TestApplication(new Class[] { FrameParent.class },
                new String[] { "child" }, new Class[][] { { Child.class } });
        application.start();

        ModalDialogFeature modal = (ModalDialogFeature) child.requireFeature(ModalDialogFeature.class);
        // The child owns no window of its own, so the parent window can only come from the frame
        // registered on the root dialog.
        assertSame(frame, modal.getParentWindow());
        ((WindowTitleService) child.findServiceInHierarchy(WindowTitleService.class)).setWindowTitle("Title");
        assertEquals("Title", frame.getTitle());
        JLabel label = new JLabel("content");
        // A new JFrame starts at size 0 x 0, so a width of at least 300 after the pack request
        // shows that packing took this label's preferred size into account.
        label.setPreferredSize(new Dimension(300, 200));
        frame.getContentPane().add(label);
        ((WindowPackService) child.findServiceInHierarchy(WindowPackService.class)).requestPackWindow();
        assertTrue(frame.getWidth() >= 300);
    }
}
