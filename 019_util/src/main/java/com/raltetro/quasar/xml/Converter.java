package com.raltetro.quasar.xml;

/**
 * Turns an attribute's text into the value stored in a node, and back. read must pass a value
 * that is already converted through unchanged.
 */
public interface Converter {
    public Object read(Object input) throws Exception;

    public String write(Object value);
}
