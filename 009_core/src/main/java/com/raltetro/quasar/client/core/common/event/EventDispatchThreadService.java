package com.raltetro.quasar.client.core.common.event;

import com.raltetro.quasar.client.core.common.services.Service;

/**
 * This is the interface for handling GUI code.
 *
 * User interface components are usually programmed with {@link javax.swing.SwingUtilities#invokeLater} or
 * {@link javax.swing.SwingUtilities#invokeAndWait}.
 * As the dispatch thread used by Swing has to be handled in the UI controller
 * (instead of the model classes), it can be provided using this class. This
 * supports running and testing the software in non-UI environments.
 */
public interface EventDispatchThreadService extends Service {
    /**
     * Waits the current thread until a {@link Condition} is fulfilled.
     * <p/>
     * This method immediately returns if the Condition is fulfilled.
     * <p/>
     * Attention: Any haphazard use of this API will reduce the User Interface's
     * responsiveness, so this feature should only be used in case of a tight
     * deadline or for complex behaviours not supported by other parts of this
     * framework.
     *
     * @param condition a {@link Condition} which *will* terminate
     * @throws InterruptedException if the thread got aborted externally
     */
    public void waitForCondition(Condition condition) throws InterruptedException;

    /**
     * Indicates whether this is the Event Dispatch Thread.
     *
     * @return true if the current thread is the Event Dispatch Thread, false otherwise
     */
    public boolean isEventDispatchThread();

    /**
     * Queues a {@link Runnable} to be run in the Event Dispatch Thread
     * asynchronously.
     *
     * @param runnable
     */
    public void runLaterInEventDispatchThread(Runnable runnable);

    /**
     * Queues a {@link Runnable} to be run in another thread asynchronously.
     *
     * @param runnable.
     */
    public void runLaterNotInEventDispatchThread(Runnable runnable);

    /**
     * Runs a {@link ExceptionRunnable} in not the Event Dispatch Thread and waits
     * for the result.
     *
     * @param exceptionRunnable
     * @return the resulting value.
     * @throws Exception may be thrown if {@link ExceptionRunnable#run} throws an Exception.
     */
    public Object runNotInEventDispatchThread(ExceptionRunnable exceptionRunnable) throws Exception;

    /**
     * Runs a {@link Runnable} in not the Event Dispatch Thread and waits
     * for the processing.
     *
     * @param runnable
     */
    public void runNotInEventDispatchThread(Runnable runnable);

    /**
     * Runs the {@link ExceptionRunnable} in the Event Dispatch Thread (not
     * necessarily immediately) and waits for the result.
     *
     * @param exceptionRunnable
     * @return the resulting value.
     * @throws Exception may be thrown if {@link ExceptionRunnable#run} throws an Exception.
     */
    public Object runInEventDispatchThread(ExceptionRunnable exceptionRunnable) throws Exception;

    /**
     * Runs the {@link Runnable} in the Event Dispatch Thread (not
     * necessarily immediately) and waits for the processing.
     *
     * @param runnable
     */
    public void runInEventDispatchThread(Runnable runnable);

    /**
     * Executes a runnable immediately if this is the Event Dispatch Thread or
     * later in case that it isn't.
     *
     * @param runnable
     */
    public void runOrRunLaterInEventDispatchThread(Runnable runnable);
}
