package com.raltetro.quasar.client.log4j.common.logging.impl;

import com.raltetro.quasar.client.core.common.logging.CallerInformation;
import com.raltetro.quasar.client.core.common.logging.LogHandler;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Log4JLogHandler is a LogHandler which logs into the given
 * Log4J logger.
 * <p>
 * The maximum detail level is set in the configuration file of Log4j which
 * logger is used. This LogHandler always logs if a logger is configured
 * as appender.
 * </p>
 */
public class Log4JLogHandler implements LogHandler {

    /** The default pattern for the logging messages. */
    public static final String DEFAULT_MESSAGE_PATTERN =
            "[{1,time,yyyy-MM-dd,HH:mm:ss.SSS}][{2}]: {3}";

    /** The logging levels which are treated as error levels (FATAL, ERROR, WARNING). */
    private int[] errorLoggingLevels = {LoggingLevel.FATAL, LoggingLevel.ERROR, LoggingLevel.WARN};

    /**
     * Shared buffer for every stack trace. Only getExceptionStackTrace touches it, and that method
     * is synchronized and empties the buffer after each use.
     */
    private StringWriter exceptionStringWriter = new StringWriter();

    /**
     * Writes into exceptionStringWriter. It is flushed before the buffer is read, so no output
     * stays behind in the PrintWriter.
     */
    private PrintWriter exceptionWriter = new PrintWriter(exceptionStringWriter);

    /** The messageformat which defines the output of the logged message. */
    private MessageFormat messageFormat = new MessageFormat(DEFAULT_MESSAGE_PATTERN);

    /** The logger. */
    Logger log4jLogger = Logger.getRootLogger();

    /**
     * Constructs a handler logging to the root logger with the default pattern.
     */
    public Log4JLogHandler() {
    }

    /**
     * Constructor, which allows setting of the message format and the error
     * logging levels.
     * @param messagePattern The format of the message. Pass null
     *              to keep the default pattern.
     *              The syntax for the messagePattern is free, although the argument
     *              number and the type of the given arguments are fixed.<br/>
     *              Here are the values which are replaced in the pattern:<br/>
     *              {0} The loglevel (one of DEBUG, INFO, WARN, ERROR, FATAL)<br/>
     *              {1} The date (a Date, usable with different formatter)<br/>
     *              {2} The class name from the caller information.<br/>
     *              {3} The message. It can be null, in this case an empty string
     *              is given.<br/>
     *              The default message pattern is {@link #DEFAULT_MESSAGE_PATTERN}
     *              :"[{1,time,yyyy-MM-dd,HH:mm:ss.SSS}][{2}]: {3}"<br/>
     * @param errorLoggingLevels The logging levels which are treated as error
     *              levels. Pass null to keep the defaults.
     */
    public Log4JLogHandler(String messagePattern, int[] errorLoggingLevels) {
        // The defaults come from the field initializers, so a null argument below simply leaves
        // the default pattern or levels in place.
        this();
        if (messagePattern != null) {
            setMessagePattern(messagePattern);
        }
        if (errorLoggingLevels != null) {
            // The array is stored as given and not copied. Later changes by the caller to its
            // elements change what isErrorLoggingLevel reports.
            this.errorLoggingLevels = errorLoggingLevels;
        }
    }

    /**
     * Constructor, which allows to set the logger to use for logging.
     * @param log4jLogger The logger to use for logging.
     */
    public Log4JLogHandler(Logger log4jLogger) {
        this();
        this.log4jLogger = log4jLogger;
    }

    /**
     * Constructor, which allows to set the logger to use for logging and the
     * the message format and the error logging levels.
     * @param log4jLogger The logger to use for logging.
     * @param messagePattern The format of the message. Pass null
     *              to keep the default pattern.
     *              The syntax for the messagePattern is free, although the argument
     *              number and the type of the given arguments are fixed.<br/>
     *              Here are the values which are replaced in the pattern:<br/>
     *              {0} The loglevel (one of DEBUG, INFO, WARN, ERROR, FATAL)<br/>
     *              {1} The date (a Date, usable with different formatter)<br/>
     *              {2} The class name from the caller information.<br/>
     *              {3} The message. It can be null, in this case an empty string
     *              is given.<br/>
     *              The pattern uses the syntax of java.text.MessageFormat.
     * @param errorLoggingLevels The logging levels which are treated as error
     *              levels. Pass null to keep the defaults.
     */
    public Log4JLogHandler(Logger log4jLogger, String messagePattern, int[] errorLoggingLevels) {
        this(messagePattern, errorLoggingLevels);
        // Replaces the root logger that the field initializer chose, after the pattern and levels
        // are set.
        this.log4jLogger = log4jLogger;
    }


    /**
     * Returns true, if the LogHandler is capable of handling the given logging level.<br/>
     * @param loggingLevel The logging level which should be checked.
     * @return true, if the LogHandler is capable of handling the given logging level.
     */
    public boolean handles(int loggingLevel, CallerInformation callerInformation) {
        // Always true, because the level filtering is left to the Log4J configuration of the
        // logger.
        return true;
    }

