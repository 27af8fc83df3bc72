package com.raltetro.quasar.client.core.common.util;

import java.util.Map;

/**
 * An exception interface, which has a name, an ID and a possible
 * message pattern. These attributes can be used to describe the
 * exception to the user in a more descriptive form as a simple
 * error message without context.
 *
 */
public interface NamedException
{
    /**
     * Constant for standard exceptions.
     */
    public static final int EXCEPTION_TYPE_EXCEPTION = 1;

    /**
     * Constant for exceptions describing warnings.
     */
    public static final int EXCEPTION_TYPE_WARNING = 2;

    /**
     * Constant for informational unthrown exceptions.
     */
    public static final int EXCEPTION_TYPE_INFO = 3;


    /**
     * Returns the generic name of the exception.
     * The name describes the general problem, not the exact circumstances
     * where it occured.
     *
     * @return A general description of the problem.
     */
    public String getName();

    /**
     * Returns a more descriptive message describing the details under which
     * the exception occurred exactly.
     *
     * This detailed message pattern is not neccessary for all exception type,
     * therefore the return value may be null.
     *
     * The standard way for describing the detailed message is by using
     * a <code>MessageFormat</code> pattern. The Message format uses a standard
     * syntax maybe used to translate the string into a localized message.
     *
     * Examples can be found the Java documentation of the MessageFormat class.
     *
     * An example: <code>A java.lang.IndexOutOfBounds exception
     * will occur if you try to do {0}[{1}].</code>
     *
     * @param locale the locale in which the unlocalized message pattern should be returned
     * @return the message pattern for the exception or null, if the exception
     * is self describing.
     * 
     * @see java.text.MessageFormat
     */
    public String getUnlocalizedMessagePattern(String locale);


    /**
     * Returns a unique id for the exception message. It should have
     * a global scope, that means: it should be unique throughout
     * the system. This id must <strong>not</strong> change to
     * ensure compatibility.
     *
     * @return The main name of the exception, which is used to identifiy
     * the type of exception.
     */
    public String getID();

    /**
     * Returns the type of the exception.
     * Standard exceptions return {@link #EXCEPTION_TYPE_EXCEPTION}
     *
     * <p>
     * <ul>
     * <li><i>Exception</i> describes a difficult issue.</li>
     * <li><i>Warning</i> describes the fact that an unusual circumstance
     *      occured. Anyhow, this condition might have heavy impacts
     *      on the correctness of the program execution.</li>
     * <li><i>Info</i> describes the fact that an unusual circumstance
     *      occured. Anyhow, this condition probably has no impact
     *      on the program's normal functionality.</li>
     * </ul>
     * </p>
     *
     * This method will return one of the following constants:
     * <ul>
     * <li>{@link #EXCEPTION_TYPE_EXCEPTION}</li>
     * <li>{@link #EXCEPTION_TYPE_WARNING}</li>
     * <li>{@link #EXCEPTION_TYPE_INFO}</li>
     * </ul>
     *
     * @return the type of the exception
     */
    public int getType();

    /**
     * Returns the arguments attached to this exception. Each exception can
     * store a set of arguments to build a helpful message for the user.
     *
     * To identify the arguments, an internal id is given, so the correct
     * argument can be fetched from the map.
     *
     * @return a map containing all arguments for this exception.
     */
    public Map getArgs();
}
