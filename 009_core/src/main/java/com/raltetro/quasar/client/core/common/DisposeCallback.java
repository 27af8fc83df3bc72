/*
 * Callback notified through disposed(), which takes no arguments.
 */
package com.raltetro.quasar.client.core.common;

public interface DisposeCallback {
    
    public void disposed();
    
}
