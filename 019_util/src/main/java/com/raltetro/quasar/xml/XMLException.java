package com.raltetro.quasar.xml;

/**
 * A document that cannot be read or does not fit the classes and properties registered with the
 * parser.
 */
public class XMLException extends Exception {
    public XMLException(String message) {
        super(message);
    }
}
