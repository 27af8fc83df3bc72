package com.raltetro.quasar.client.components.events;

/**
 * listener for EventTypes. this listener can be added to an EventType and it will be notified whenever the state of the EventType changes.
 * its implementations can be used to create MacroHandlers
 */
public interface EventTypeListener {
    /**
     * callback upon a state change of the eventType with the given id.
     */
    public void eventStateChanged(String id, boolean isEnabled);
}
