/*
 * Signals an unsupported conversion and keeps the given class, which getType returns.
 */
package com.raltetro.quasar.repository.model;

public class ConversionException extends RepositoryException {

    Class mClass;

    public ConversionException(Class c) {
        super("Conversion not supported");

        mClass = c;
    }

    Class getType() { return mClass; }
}
