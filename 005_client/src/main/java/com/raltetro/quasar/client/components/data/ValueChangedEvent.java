package com.raltetro.quasar.client.components.data;

/**
 * general Value observer event. associated with the ValueChangedEvent handling wrapper class.
 * not all Datastore have to support value observing
 *
 */


public class ValueChangedEvent {
    /**
     * @param name key of the changed value
     */
    public ValueChangedEvent(String name) {
        this.name = name;
    }

    /**
     * Key of the changed value; subclasses add row or index ranges.
     */
    public String getName() {
        return this.name;
    }

    private String name;
}
