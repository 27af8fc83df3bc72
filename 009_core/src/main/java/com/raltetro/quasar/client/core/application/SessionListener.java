package com.raltetro.quasar.client.core.application;

/**
 * Listener that is notified when sessions are created or disposed.
 */
public interface SessionListener {
    public abstract void onSessionCreate(Session session);

    /**
     * Called before the session is disposed, while it is still registered.
     */
    public abstract void onSessionDispose(Session session);
}
