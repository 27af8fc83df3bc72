package com.raltetro.quasar.client.components.logging;

import com.raltetro.quasar.client.core.common.logging.DomainLogger;

/**
 * Logger of one class. Levels as in the client core: 100 debug, 200 info, 300 warn, 400 error,
 * 500 fatal; messages go to the core's DomainLogger with the class as domain.
 */
public class Logger {

    private Class domain;

    Logger(Class domain) {
        this.domain = domain;
    }

    public void log(int loggingLevel, String message) {
        DomainLogger.log(loggingLevel, domain, message);
    }
}
