package com.raltetro.quasar.client.swing.dialog.services.impl;

import com.raltetro.quasar.client.core.dialog.services.ModalBlockHelperService;

import java.awt.Dialog;

import javax.swing.SwingUtilities;

public class SwingModalBlockHelperService implements ModalBlockHelperService {

    /**
     * The called job queues must be executed with the job queues of the super application life cycle so that each task
     * that is called runs inside the same surrounding job queues. We need to organize these enclosing job queues. If
     * the next job queue cannot be executed immediately, it will be pushed onto the stack.
     */
    private static ThreadLocal jobQueueContextThreadLocal = new ThreadLocal();

    /**
     * @see com.raltetro.quasar.client.core.dialog.services.ModalBlockHelperService#startJob(ModalBlockHelperService.JobQueue)
     */
    public void startJob(ModalBlockHelperService.JobQueue jobQueue) {
        JobQueueContext parentJobQueue = (JobQueueContext) jobQueueContextThreadLocal.get();
        JobQueueContext jobQueueContext = new JobQueueContext(jobQueue, parentJobQueue);
        // Pushes the new context. The finally block pops it again even if a job or the rollback
        // throws, so each call sees its own parent.
        jobQueueContextThreadLocal.set(jobQueueContext);
        try {
            jobQueueContext.performJobQueueLoop();
            //if we have an error -> call rollback
            if (jobQueueContext.isOnError()) {
                jobQueueContext.performRollback();
                throw jobQueueContext.getException();
            }
        }
        finally {
            jobQueueContextThreadLocal.set(parentJobQueue);
        }
    }

    /**
     * Shows the dialog. A modal dialog shown while a job queue is running continues that job queue after it is shown.
     */
    public static void showDialogAndContinueActivation(Dialog dialog) {
        // The context stack is held per thread, so a call from another thread would not see the
        // running queue.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("modalShow may only be called from within the EDT");
        }
        // A non-modal show does not block, so there is no queue to continue.
        if (!dialog.isModal()) {
            dialog.show();
        }
        else if (jobQueueContextThreadLocal.get() == null) {
            // no job queue is running, so the dialog is simply shown
            dialog.show();
        }
        else {
            // A modal dialog opened while a queue runs lets that queue go on while the dialog is
            // open.
            JobQueueContext jobQueueContext = (JobQueueContext) jobQueueContextThreadLocal.get();
            jobQueueContext.handleModalDialogShow(dialog);
        }
    }
}
