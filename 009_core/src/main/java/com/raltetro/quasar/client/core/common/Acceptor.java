/*
 * Predicate deciding whether a given object is accepted.
 */
package com.raltetro.quasar.client.core.common;

public interface Acceptor {

    public boolean isObjectAccepted(Object obj);
    
}
