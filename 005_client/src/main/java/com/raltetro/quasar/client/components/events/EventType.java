package com.raltetro.quasar.client.components.events;

/**
 * interface marking an EventType. An EventType can be enabled or disabled. It can be consumed by an EventManager
 * implementing the EventProcessor Interface.
 */
public interface EventType {
    /**
     * query EventType for handling and determine if this is at all a valid object.
     */
    public boolean isEnabled();

    /**
     * return Id associated with this EventType
     */
    public String getId();

    /**
     * add an Observer to this object. The observer will be notified of changes in the state. This is not a NOOP if
     * the Observer listener was already added before
     */
    public void addEventTypeListener(EventTypeListener listener);

    /**
     * remove an observer.
     */
    public void removeEventTypeListener(EventTypeListener listener);
}
