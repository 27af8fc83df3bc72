/*
 * LogManager holds the shared logging state that Logger and DomainLogger use: an array of
 * LogHandlers and a replaceable CallerInformationCalculator. A log call first gets a
 * CallerInformation from calculateCallerInformation. It then passes that object and the level to
 * getLogHandler, which returns the most recently added handler whose handles method accepts them.
 * addLogHandler and removeLogHandler never edit the array in place; under the class lock they
 * build a new array and assign it, so a reader holding the old reference is unaffected. Until
 * other handlers are added, the built-in fallback handler accepts every request and writes it to
 * standard error.
 */
package com.raltetro.quasar.client.core.common.logging;

import com.raltetro.quasar.client.core.common.config.ConfigManager;
import com.raltetro.quasar.client.core.common.config.GlobalConfigManager;

/**
 * The log-manager. This class manages the elements needed for logging:
 * <ul>
 * <li>A <tt>CallerInformationCalculator</tt></li>
 * <li>The installed <tt>LogHandler</tt>s</li>
 * </ul>
 * On initialization, a <tt>LoggingConfiguration</tt> is requested from the global <tt>ConfigManager</tt> if one is
 * available.<br>
 * The <tt>CallerInformationCalculator</tt> is needed to create a <tt>CallerInformation</tt> object wich holds
 * informations about the calling class.<br>
 * The LogHandler who should handle the log request is found by using this <tt>CallerInformation</tt> object.
 * <p>
 * A special case is represented by the <tt>DomainLogger</tt>, who uses domains for the logging purpose.
 * <p/>
 *
 */
public class LogManager {

    /**
     * The fallback handler is put in place when the class loads and sits at index 0, so every
     * handler added later is asked before it; it stays until explicitly removed.
     */
    private static LogHandler[] logHandlers =
            {new LogHandler() {

                    // Because this returns true for every level and caller, getLogHandler cannot
                    // throw while this handler is still in the array.
                    public boolean handles(int loggingLevel, CallerInformation callerInformation) {
                        return true;
                    }

                    public boolean isLogging(int loggingLevel, CallerInformation callerInformation) {
                        return true;
                    }

                    public void log(int loggingLevel, CallerInformation callerInformation,
                                    String message, Throwable throwable) {
                        // Each request prints this warning line first, then the level and message,
                        // e.g. level 300 with "x" prints "WARN: x".
                        System.err            .println("Logging currently not configured! Configure logging via a LoggingConfiguration!");
                        System.err
                            .print(loglevel2String(loggingLevel) + ": ");

                        if (message != null)
                            System.err            .print(message);

                        if (throwable != null)
                            throwable.printStackTrace(System.err)
                            ;
                        else // only output new-line if there is no throwable
                            // (which will output a new
                            // line as well)
                            System.err.println();

                    }
                }
            };

    /**
     * The default calculator ignores the stack correction and reports LogManager itself as the
     * class, with no file, line or method (line -1); a different calculator must be installed
     * through setCallerInformationCalculator to get real caller data.
     */
    private static CallerInformationCalculator callerInformationCalculator =
            new CallerInformationCalculator() {

                public CallerInformation calculateCallerInformation(int callerStackCorrection,
                                                                    String loggerDomainName) {
                    return new CallerInformation(loggerDomainName, LogManager.class.getName());
                }

            };

    static {
        // try to load the default logging configuration
        ConfigManager configManager = GlobalConfigManager.getConfigManager();

        // The configuration is requested only when the global ConfigManager reports that one is
        // registered.
        if (configManager.hasConfiguration(LoggingConfiguration.class))
            GlobalConfigManager.getConfigManager()
                                   .getConfiguration(LoggingConfiguration.class);
    }

    private LogManager() {
        // only static methods
    }

    public static CallerInformation calculateCallerInformation(int callerStackCorrection,
                                                               String loggerDomainName) {
        // Adds one for this forwarding method's own stack frame; Logger passes 1 for its frame, so
        // the calculator receives 2.
        return callerInformationCalculator.calculateCallerInformation(callerStackCorrection + 1,
                loggerDomainName);
    }

