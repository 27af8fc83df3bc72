package com.raltetro.quasar.client.core.common.logging.impl;

import com.raltetro.quasar.client.core.common.logging.CallerInformation;
import com.raltetro.quasar.client.core.common.logging.LogHandler;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;

/**
 * A {@link LogHandler} that logs to {@link System#out System.out} or, in case of an error
 * loglevel (500 = fatal / 400 = error / 300 = warning), {@link System#err System.err}.
 * The format of the log messages is <code>{Loglevel}[Date]: Description at ClassName</code>
 * <ul>
 * <li><code>{Loglevel}</code> is replaced by the loglevel</li>
 * <li><code>[Date]</code> is replaced by a java.util.Date object</li>
 * <li><code>ClassName</code> is replaced by the name of the class causing the logging</li>
 * <li><code>Description</code> is replaced by the logging message</li>
 * </ul>
 */
public class SimpleConsoleLogHandler implements LogHandler {

    /**
     * The default message pattern <code>{0}[{1,time,yyyy-MM-dd,HH:mm:ss.SSS}]: {3} at {2}</code>
     */
    public static final String DEFAULT_MESSAGE_PATTERN = "{0}[{1,time,yyyy-MM-dd,HH:mm:ss.SSS}]: {3} at {2}";

    /**
     * Only these exact levels go to System.err. The match is by equality, so a level such as 350
     * goes to System.out.
     */
    private int[] errorLoggingLevels = {
        LoggingLevel.FATAL,
        LoggingLevel.ERROR,
        LoggingLevel.WARN,
    };
    
    /**
     * One buffer is reused for every stack trace. getExceptionStackTrace is synchronized so
     * concurrent log calls don't mix or clear each other's output.
     */
    private StringWriter exceptionStringWriter = new StringWriter();
    private PrintWriter exceptionWriter = new PrintWriter(exceptionStringWriter);
    
    /**
     * The pattern indices follow the order of messageArgs in log: {0} level text, {1} Date, {2}
     * class name, {3} description.
     */
    private MessageFormat messageFormat = new MessageFormat(DEFAULT_MESSAGE_PATTERN);

    /**
     * Constructs a SimpleConsoleLogHandler with the {@link #DEFAULT_MESSAGE_PATTERN default message pattern}.
     */
    protected SimpleConsoleLogHandler() {
    }

    /**
     * Constructs a SimpleConsoleLogHandler with the given message pattern and with the given error loglevels.
     * @param messagePattern the message pattern
     *
     * @param errorLoggingLevels the loglevels to get logged to {@link System#err System.err}
     */
    protected SimpleConsoleLogHandler(String messagePattern, int[] errorLoggingLevels) {
        // Defaults stay in place for any argument that is null.
        this();
        if (messagePattern != null) {
            setMessagePattern(messagePattern);
        }
        if (errorLoggingLevels != null) {
            // The array is stored as given, so later changes by the caller change the routing.
            this.errorLoggingLevels = errorLoggingLevels;
        }
    }

    /**
     * {@inheritDoc}
     * @return always true
     */
    public boolean handles(int loglevel, CallerInformation info) {
        // No filtering happens here; every level and caller is accepted.
        return true;
    }

    /**
     * {@inheritDoc}
     * @return always true
     */
    public boolean isLogging(int loglevel, CallerInformation info) {
        return true;
    }

    /**
     * @see com.raltetro.quasar.client.core.common.logging.LogHandler#log(int, CallerInformation, String, Throwable)
     * @see MessageFormat#format(Object)
     */
    public void log(int logLevel, CallerInformation info, String description, Throwable t) {
        // A null description becomes empty, so neither the output nor the appended trace shows
        // "null".
        if (description == null) {
            description = "";
        }
        if (t != null) {
            // The stack trace text is appended directly to the description.
            description += getExceptionStackTrace(t);
        }
        // The element order must match the argument indices of the current pattern.
        Object[] messageArgs = {
            loglevel2String(logLevel), new Date(), info.getClassName(), description
        };
        String message;
        synchronized (messageFormat) {
            message = messageFormat.format(messageArgs);
        }
        if (isErrorLoggingLevel(logLevel)) {
            System.err.println(message);
        } else {
            System.out.println(message);
        }
    }

    
    /**
     * Synchronized because the writer pair is shared across all calls.
     */
    private synchronized String getExceptionStackTrace(Throwable t) {
        if (t == null) {
            return "";
        }
        // assemble exception stack trace
        t.printStackTrace(exceptionWriter);
        // Flush before reading so the StringWriter holds the whole trace.
        exceptionWriter.flush();
        // get stack trace
        String st = exceptionStringWriter.getBuffer().toString();
        // reset/clear
        exceptionStringWriter.getBuffer().setLength(0);
        return st;
    }

    /**
     * Checks, whether log messaged with the given loglevel get logged to {@link System#err System.err}.
     * @param loglevel the loglevel
     *
     * @return <code>true</code> if log messaged with the given loglevel get logged to {@link System#err System.err},
     *         otherwise <code>false</code>
     */
    public boolean isErrorLoggingLevel(int loglevel) {
        for (int i = 0; i < errorLoggingLevels.length; i++) {
            if (errorLoggingLevels[i] == loglevel) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the message pattern used for logging.
     * @return the message pattern
     */
    public String getMessagePattern() {
        return messageFormat.toPattern();
    }

    /**
     * Sets the message pattern used for logging.
     * @param messagePattern the message pattern
     *
     * @see MessageFormat#applyPattern(String)
     */
    public void setMessagePattern(String messagePattern) {
        // MessageFormat rejects an invalid pattern with IllegalArgumentException, so a bad pattern
        // also fails the constructor.
        messageFormat.applyPattern(messagePattern);
    }

    /**
     * Converts the given loglevel to a <code>String</code>.
     * @param level the loglevel to get converted
     *
     * @return a 5 characters <code>String</code> that indicates the loglevel
     *         (unknown levels get converted to their String representation)
     */
    private static String loglevel2String(int level) {
        // Known levels give exactly 5 characters, padded for alignment. Unknown levels are not
        // padded, e.g. 250 gives "250".
        switch (level) {
        case LoggingLevel.DEBUG:
            return "DEBUG";
        case LoggingLevel.INFO:
            return "INFO ";
        case LoggingLevel.WARN:
            return "WARN ";
        case LoggingLevel.ERROR:
            return "ERROR";
        case LoggingLevel.FATAL:
            return "FATAL";
        default:
            // on unknown loglevels, return the String value
            return Integer.toString(level);
        }
    }
}
