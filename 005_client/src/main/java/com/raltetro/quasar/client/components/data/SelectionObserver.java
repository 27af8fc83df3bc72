package com.raltetro.quasar.client.components.data;

/**
 * ValueObserver for selection of Table rows. This is to be notified when or (if relevant) where a change of selection has appeared
 * on the Table the observer is registered at.
 *
 */
public interface SelectionObserver {
    /**
     * Handler function called whenever a change in the selction of the underlying table has occured.
     */
    public void selectionChanged(SelectionChangedEvent changed);
}
