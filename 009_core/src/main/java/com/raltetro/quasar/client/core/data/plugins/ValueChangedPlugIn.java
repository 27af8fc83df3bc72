package com.raltetro.quasar.client.core.data.plugins;

import com.raltetro.quasar.client.core.data.DataManagerPlugIn;
import com.raltetro.quasar.client.core.states.BooleanState;

import java.util.Comparator;

/**
 * Plug-in that tells whether node values differ from their saved reference values, through
 * {@link BooleanState}s.
 */
public interface ValueChangedPlugIn extends DataManagerPlugIn
{
    /**
     * @return the state that is true while the value of the given node differs from its reference
     *         value
     */
    public BooleanState getValueChangedState(String key);

    /**
     * @return the state that is true while the value of the given node or of a node depending on
     *         it differs from its reference value
     */
    public BooleanState getValuesChangedState(String startKey);

    /**
     * Saves the current values of the given node and the nodes depending on it as reference
     * values.
     */
    public void saveReferenceValues(String startKey);

    /**
     * Sets the comparator used to compare the value of the given node with its reference value.
     */
    public void setComparator(String key, Comparator comparator);

    /**
     * Sets the comparator used for nodes without own comparator.
     */
    public void setDefaultComparator(Comparator comparator);

    /**
     * Tells that the value of the given node was changed outside the data manager.
     */
    public void notifyExternalChange(String key);
}
