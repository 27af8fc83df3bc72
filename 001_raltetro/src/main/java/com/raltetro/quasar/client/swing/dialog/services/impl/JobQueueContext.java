package com.raltetro.quasar.client.swing.dialog.services.impl;

import com.raltetro.quasar.client.core.dialog.services.ModalBlockHelperService;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * One entry in the per-thread stack of running job queues. Each context keeps the context that was
 * running when it was created, so a queue paused by a modal dialog can hand control back to the
 * enclosing queue.
 */
class JobQueueContext {

    /**
     * Contains the job queue working at this position on stack.
     */
    private ModalBlockHelperService.JobQueue jobQueue;

    /**
     * Contains any implementation error a job could have thrown. If this error is not null, the job the was throwing
     * this exception will be treated as erraneous.
     */
    private RuntimeException implementationError;

    /**
     * The dialogs that have been shown in this job loop.
     */
    private List dialogsShown;

    /**
     * Contains the parent job queue loop. This may be null of there is no parent.
     */
    private JobQueueContext parentJobQueueContext;

    /**
     * Creates new JobQueueContext.
     * 
     * @param jobQueue the job queue that is represented by this instance.
     * @param parentJobQueueContext the enclosing context, or null if there is none.
     */
    public JobQueueContext(ModalBlockHelperService.JobQueue jobQueue, JobQueueContext parentJobQueueContext) {
        this.jobQueue = jobQueue;
        this.parentJobQueueContext = parentJobQueueContext;
        this.dialogsShown = new ArrayList();
    }

    /**
     * Runs the jobs of the queue until it is finished or on error. A runtime exception thrown by a job is kept as
     * implementation error.
     */
    public void performJobQueueLoop() {
        try {
            while (!jobQueue.isFinished() && !jobQueue.isOnError()) {
                jobQueue.doNextJob();
            }
        }
        catch (RuntimeException ex) {
            implementationError = ex;
        }
    }

    /**
     * Continues this queue and then, unless it failed, the parent's queue.
     */
    private void performJobQueueLoopRecursive() {
        performJobQueueLoop();
        if (!isOnError() && parentJobQueueContext != null) {
            parentJobQueueContext.performJobQueueLoopRecursive();
        }
    }

    /**
     * Returns whether the job queue or one of its jobs failed.
     */
    public boolean isOnError() {
        return implementationError != null || jobQueue.isOnError();
    }

    /**
     * Returns the implementation error if there is one, otherwise the exception of the job queue.
     */
    public RuntimeException getException() {
        if (implementationError != null) {
            return implementationError;
        }
        else {
            return jobQueue.getException();
        }
    }

    /**
     * A modal show blocks in a nested event loop, so the queue is continued from a runnable that
     * runs inside that loop. On error the rollback hides the shown dialogs, which lets show
     * return.
     */
    public void handleModalDialogShow(final Dialog dialog) {
        SwingUtilities.invokeLater(new Runnable() {
            /**
             * @see java.lang.Runnable#run()
             */
            public void run() {
                performJobQueueLoop();
                if (isOnError()) {
                    //we need to rollback!
                    performRollback();
                }
                else {
                    if (parentJobQueueContext != null) {
                        parentJobQueueContext.performJobQueueLoopRecursive();
                    }
                }
            }
        });

        // Registered before show so that a rollback started from the nested loop can hide this
        // dialog.
        dialogsShown.add(dialog);

        dialog.show();

        dialogsShown.remove(dialog);
    }

    /**
     * Performs a rollback, respectively closes all dialogs the loop as shown so far.
     */
    public void performRollback() {
        // Hides the newest dialog first, so dialogs close in the reverse order they were opened.
        for (int i = dialogsShown.size() - 1; i >= 0; i--) {
            ((Dialog) dialogsShown.get(i)).hide();
        }
        dialogsShown.clear();
    }
}
