/*
 * Starts the Hello World application with stop overridden to record its call, then finds its
 * showing frame and checks the greeting label. It clicks Close on the event thread and expects
 * stop to have run and the frame to be disposed.
 */
package com.raltetro.quasar.client.showcase.helloworld;

import com.raltetro.quasar.client.core.common.DisposeException;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Hello World shows its frame, and Close ends the session and the application (needs a display).
 */
public class HelloWorldApplicationTest extends TestCase {

    /**
     * Volatile because stop may run on the event thread while the test thread reads it.
     */
    private volatile boolean stopped;

    public void testFrameShowsGreetingAndCloseStopsApplication() throws Exception {
        new HelloWorldApplication() {
            public void stop() throws DisposeException {
                stopped = true;
                super.stop();
            }
        }.start();
        final HelloWorldFrame frame = findShowingFrame();
        assertNotNull("no Hello frame", frame);
        try {
            assertEquals("Hello World!", ((JLabel) frame.getContentPane().getComponent(0)).getText());
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame.getCloseButton().doClick();
                }
            });
            assertTrue(stopped);
            assertFalse(frame.isDisplayable());
        } finally {
            frame.dispose();
        }
    }

    private static HelloWorldFrame findShowingFrame() throws Exception {
        // An empty task run with invokeAndWait lets every event queued before it be processed
        // first, so a frame shown through the event queue is found by the scan.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof HelloWorldFrame && frames[i].isShowing()) {
                return (HelloWorldFrame) frames[i];
            }
        }
        return null;
    }
}
