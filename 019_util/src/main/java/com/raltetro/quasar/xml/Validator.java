package com.raltetro.quasar.xml;

import com.raltetro.quasar.lang.Keywords;

/**
 * Checks the value of a property of a node, for example against a repository handed in the
 * keywords.
 */
public abstract class Validator {
    /**
     * @param instance the node that holds the value
     * @param value the value, never null
     * @param args what the caller of {@link Property#isValid} hands on
     */
    public abstract boolean isValid(Object instance, Object value, Keywords args);

    /**
     * Returns the end of the message for an invalid value, for example "is not a valid table".
     */
    public abstract String getErrorDescription();
}
