package com.raltetro.quasar.client.core.common.logging.impl;

import com.raltetro.quasar.client.core.common.logging.LogManager;
import com.raltetro.quasar.client.core.common.logging.LoggingConfiguration;

/**
 * The <code>SimpleConsoleLoggingConfiguration</code> implements the
 * {@link LoggingConfiguration} interface. It configures a
 * {@link LogManager LogManager} by using the following classes:</br>
 * <ul>
 * <li>The {@link DefaultLoggingInformationCalculator} for calculating the
 * {@link CallerInformation CallerInformation}</li>
 * <li>The {@link SimpleConsoleLogHandler} as a {@link LogHandler LogHandler} for logging information on the console.</li>
 * </ul>
 */
public class SimpleConsoleLoggingConfiguration implements LoggingConfiguration {

    /**
     * Constructs an instance of <code>SimpleConsoleLoggingConfiguration</code> and
     * configures {@link LogManager LogManager}.
     */
    public SimpleConsoleLoggingConfiguration() {
        //add handler
        LogManager.addLogHandler(new SimpleConsoleLogHandler());
        //add calculator
        LogManager.setCallerInformationCalculator(new DefaultLoggingInformationCalculator());
    }

}
