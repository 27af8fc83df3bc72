package com.raltetro.quasar.client.core.common.logging.impl;

import com.raltetro.quasar.client.core.common.logging.CallerInformation;
import com.raltetro.quasar.client.core.common.logging.CallerInformationCalculator;

/**
 * A {@link CallerInformationCalculator} that determines the caller information
 * from the stack trace.
 */
public class DefaultLoggingInformationCalculator implements CallerInformationCalculator {
    /**
     * @see CallerInformationCalculator#calculateCallerInformation(int, String)
     */
    public CallerInformation calculateCallerInformation(int correctStackDepth, String loggerDomainName) {
        // remove calculator
        correctStackDepth++;
        // capture the current stack
        try {
            // Throwing and catching records the current stack. Index 0 is this method, so after
            // the increment above a depth of 1 selects index 2.
            throw new Exception();
        } catch (Exception e) {
            // pick the caller's frame, or the outermost one if the stack is too short
            StackTraceElement[] stack = e.getStackTrace();
            StackTraceElement caller = null;
            // If the stack has fewer frames than the requested depth, the outermost frame is used
            // rather than failing with an index error.
            if (stack.length > correctStackDepth) {
                caller = stack[correctStackDepth];
            } else {
                caller = stack[stack.length - 1];
            }

            // assemble
            return new CallerInformation(loggerDomainName, caller.getFileName(), caller.getClassName(), caller.getLineNumber(),
                    caller.getMethodName());
        }
    }
}
