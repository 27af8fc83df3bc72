package com.raltetro.quasar.client.core.common.logging;

/**
 * The levels rise from DEBUG at 100 to FATAL at 500. Other int values are accepted and printed
 * numerically.
 */
public interface LoggingLevel {

    /** Logging level for debug-output. */
    public static final int DEBUG = 100;

    /** Logging level for informal output. */
    public static final int INFO = 200;

    /** Logging level for warnings. */
    public static final int WARN = 300;

    /** Logging level for errors. */
    public static final int ERROR = 400;

    /** Logging level for fatal errors. */
    public static final int FATAL = 500;

}
