package com.raltetro.quasar.client.components.events;

/**
 * event class.
 *
 */
public class Event {
    /**
     * public constructor.
     */
    public Event(String id) {
        this.id = id;
        // A new event always starts unconsumed.
        this.consumed = false;
    }

    /**
     * Get event id.
     */
    public String getId() {
        return this.id;
    }

    /**
     * find out weather event is currently consumed.
     */
    public boolean isConsumed() {
        return consumed;
    }

    /**
     * consume the event.
     */
    public void consume() {
        // One-way: nothing in this class resets consumed once it is set.
        consumed = true;
    }

    // field
    private String id;
    private boolean consumed;
}
