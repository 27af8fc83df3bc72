package com.raltetro.quasar.client.components.events;

/**
 * EventManager.
 */
public interface EventManager extends EventProcessor {

    /**
     * returns the current state of the event with the given id.
     */
    public boolean isEnabled(String id);

    /**
     * add an EventTypeListener, that will be notified if the event state changes.
     */
    public void addEventStateListener(String id, EventTypeListener listener);

    /**
     * remove an EventTypeListener, that will be notified if the event state changes.
     * If the listener is not active, this is a noop.
     */
    public void removeEventStateListener(String id, EventTypeListener listener);

    /**
     * return all events known to this eventManager the currently are managing. Unmodifiable list.
     */
    public EventType[] getEventTypes();

    /**
     * query for an eventType.
     */

    public boolean hasEventType(String id);

    /**
     * return the EventType associated with the given type ID. Returns null if no EventType for the given
     * type ID exists
     */
    public EventType getEventType(String id);
}
