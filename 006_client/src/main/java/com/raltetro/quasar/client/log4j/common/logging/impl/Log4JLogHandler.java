package com.raltetro.quasar.client.log4j.common.logging.impl;

import com.raltetro.quasar.client.core.common.logging.CallerInformation;
import com.raltetro.quasar.client.core.common.logging.LogHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Loghandler that delegates to Log4J logger.
 *
 *
 */
public class Log4JLogHandler implements LogHandler {
    /**
     * Default message pattern.
     */
    public static final String DEFAULT_MESSAGE_PATTERN = "[{1,time,yyyy-MM-dd,HH:mm:ss.SSS}][{2}]: {3}";

    /**
     * Loglevels that are concerning errors (fatal, error, warning).
     */
    private int[] errorLoggingLevels = new int[] { 500, 400, 300 };

    /**
     * StringWriter collecting the stack trace of an exception.
     */
    private StringWriter exceptionStringWriter = new StringWriter();

    /**
     * PrintWriter for writing exception to.
     */
    private PrintWriter exceptionWriter = new PrintWriter( exceptionStringWriter );

    /**
     * The MessageFormat used for the single message logged.
     */
    private MessageFormat messageFormat =
        new MessageFormat( DEFAULT_MESSAGE_PATTERN );

    /**
     * Log4J logger to delegate to.
     */
    Logger log4jLogger;

    /**
     * Creates a new Log4JLogHandler using DEFAULT_MESSAGE_PATTERN loglevels and root logger.
     */
    public Log4JLogHandler()
    {
        // Each other constructor calls this() first, so the root logger is always the starting
        // value and may be replaced afterwards.
        log4jLogger = Logger.getRootLogger();
    }

    /**
     * Creates a new Log4JLogHandler, using root logger.
     *
     * @param messagePattern The MessageFormat pattern of records; null keeps
     *                       DEFAULT_MESSAGE_PATTERN.
     * @param errorLoggingLevels The loglevels that should be used for isErrorLoggingLevel overridden method; null keeps
     *                           the default ones.
     */
    public Log4JLogHandler( final String messagePattern, final int[] errorLoggingLevels )
    {
        // Runs this() first so the shared MessageFormat and root logger exist before a custom
        // pattern is applied to that same MessageFormat.
        this();
        if( messagePattern != null )
            setMessagePattern( messagePattern );
        // The caller's array is kept by reference, so later changes to its elements change what
        // isErrorLoggingLevel reports.
        if( errorLoggingLevels != null )
            this.errorLoggingLevels = errorLoggingLevels;
    }

    /**
     * Creates a new Log4JLogHandler, using the log4j logger given.
     *
     * @param logger The Logger to delegate to.
     */
    public Log4JLogHandler( final Logger logger )
    {
        this();
        // Replaces the root logger assigned by this(); the logger is stored as given.
        this.log4jLogger = logger;
    }

    /**
     * Creates a new Log4JLogHandler, using the log4j logger given.
     *
     * @param logger The Logger to delegate to.
     * @param messagePattern The MessageFormat pattern of records; null keeps
     *                       DEFAULT_MESSAGE_PATTERN.
     * @param errorLoggingLevels The loglevels that should be used for isErrorLoggingLevel overridden method; null keeps
     *                           the default ones.
     */
    public Log4JLogHandler( final Logger logger, final String messagePattern, final int[] errorLoggingLevels )
    {
        // Chaining sets the root logger first; it is overwritten on the next line.
        this( messagePattern, errorLoggingLevels );
        this.log4jLogger = logger;
    }

	//{{{ Method handles overridden
	/**
	 * Log handles all logging records.
	 */
	public boolean handles( final int loggingLevel, final CallerInformation callerInformation )
	{
		// No filtering by level or caller; level thresholds are left to the log4j logger's own
		// configuration.
		return true;
	}
	//}}}

    /* (non-Javadoc)
     * @see com.raltetro.quasar.client.core.common.logging.LogHandler#isLogging(int, CallerInformation)
     */
    public boolean isLogging( final int level, final CallerInformation callerInformation )
    {
        // this log does no loglevel filtering, so we will always log
        return true;
    }

