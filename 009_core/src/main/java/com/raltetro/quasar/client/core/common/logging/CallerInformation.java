package com.raltetro.quasar.client.core.common.logging;

/**
 * Hold information about the calling (stack-frame) of a logging method.
 *
 */
public class CallerInformation {
    private final String callerDomainName;

    private final String fileName;

    private final String className;

    private final int lineNumber;

    private final String methodName;

    /**
     * Initializes the caller information with the given values.
     * <p/>
     *
     * @param loggerDomainName the domain-name from where the log request came
     * @param fileName the file-name from where the log request came
     * @param className the class-name from where the log request came
     * @param lineNumber the line-number from where the log request came
     * @param methodName the method-name from where the log request came
     *
     * @throws IllegalArgumentException if <tt>className == null</tt>
     */
    public CallerInformation(String loggerDomainName, String fileName, String className, int lineNumber,
                             String methodName) {
        // A null class name is rejected here, so every instance carries a class name that handlers
        // can match on.
        if (className == null)
            throw new IllegalArgumentException("The class name must not be null.");

        // Every negative line number is stored as -1, so -1 is the only "unknown" value; for
        // example, -7 becomes -1.
        if (lineNumber < 0)
            lineNumber = -1; // normalize line-number

        // The domain name may be null: Logger always passes null, while DomainLogger always passes
        // a non-null name.
        this.callerDomainName = loggerDomainName;
        this.fileName = fileName;
        this.className = className;
        this.lineNumber = lineNumber;
        this.methodName = methodName;
    }

    /**
     * Initializes the caller information with the given values. File name, line number and method name cannot be
     * determined.
     * <p/>
     *
     * @param loggerDomainName the domain-name from where the log request came
     * @param className the class-name from where the log request came
     *
     * @throws IllegalArgumentException if <tt>className == null</tt>
     */
    public CallerInformation(String loggerDomainName, String className) {
        // Used when only the class is known: file and method stay null and the line number is -1.
        this(loggerDomainName, null, className, -1, null);
    }

    public String getCallerDomainName() {
        return callerDomainName;
    }

    /**
     * Returns the file name where the log request came from or <tt>null</tt> if the file name could not be determined.
     * <p/>
     *
     * @return the file name from where the log request came
     *
     * @see #getLineNumber()
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the line number, where the log request came from or <tt>-1</tt> if the line number could not be
     * determined.
     * <p/>
     *
     * @return the line number from where the log request came
     */
    public int getLineNumber() {
        return lineNumber;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Returns the method name where the log request came from or <tt>null</tt> if the method name could not be
     * determined.
     * <p/>
     *
     * @return the method name from where the log request came
     */
    public String getMethodName() {
        return methodName;
    }

}
