/*
 * Checks that a configuration read from TestLogging.xml sends the core Logger's output to log4j. A
 * collecting appender is attached to the log4j root logger, one error with a cause is logged, and
 * the single resulting event's level and rendered text are checked. The appender is removed
 * afterwards whatever the outcome.
 */
package com.raltetro.quasar.client.log4j.common.logging.impl;

import com.raltetro.quasar.client.core.common.config.DefaultConfigManager;
import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.spring.common.config.SpringConfigReader;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log lines reach log4j once a configuration file selects the Log4J logging.
 */
public class Log4JLoggingTest extends TestCase
{
    public void testConfiguredLog4JReceivesLogLines() throws Exception
    {
        // Reading this file through a SpringConfigReader is what selects Log4J logging before
        // anything is logged.
        new DefaultConfigManager().addValuesWithReader(new SpringConfigReader("TestLogging.xml"));
        final List events = new ArrayList();
        // An appender that keeps every event it receives in the list, so the test can inspect
        // them.
        AppenderSkeleton appender = new AppenderSkeleton()
        {
            protected void append(LoggingEvent event)
            {
                events.add(event);
            }

            public boolean requiresLayout()
            {
                // No layout is required, because the test reads the rendered message from the
                // event itself.
                return false;
            }

            public void close()
            {
            }
        };
        org.apache.log4j.Logger.getRootLogger().addAppender(appender);
        try
        {
            // Level 400 is the core's error level, which the check below expects to map to log4j's
            // ERROR.
            Logger.logError(400, "disk full", new IllegalStateException("boom"));

            assertEquals(1, events.size());
            LoggingEvent event = (LoggingEvent) events.get(0);
            assertEquals(Level.ERROR, event.getLevel());
            String text = event.getRenderedMessage();
            assertTrue(text, text.indexOf("disk full") >= 0);
            // The cause's message "boom" must appear in the rendered text itself, not only in the
            // attached throwable.
            assertTrue(text, text.indexOf("boom") >= 0);
        }
        finally
        {
            // Removing the appender in finally keeps it from collecting events in later tests.
            org.apache.log4j.Logger.getRootLogger().removeAppender(appender);
        }
    }
}
