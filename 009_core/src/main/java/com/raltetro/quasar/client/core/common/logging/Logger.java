package com.raltetro.quasar.client.core.common.logging;

/**
 * The class/domain-unaware main-entry-point of this logging system. <tt>Logger</tt>s methods are used to generate
 * logging output.
 *
 */
public final class Logger {

    private Logger() {
        // empty, only static methods
    }

    /**
     * Check if the logging-level is enabled for the calling class.
     * <p/>
     *
     * @param loggingLevel the logging-level to check
     *
     * @return true if the given logging-level is enabled, or false otherwise
     */
    public static boolean isLogging(int loggingLevel) {
        // The domain is null, so the caller class comes entirely from the calculator. Correction 1
        // covers this method's frame.
        return isLoggingInternal(loggingLevel, LogManager.calculateCallerInformation(1, null));
    }

    /**
     * Without an explicit level, the message is logged at DEBUG.
     */
    public static void log(String message) {
        logInternal(LoggingLevel.DEBUG, LogManager.calculateCallerInformation(1, null), message, null);
    }

    /**
     * Logs the given message, if the specified logging-level is enabled for the callers class.
     * <p/>
     *
     * @param loggingLevel the logging-level of the message
     * @param message the message to log
     */
    public static void log(int loggingLevel, String message) {
        logInternal(loggingLevel, LogManager.calculateCallerInformation(1, null), message, null);
    }

    /**
     * Logs an error with a given log-message and exception, if the specified logging-level is enabled for the callers
     * class.
     * <p/>
     *
     * @param loggingLevel the logging-level of the message
     * @param message the message to log
     * @param throwable the throwable to log the stack-trace from
     */
    public static void logError(int loggingLevel, String message, Throwable throwable) {
        logInternal(loggingLevel, LogManager.calculateCallerInformation(1, null), message, throwable);
    }

    /**
     * Logs an error with a given exception, if the specified logging-level is enabled for the callers class.
     * <p/>
     *
     * @param loggingLevel the logging-level of the message
     * @param throwable the throwable to log the stack-trace from
     */
    public static void logError(int loggingLevel, Throwable throwable) {
        // The message is null, so the default handler prints only the level prefix and the stack
        // trace.
        logInternal(loggingLevel, LogManager.calculateCallerInformation(1, null), null, throwable);
    }

    /**
     * The handler is resolved on every call, and getLogHandler throws IllegalStateException if no
     * handler matches.
     */
    private static boolean isLoggingInternal(int loggingLevel, CallerInformation callerInformation) {
        if (callerInformation == null || callerInformation.getClassName() == null)
            throw new IllegalArgumentException("No logging class specified. Cannot log!");
        return LogManager.getLogHandler(loggingLevel, callerInformation)
                .isLogging(loggingLevel,
                        callerInformation);
    }

    /**
     * The last matching handler decides both filtering and output for the message.
     */
    private static void logInternal(int loggingLevel, CallerInformation callerInformation,
                                    String message, Throwable throwable) {
        if (callerInformation == null || callerInformation.getClassName() == null)
            throw new IllegalArgumentException("No logging class specified. Cannot log!");

        LogManager.getLogHandler(loggingLevel, callerInformation)
                .log(loggingLevel, callerInformation, message, throwable);
    }

}
