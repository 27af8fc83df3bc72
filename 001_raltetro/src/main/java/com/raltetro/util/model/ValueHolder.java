package com.raltetro.util.model;

/**
 * A value model that stores its value itself.
 */
public class ValueHolder extends AbstractValueModel {

    private Object value;

    public ValueHolder() {
        super();
    }

    public Object getValue() {
        return this.value;
    }

    /**
     * Stores the value; the listeners hear of it when it is not equal to the old
     * value or the set is forced.
     */
    public void setValue(Object value, boolean forced) {
        Object old = this.value;
        this.value = value;
        if (forced || (old == null ? value != null : !old.equals(value))) {
            fireStateChanged();
        }
    }
}
