package com.raltetro.util.model;

import javax.swing.event.ChangeListener;

/**
 * A holder of one value that tells its listeners when the value changes.
 * Widgets bind to a ValueModel through the adapters in the ui package.
 */
public interface ValueModel {

    /**
     * @return the current value, may be <code>null</code>
     */
    public Object getValue();

    /**
     * Set a new value; the listeners hear of it only when it differs from the old one.
     * @param value the new value
     */
    public void setValue(Object value);

    /**
     * Set a new value.
     * @param value the new value
     * @param forced <code>true</code> to tell the listeners even if the value did not change
     */
    public void setValue(Object value, boolean forced);

    /**
     * Set a new value and tell the listeners even if the value did not change,
     * e.g. after the held object was changed in place.
     * @param value the new value
     */
    public void setValueForced(Object value);

    /**
     * @return <code>true</code> if the value may be set
     */
    public boolean isEditable();

    public void addChangeListener(ChangeListener listener);

    public void removeChangeListener(ChangeListener listener);

    /**
     * Tell all listeners that the value changed outside of this model.
     */
    public void signalExternalUpdate();

    /**
     * Drop all listeners and references; the model is not used afterwards.
     */
    public void dispose();
}
