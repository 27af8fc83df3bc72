package com.raltetro.quasar.client.core.common.logging;

/**
 * The domain-aware main-entry-point of this logging system. <tt>DomainLogger</tt>s methods are used to generate logging
 * output.
 *
 */
public final class DomainLogger {

    private DomainLogger() {
        // empty, only static methods
    }

    /**
     * Check if the logging-level is enabled for a specified logging domain.
     * <p/>
     * 
     * @param loggingLevel the logging-level to check
     * @param domainName the domain-name to check the logging-level for
     * @return true if the given logging-level is enabled, or false otherwise
     */
    public static boolean isLogging(int loggingLevel, String domainName) {
        // The domain name is required here, unlike Logger, which passes a null domain; the check
        // runs before any caller lookup.
        if (domainName == null)
            throw new IllegalArgumentException("A domain name must be specfified for DomainLogger.");
        // Correction 1 covers this method's own frame, and LogManager adds one more for its frame.
        // Each public method calls LogManager directly, so routing one overload through another
        // would add a frame and skew the caller.
        return isLoggingInternal(loggingLevel, LogManager.calculateCallerInformation(1, domainName));
    }

    /**
     * Without an explicit level, the message is logged at DEBUG.
     */
    public static void log(String domainName, String message) {
        if (domainName == null)
            throw new IllegalArgumentException("A domain name must be specfified for DomainLogger.");
        logInternal(LoggingLevel.DEBUG, LogManager.calculateCallerInformation(1, domainName), message, null);
    }

    /**
     * Logs the given message, if the specified logging-level is enabled for the callers class.
     * <p/>
     * 
     * @param loggingLevel the logging-level of the message
     * @param domainName the domain to specifiy the logging manifest
     * @param message the message to log
     * @throws IllegalArgumentException if <tt>domainName == null</tt>
     */
    public static void log(int loggingLevel, String domainName, String message) {
        if (domainName == null)
            throw new IllegalArgumentException("A domain name must be specfified for DomainLogger.");
        logInternal(loggingLevel, LogManager.calculateCallerInformation(1, domainName), message, null);
    }

    /**
     * Logs an error with a given log-message and exception, if the specified logging-level is enabled for the callers
     * class.
     * <p/>
     * 
     * @param loggingLevel the logging-level of the message
     * @param domainName the domain to specifiy the logging manifest
     * @param message the message to log
     * @param throwable the throwable to log the stack-trace from
     * @throws IllegalArgumentException if <tt>domainName == null</tt>
     */
    public static void logError(int loggingLevel, String domainName, String message, Throwable throwable) {
        if (domainName == null)
            throw new IllegalArgumentException("A domain name must be specfified for DomainLogger.");
        logInternal(loggingLevel, LogManager.calculateCallerInformation(1, domainName), message, throwable);
    }

    /**
     * Logs an error with a given exception, if the specified logging-level is enabled for the callers class.
     * <p/>
     * 
     * @param loggingLevel the logging-level of the message
     * @param domainName the domain to specifiy the logging manifest
     * @param throwable the throwable to log the stack-trace from
     * @throws IllegalArgumentException if <tt>domainName == null</tt>
     */
    public static void logError(int loggingLevel, String domainName, Throwable throwable) {
        if (domainName == null)
            throw new IllegalArgumentException("A domain name must be specfified for DomainLogger.");
        // The message is null, so the default handler prints only the level prefix and the stack
        // trace.
        logInternal(loggingLevel, LogManager.calculateCallerInformation(1, domainName), null, throwable);
    }

    /**
     * Check if the logging-level is enabled for a specified logging class.
     * <p/>
     * 
     * @param loggingLevel the logging-level to check
     * @param domainName the domain to checks the logging-level for
     * @return true if the given logging-level is enabled, or false otherwise
     */
    public static boolean isLogging(int loggingLevel, Class domainName) {
        // The Class overloads mirror the String ones but reject a null class, with their own
        // message.
        if (domainName == null)
            throw new IllegalArgumentException("A domain class must be specfified for DomainLogger.");

        // The fully qualified name from getName becomes the domain, so a class and its name string
        // select the same domain.
        return isLoggingInternal(loggingLevel, LogManager.calculateCallerInformation(1, domainName.getName()));
    }

    public static void log(Class domainName, String message) {
        if (domainName == null)
            throw new IllegalArgumentException("A domain class must be specfified for DomainLogger.");

        // Same DEBUG default as the String overload, with the class name as the domain.
        logInternal(LoggingLevel.DEBUG,
                LogManager.calculateCallerInformation(1, domainName.getName()), message, null);
    }

    /**
     * Logs the given message, if the specified logging-level is enabled for the callers class.
     * <p/>
     * 
     * @param loggingLevel the logging-level of the message
     * @param domainName the domain describting the logging-level manifest
     * @param message the message to log
     * @throws IllegalArgumentException if <tt>domainName == null</tt>
     */
    public static void log(int loggingLevel, Class domainName, String message) {
        if (domainName == null)
            throw new IllegalArgumentException("A domain class must be specfified for DomainLogger.");
        logInternal(loggingLevel,
                LogManager.calculateCallerInformation(1, domainName.getName()), message, null);
    }

    /**
     * Logs an error with a given log-message and exception, if the specified logging-level is enabled for the callers
     * class.
     * <p/>
     * 
     * @param loggingLevel the logging-level of the message
     * @param domainName the domain to specifiy the logging manifest
     * @param message the message to log
     * @param throwable the throwable to log the stack-trace from
     * @throws IllegalArgumentException if <tt>domainName == null</tt>
     */
    public static void logError(int loggingLevel, Class domainName, String message, Throwable throwable) {
        if (domainName == null)
            throw new IllegalArgumentException("A domain class must be specfified for DomainLogger.");
        logInternal(loggingLevel, LogManager.calculateCallerInformation(1, domainName.getName()),
                message, throwable);
    }

    /**
     * Logs an error with a given exception, if the specified logging-level is enabled for the callers class.
     * <p/>
     * 
     * @param loggingLevel the logging-level of the message
     * @param domainName the domain to specifiy the logging manifest
     * @param throwable the throwable to log the stack-trace from
     * @throws IllegalArgumentException if <tt>domainName == null</tt>
     */
    public static void logError(int loggingLevel, Class domainName, Throwable throwable) {
        if (domainName == null)
            throw new IllegalArgumentException("A domain class must be specfified for DomainLogger.");
        logInternal(loggingLevel, LogManager.calculateCallerInformation(1, domainName.getName()), null,
                throwable);
    }

    /**
     * The handler is looked up again on every call, so handlers added or removed between calls
     * take effect at once. getLogHandler throws IllegalStateException if no handler matches.
     */
    private static boolean isLoggingInternal(int loggingLevel, CallerInformation callerInformation) {
        if (callerInformation == null || callerInformation.getClassName() == null)
            throw new IllegalArgumentException("No logging class specified. Cannot log!");
        return LogManager.getLogHandler(loggingLevel, callerInformation).isLogging(loggingLevel,
                callerInformation);
    }

    /**
     * The last installed handler that accepts the level and caller gets the message; earlier
     * handlers are not called.
     */
    private static void logInternal(int loggingLevel, CallerInformation callerInformation,
                                    String message, Throwable throwable) {
        if (callerInformation == null || callerInformation.getClassName() == null)
            throw new IllegalArgumentException("No logging class specified. Cannot log!");

        LogManager.getLogHandler(loggingLevel, callerInformation).log(loggingLevel, callerInformation,
                message, throwable);
    }

}