    /**
     * Returns true, if the LogHandler is currently logging the given level.<br/>
     * This allows the reduction of logging messages.
     * @param loggingLevel The logging level which should be checked.
     * @return true, if the LogHandler is currently logging the given level.
     */
    public boolean isLogging(int loggingLevel, CallerInformation callerInformation) {
        // Always true for the same reason. Callers cannot use this to skip building messages.
        return true;
    }

    /**
     * Forwards the given logging to the Log4J logger.
     * @param loggingLevel The logging level as one of
     *              DEBUG (100), INFO (200), WARNING (300), ERROR (400), FATAL (500)
     * @param callerInformation The callerInformation retrieved with
     *              the caller information calculator which was given with the config.
     * @param message The message which should be appended to the log.
     * @param exception The exception which should be appended to the log.
     *              Maybe null if no exception should be appended.
     */
    public void log(int loggingLevel, CallerInformation callerInformation, String message, Throwable exception) {
        if (message == null) {
            // Keeps {3} from being formatted as "null" and lets the stack trace be appended with
            // +=.
            message = "";
        }

        if (exception != null) {
            //getExceptionStackTrace is synchronized to prevent dirty writes
            //to the shared instance exceptionStringWriter.
            //This only costs performance when exceptions are logged.
            message += getExceptionStackTrace(exception);
        }

        //set parameters for the MessageFormat
        Object[] args = {loglevel2String(loggingLevel), new Date(),
                callerInformation.getClassName(), message};

        // {1} is the Date made just above, so the time in the text is when this handler formats
        // the message, not the Log4J event time.
        String messageText;
        synchronized (messageFormat) {
            messageText = messageFormat.format(args);
        }

        //forward message to the log4j logger

        // log the message with the appropriate level, based on the
        // quasar log level
        if (loggingLevel == LoggingLevel.DEBUG) {
            // The five known values are distinct, so the order of the branches does not matter.
            // Any other value, e.g. 250, is logged at INFO while {0} shows "250".
            log4jLogger.log(Level.DEBUG, messageText);
        }
        else if (loggingLevel == LoggingLevel.INFO) {
            log4jLogger.log(Level.INFO, messageText);
        }
        else if (loggingLevel == LoggingLevel.FATAL) {
            log4jLogger.log(Level.FATAL, messageText);
        }
        else if (loggingLevel == LoggingLevel.ERROR) {
            log4jLogger.log(Level.ERROR, messageText);
        }
        else if (loggingLevel == LoggingLevel.WARN) {
            log4jLogger.log(Level.WARN, messageText);
        }
        else {
            // unknown levels are logged as INFO
            log4jLogger.log(Level.INFO, messageText);
        }
    }

    //Convert an exception into a string
    //Synchronization does not cause much performance loss since it only happens
    //if an exception has to be logged.
    private synchronized String getExceptionStackTrace(Throwable e) {
            if (e == null) {
                return "";
            }

            //put the exception into the string writer, delivered by the stack
            //trace printer.
            e.printStackTrace(exceptionWriter);
            // Pushes anything the PrintWriter still holds into the StringWriter before the buffer
            // is read.
            exceptionWriter.flush();
            String st = exceptionStringWriter.getBuffer().toString();
            // Clears the shared buffer so the next trace does not also contain this one. This must
            // happen inside the synchronized method, before another thread can write again.
            exceptionStringWriter.getBuffer().setLength(0);

            return st;
    }

    /**
     * Returns true, if the given logging level is one of the configured
     * error logging levels.
     * @return true, if the level is an error logging level.
     */
    public boolean isErrorLoggingLevel(int loggingLevel) {
        // Linear scan, so duplicate entries do no harm. An empty array makes every level
        // non-error.
        for (int i = 0; i < errorLoggingLevels.length; i++) {
            if (errorLoggingLevels[i] == loggingLevel) {
                return true;
            }
        }
        return false;

    }

    /**
     * Returns the pattern used for formatting the messages.
     * @return The pattern used for formatting the messages.
     */
    public String getMessagePattern() {
        return messageFormat.toPattern();
    }

    /**
     * Sets the pattern used for formatting the messages.
     * @param messagePattern The new pattern used for formatting the messages.
     */
    public void setMessagePattern(String messagePattern) {
        // MessageFormat rejects a malformed pattern with an IllegalArgumentException, which also
        // comes out of the two-argument constructors.
        messageFormat.applyPattern(messagePattern);
    }

    /*
     * Convert the quasar log level into its display name.
     */
    private static String loglevel2String(int level) {
        switch (level) {
            case LoggingLevel.DEBUG: return "DEBUG";
            // INFO and WARN carry a trailing space so every known level name is five characters
            // and {0} lines up in columns. Unknown levels become their decimal text.
            case LoggingLevel.INFO: return "INFO ";
            case LoggingLevel.WARN: return "WARN ";
            case LoggingLevel.ERROR: return "ERROR";
            case LoggingLevel.FATAL: return "FATAL";
            default: return Integer.toString(level);
        }
    }
}
