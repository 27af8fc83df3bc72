package com.raltetro.quasar.client.log4j.common.logging.impl;

import com.raltetro.quasar.client.core.common.logging.LogManager;
import com.raltetro.quasar.client.core.common.logging.LoggingConfiguration;
import com.raltetro.quasar.client.core.common.logging.impl.DefaultLoggingInformationCalculator;

/**
 * Configuration which initializes the logging system to use Log4J.
 * This configuration does the following actions:
 * <ul>
 * <li>Forwards all log messages to the Log4J root logger.
 * </li>
 * <li>Adds caller information to all log messages.
 * </li>
 * </ul>
 */

public class Log4JLoggingConfiguration implements LoggingConfiguration {

    /** Construct a standard logging configuration.*/
    public Log4JLoggingConfiguration() {
        //add default log handler
        LogManager.addLogHandler(new Log4JLogHandler());

        //add default caller information calculator
        LogManager.setCallerInformationCalculator(new DefaultLoggingInformationCalculator());
    }
}
