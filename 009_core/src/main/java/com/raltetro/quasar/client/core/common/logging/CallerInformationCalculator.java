package com.raltetro.quasar.client.core.common.logging;

/**
 * Used to determine the caller information ({@link CallerInformation}) given a specified stack-depth.
 *
 */
public interface CallerInformationCalculator {

    /**
     * Calculates the caller information.
     * <p/>
     *
     * @param callerStackCorrection the stack-depth correction between the actual logging method (for example
     * {@link Logger#log(int, String) Logger.log(int, String)}) and the actual client code which called this method.
     * @param loggerDomainName the domain-name of the logger, may be <tt>null</tt>
     * <p/>
     *
     * @return the calculated caller information
     */
    public abstract CallerInformation calculateCallerInformation(int callerStackCorrection, String loggerDomainName);

}
