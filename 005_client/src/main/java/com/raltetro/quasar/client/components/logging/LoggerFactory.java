package com.raltetro.quasar.client.components.logging;

/**
 * Hands out the logger of a class.
 */
public class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger getLogger(Class cls) {
        return new Logger(cls);
    }
}
