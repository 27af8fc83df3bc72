package com.raltetro.quasar.client.swing.data.plugins;

import com.raltetro.quasar.client.core.data.DataManagerPlugIn;
import com.raltetro.util.model.DelegateAccess;
import com.raltetro.util.model.SelectionInList;
import com.raltetro.util.model.ValueModel;

/**
 * Plug-in of the data manager that gives value models for its nodes, so Swing
 * widgets can be bound to the data through the adapters of
 * <code>com.raltetro.util.model.ui</code>.
 */
public interface CUFValueModelPlugIn extends DataManagerPlugIn {

    /**
     * @param key the key of a node
     * @return the value model of the node, the same one on every call
     * @throws IllegalArgumentException if there is no node with the key
     */
    public ValueModel getValueModel(String key);

    /**
     * @param key the key of a computed node that selects one entry of an indexed node
     * @return the list the node selects from, with the selected index kept in step with the node's index
     * @throws IllegalArgumentException if there is no such node
     */
    public SelectionInList getSelectionInListValueModel(String key);

    /**
     * @param key the key of a node that depends on the index of the indexed node
     * @param indexedKey the key of the indexed node
     * @return an access that reads the node's value for an entry of the indexed node's list
     * @throws IllegalArgumentException if a node is missing or the second one is not indexed
     */
    public DelegateAccess getDelegateAccess(String key, String indexedKey);
}
