package com.raltetro.quasar.client.core.common.logging;

/**
 * A interface for all kinds of logging-outputs. An implementation of this interface receives the message and additional
 * logging-information for a log to log, and processes it appropriately to create a logging-output.
 *
 */
public interface LogHandler {

    /**
     * Method to check if a LogHandler can handle a given logging-class.
     * <p/>
     *
     * @param loggingLevel the logging-level to check
     * @param callerInformation from where the log originated
     *
     * @return true if this LogHandler is responsable for creating the logging-output
     */
    public abstract boolean handles(int loggingLevel, CallerInformation callerInformation);

    /**
     * Check if the logging-level is enabled for a specified logging-level and logging class.
     * <p/>
     *
     * @param loggingLevel the logging-level to check
     * @param callerInformation from where the log originated
     *
     * @return true if the given logging-level is enabled, or false otherwise
     */
    public abstract boolean isLogging(int loggingLevel, CallerInformation callerInformation);

    /**
     * Logs the given message, throwable etc. using the specified CallerInformation. This method is responsable for
     * creating the logging-output for the given message and throwable.
     * <p/>
     *
     * @param loggingLevel the logging-level of the actual log
     * @param callerInformation from where the log originated
     * @param message the message to log
     * @param throwable the throwable to log the stack-trace from
     */
    public abstract void log(int loggingLevel, CallerInformation callerInformation,
                             String message, Throwable throwable);

}
