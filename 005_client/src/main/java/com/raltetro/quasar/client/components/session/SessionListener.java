package com.raltetro.quasar.client.components.session;

/**
 * Listener that is notified when sessions are created or destroyed.
 */
public interface SessionListener {

    public void onSessionCreate(Session session);

    /**
     * Called before the session is destroyed, while it is still registered.
     */
    public void onSessionDestroy(Session session);
}
