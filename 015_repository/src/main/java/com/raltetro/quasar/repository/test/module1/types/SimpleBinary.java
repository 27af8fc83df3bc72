/*
 * Holds an arbitrary data object given at construction and returns it unchanged from getData.
 */
package com.raltetro.quasar.repository.test.module1.types;

public class SimpleBinary
{

    Object data;

    public SimpleBinary(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
