package com.raltetro.quasar.client.core.dialog.services;

import com.raltetro.quasar.client.core.common.services.Service;

/**
 * The <code>ModalBlockHelperService</code> is responsible for holding a 
 * job queue to process the invocations on a {@link com.raltetro.quasar.client.core.dialog.Dialog}
 * when a modal block occurs.
 * This interface is a part of the Dialog architecture.
 */
public interface ModalBlockHelperService extends Service {
    
    /**
     * To startup a job run. This will call the
     * {@link JobQueue#isFinished()} function on the given <code>jobQueue</code>
     * to determine if a job run is necessary; if the <code>JobQueue</code> signals
     * that a job run is pending, all jobs will be done by calling the
     * {@link JobQueue#doNextJob()} function on the <code>JobQueue</code>
     * for any single job. If an exception is thrown during a job, the job run will
     * be finished and the exception retrieved by the {@link JobQueue#getException()}
     * function of the <code>JobQueue</code> will be thrown.
     
     * @param jobQueue the <code>JobQueue</code> that handles the currently pending jobs
     */
    void startJob(JobQueue jobQueue);  

    /**
     * This interface defines a interface for a job queue which holds a set
     * of jobs to done in a special queue and state.
     * @see ModalBlockHelperService#startJob(JobQueue)
     */
    interface JobQueue {
        
        /**
         * Returns if all jobs are already done in this queue.
         * 
         * @return <code>true</code> if all jobs are done, otherwise <code>false</code>
         */
        boolean isFinished();
        
        /**
         * This method is called upon a request to do the next
         * pending job in the queue.
         */
        void doNextJob();
        
        /**
         * Returns the last runtime exception that occurred or <code>null</code> if
         * no exception has occurred.
         *
         * @return the occurred exception or <code>null</code>
         */
        RuntimeException getException();
        
        /**
         * Returns if a error occurred, for which further processing of this
         * queue is not necessary useful. If this method returns
         * <code>true</code> all pending jobs will be ignored.
         *
         * @return <code>true</code> if a error occurred, for which further
         *      processing of this queue is not necessary useful
         */
        boolean isOnError();
    }
}