    /**
     * The search runs from newest to oldest, e.g. with [fallback, A, B] it asks B, then A, then
     * the fallback.
     */
    public static LogHandler getLogHandler(int loggingLevel, CallerInformation callerInformation) {
        LogHandler[] logHandlers = LogManager.logHandlers; // create a local
                                                           // variable for
                                                           // thread-safe
                                                           // iteration

        if (logHandlers != null)
            for (int i = logHandlers.length - 1; i >= 0; i--) // iterate backwards!
                if (logHandlers[i].handles(loggingLevel, callerInformation))
                    return logHandlers[i];

        // Reached when the array is null after all handlers were removed, or when no handler
        // accepts the request.
        throw new IllegalStateException(
                "No LogHandler was installed for the class \"" +
                        callerInformation.getClassName() + "\" and logging level \"" +
                        loglevel2String(loggingLevel) + "\". Install a LogHandler first!");

    }

    /**
     * Appending to the end gives the new handler the highest priority; duplicates are not checked,
     * so adding the same handler twice stores it twice.
     */
    public static synchronized void addLogHandler(LogHandler logHandler) {
        if (logHandler == null)
            throw new IllegalArgumentException("The LogHandler to add must not be null.");
        if ((logHandlers == null) || (logHandlers.length < 1))
            logHandlers = new LogHandler[] {logHandler};
        else {
            LogHandler[] tmp = new LogHandler[logHandlers.length + 1];
            System.arraycopy(logHandlers, 0, tmp, 0, logHandlers.length);
            tmp[tmp.length - 1] = logHandler;
            logHandlers = tmp;
        }
    }

    public static synchronized void removeLogHandler(LogHandler logHandler) {
        if (logHandler == null)
            throw new IllegalArgumentException("The LogHandler to remove must not be null.");

        // Handlers are matched by identity (==), not equals, and only the first match is removed.
        int idx = LogManager.getLogHandlerIndex(logHandler);

        if (idx < 0)
            return;

        // Removing the only remaining handler sets the array to null, after which getLogHandler
        // throws IllegalStateException.
        if ((logHandlers == null) || (logHandlers.length < 2))
            logHandlers = null;
        else {
            LogHandler[] tmp = new LogHandler[logHandlers.length - 1];

            if (idx > 0)
                System.arraycopy(logHandlers, 0, tmp, 0, idx);

            // Example: length 4, idx 1 copies slot 0, then slots 2..3 into tmp slots 1..2.
            if (idx < (logHandlers.length - 1))
                System.arraycopy(logHandlers, idx + 1, tmp, idx, logHandlers.length - (idx + 1));

            logHandlers = tmp;
        }
    }

    /**
     * The new calculator is used by every later log call from Logger and DomainLogger.
     */
    public static void setCallerInformationCalculator(CallerInformationCalculator callerInformationCalculator) {
        if (callerInformationCalculator == null)
            throw new IllegalArgumentException("The CallerInformationCalculator to set must not be null.");

        LogManager.callerInformationCalculator = callerInformationCalculator;
    }

    private static synchronized int getLogHandlerIndex(LogHandler logHandler) {
        if (logHandlers == null)
            return -1;

        for (int i = 0; i < logHandlers.length; i++)
            if (logHandlers[i] == logHandler)
                return i;

        return -1;
    }

    public static String loglevel2String(int loggingLevel) {
        switch (loggingLevel) {
            case LoggingLevel.DEBUG:
                return "DEBUG";

            case LoggingLevel.INFO:
                return "INFO";

            case LoggingLevel.WARN:
                return "WARN";

            case LoggingLevel.ERROR:
                return "ERROR";

            case LoggingLevel.FATAL:
                return "FATAL";

            // Unrecognised levels are shown as their number, e.g. 250 gives "250".
            default:
                return Integer.toString(loggingLevel);
        }
    }

}