    /**
     * Logs the message according to the MessageFormat specified when creating the Log4JLogHandler.
     * Available Arguments in Messageformat:
     * <ul>
     * <li>#0 LOGLEVEL
     * <li>#1 time
     * <li>#2 classname
     * <li>#3 message
     * </ul>
     */
    public void log( final int loggingLevel, final CallerInformation callerInformation, final String message, final Throwable exception )
    {
        // MessageFormat would print a null argument as the text "null", so a missing message
        // becomes empty text.
        String msg = message;
        if( msg == null )
            msg = "";

        // The stack trace is appended directly after the message text, so a record with an
        // exception spans several lines.
        if( exception != null )
            msg = msg + getExceptionStackTrace( exception );

        // Array positions must match the pattern placeholders {0} to {3}; the default pattern uses
        // only {1}, {2} and {3}, so the level text is omitted unless a custom pattern adds {0}.
        // callerInformation must not be null.
        final Object[] args =
            new Object[] { loglevel2String( loggingLevel ), new Date(), callerInformation.getClassName(), msg };
        final String messageText;
        synchronized( messageFormat )
        {
            messageText = messageFormat.format( args );
        }

        // 100 maps to DEBUG, 200 to INFO, 300 to WARN, 400 to ERROR and 500 to FATAL; any other
        // number is logged at INFO.
        if( loggingLevel == 100 )
            log4jLogger.log( org.apache.log4j.Level.DEBUG, messageText );
        else if( loggingLevel == 200 )
            log4jLogger.log( org.apache.log4j.Level.INFO, messageText );
        else if( loggingLevel == 500 )
            log4jLogger.log( org.apache.log4j.Level.FATAL, messageText );
        else if( loggingLevel == 400 )
            log4jLogger.log( org.apache.log4j.Level.ERROR, messageText );
        else if( loggingLevel == 300 )
            log4jLogger.log( org.apache.log4j.Level.WARN, messageText );
        else
            log4jLogger.log( org.apache.log4j.Level.INFO, messageText ); // unknownloglevel
        }

    /**
     * Returns the stack trace of the exception as a string.
     *
     * @param e The exception.
     * @return The stack trace as a string.
     */
    private synchronized String getExceptionStackTrace( final Throwable e )
    {
        // The null guard keeps direct calls safe; log only calls this with a non-null exception.
        if( e == null )
            return "";
        // Synchronized because all calls share one writer pair; without it, traces from concurrent
        // calls could mix in the buffer.
        e.printStackTrace( exceptionWriter );
        exceptionWriter.flush();
        final String st = exceptionStringWriter.getBuffer().toString();
        // Clearing the buffer after reading keeps each returned trace from containing earlier
        // ones.
        exceptionStringWriter.getBuffer().setLength( 0 );

        return st;
    }

    /* (non-Javadoc)
     * @see com.raltetro.quasar.client.core.common.logging.LogHandler#isErrorLoggingLevel(int)
     */
    public boolean isErrorLoggingLevel( final int loggingLevel )
    {
        // Exact match only, e.g. with the defaults 400 is an error level but 200 and 450 are not;
        // an empty array means no level counts as an error.
        for( int i = 0; i < errorLoggingLevels.length; i++ )
            if( errorLoggingLevels[ i ] == loggingLevel )
                return true;
        return false;
    }

    //{{{ Method getMessagePattern overridden 
    /**
     * Returns the pattern used in logging messages as a format string.
     * This Method returns the actual pattern, which might diverge from the
     * Pattern that was commited to the constructor.
     *
     */
    public String getMessagePattern()
	{
		// toPattern rebuilds the pattern from the parsed format, so its text can differ from the
		// string that was set.
		return this.messageFormat.toPattern();
	}
    //}}}

    //{{{ Method setMessagePattern overridden
    /**
	 * Allows to change the pattern of messages after the LogHandler has been registered.
	 */
	public void setMessagePattern( final String pattern )
	{
		// Affects every later log call on this handler; an invalid pattern makes applyPattern
		// throw IllegalArgumentException.
		this.messageFormat.applyPattern( pattern );
	}
    //}}}

    //{{{ Method loglevel2String
    private static String loglevel2String( final int loggingLevel )
    {
        // WARN and INFO carry a trailing space so every known level is five characters wide and
        // columns line up; unknown levels give the bare number, e.g. 250 gives "250".
        switch( loggingLevel )
        {
            case 100:
                return "DEBUG";
            case 200:
                return "INFO ";
            case 300:
                return "WARN ";
            case 400:
                return "ERROR";
            case 500:
                return "FATAL";
            default:
                return Integer.toString( loggingLevel );
        }
    }
    //}}}

}
