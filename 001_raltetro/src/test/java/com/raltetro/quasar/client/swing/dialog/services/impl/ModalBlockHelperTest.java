/*
 * Checks that a modal dialog shown during dialog activation does not hold up the rest of the
 * activation, and that a failing activation closes the dialog. Two tests start a TestApplication
 * on the event thread whose root activates a "modal" sub-dialog and then a "second" one. In the
 * "modal" sub-dialog, ModalChild shows the dialog and AfterModal follows it and may throw. A third
 * test nests four job queues directly on the service. Static fields carry the dialog and the
 * second control out of the features, and waitFor polls them from the test thread. The tests
 * expect start or startJob not to have returned yet at that point.
 */
package com.raltetro.quasar.client.swing.dialog.services.impl;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.services.ModalBlockHelperService;
import com.raltetro.quasar.client.core.embedding.features.MultipleActivationControllerFeature;
import com.raltetro.quasar.client.swing.TestApplication;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * A modal dialog opened while dialogs are activated lets the activation go on (needs a display).
 */
public class ModalBlockHelperTest extends TestCase {

    /**
     * Static because the framework creates the feature instances, not the test; setUp resets them
     * before each test.
     */
    static JDialog modalDialog;
    static DialogControl second;
    /**
     * Read by AfterModal.activate; each test sets it before starting.
     */
    static boolean activationFails;

    /** Activates a sub-dialog showing a modal dialog, then a second sub-dialog. */
    public static class Parent extends TestApplication.Root {
        protected void prepare() {
            MultipleActivationControllerFeature controller = (MultipleActivationControllerFeature) getDialogControl()
                    .requireFeature(MultipleActivationControllerFeature.class);
            controller.addSubDialog("modal", getDialogControl().createSubDialog("modal", null));
            controller.addSubDialog("second", getDialogControl().createSubDialog("second", null));
        }
    }

    /** Shows a modal dialog when activated. */
    public static class ModalChild extends AbstractFeature {
        protected void init() {
        }

        protected void activate() {
            modalDialog = new JDialog((Frame) null, "Modal", true);
            modalDialog.setSize(200, 100);
            // The tests expect this call not to return while the dialog is open, yet AfterModal
            // and the second sub-dialog still get activated.
            SwingModalBlockHelperService.showDialogAndContinueActivation(modalDialog);
        }

        protected void dispose() throws DisposeException {
        }
    }

    /** Is activated after the modal dialog has been shown by the feature before it; fails on request. */
    public static class AfterModal extends AbstractFeature {
        protected void init() {
        }

        protected void activate() {
            if (activationFails) {
                throw new IllegalStateException("activation fails");
            }
        }

        protected void dispose() throws DisposeException {
        }
    }

    /** Is activated after the modal child. */
    public static class SecondChild extends AbstractFeature {
        protected void init() {
            second = getDialogControl();
        }

        protected void dispose() throws DisposeException {
        }
    }

    /** Runs its jobs in order. */
    static class Queue implements ModalBlockHelperService.JobQueue {
        private final Runnable[] jobs;
        /**
         * Index of the next job; isFinished turns true once it equals the array length.
         */
        private int next;

        Queue(Runnable[] jobs) {
            this.jobs = jobs;
        }

        public boolean isFinished() {
            return next == jobs.length;
        }

        public void doNextJob() {
            // The index is advanced before the job runs, so the queue already points past a job
            // that has not returned yet, such as one showing a modal dialog.
            jobs[next++].run();
        }

        /**
         * This queue never reports an error of its own; an exception thrown by a job leaves
         * doNextJob.
         */
        public RuntimeException getException() {
            return null;
        }

        public boolean isOnError() {
            return false;
        }
    }

    private TestApplication application;

    /**
     * Volatile because it is set on the event thread and polled on the test thread.
     */
    private volatile boolean started;

    private void startInEventThread() {
        application = new TestApplication(new Class[] { Parent.class, MultipleActivationControllerFeature.class },
                new String[] { "modal", "second" }, new Class[][] { { ModalChild.class, AfterModal.class }, { SecondChild.class } });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    application.start();
                } finally {
                    // Set in finally, so the wait for it also ends when start throws, as in the
                    // failing-activation test.
                    started = true;
                }
            }
        });
    }

    protected void setUp() {
        modalDialog = null;
        second = null;
        started = false;
    }

    /**
     * Disposes the modal dialog first, then waits for start to return, so close runs only after
     * the blocked call has finished.
     */
    protected void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (modalDialog != null) {
                    modalDialog.dispose();
                }
            }
        });
        waitFor("start to return", new Check() {
            boolean ok() {
                return started;
            }
        });
        // Stays null in the queue-only test, which starts no application.
        if (application != null) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    application.close();
                }
            });
        }
    }

    public void testActivationGoesOnWhileModalDialogIsOpen() throws Exception {
        activationFails = false;
        startInEventThread();
        waitFor("the second dialog to become active", new Check() {
            boolean ok() {
                // second is set in SecondChild.init, before that dialog is active, so both
                // conditions are needed.
                return second != null && second.getLifeCycleState().isActive();
            }
        });
        assertTrue(modalDialog.isShowing());
        // All dialogs are active although start has not returned, so activation went on while the
        // event-thread call was still held by the modal dialog.
        assertFalse(started);
        assertTrue(TestApplication.Root.control.getLifeCycleState().isActive());
    }

    public void testFailingActivationClosesModalDialog() throws Exception {
        activationFails = true;
        startInEventThread();
        waitFor("start to return", new Check() {
            boolean ok() {
                return started;
            }
        });
        assertNotNull(modalDialog);
        // The dialog was created, and the failed activation must have closed it by the time start
        // returned.
        assertFalse(modalDialog.isShowing());
    }

    private volatile boolean outerGoesOn;

    public void testAllEnclosingQueuesGoOnWhileModalDialogIsOpen() throws Exception {
        final SwingModalBlockHelperService service = new SwingModalBlockHelperService();
        final Runnable showModal = new Runnable() {
            public void run() {
                modalDialog = new JDialog((Frame) null, "Modal", true);
                modalDialog.setSize(200, 100);
                SwingModalBlockHelperService.showDialogAndContinueActivation(modalDialog);
            }
        };
        // four nested queues; the innermost one shows the modal dialog
        final Runnable nested = startsQueue(service, startsQueue(service, startsQueue(service, showModal)));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    service.startJob(new Queue(new Runnable[] { nested, new Runnable() {
                        public void run() {
                            outerGoesOn = true;
                        }
                    } }));
                } finally {
                    started = true;
                }
            }
        });
        waitFor("the outermost queue to go on", new Check() {
            boolean ok() {
                return outerGoesOn;
            }
        });
        assertTrue(modalDialog.isShowing());
        assertFalse(started);
    }

    /**
     * Wraps a job in a runnable that starts a one-job Queue on the service; calling it on its own
     * result builds the nested queues.
     */
    private static Runnable startsQueue(final SwingModalBlockHelperService service, final Runnable job) {
        return new Runnable() {
            public void run() {
                service.startJob(new Queue(new Runnable[] { job }));
            }
        };
    }

    abstract static class Check {
        abstract boolean ok();
    }

    /**
     * Polls the check every 20 ms and fails the test after about 10000 ms.
     */
    private static void waitFor(String what, Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
