/*
 * Contract for objects that release their resources through dispose.
 */
package com.raltetro.quasar.client.core.common;

public interface Disposable {
    
    /**
     * Dispose this instance.
     */
    public void dispose() throws DisposeException;
    
}
