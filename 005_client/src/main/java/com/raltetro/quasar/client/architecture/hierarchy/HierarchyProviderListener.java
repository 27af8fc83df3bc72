package com.raltetro.quasar.client.architecture.hierarchy;

import com.raltetro.quasar.client.core.common.ID;

/**
 * Listener for changes in a HierarchyProvider. It is notified of all changes in the Hierarchy
 * it registered to
 */
public interface HierarchyProviderListener {
    /**
     * new root with id rootId added. Notice that one might already have been notified of childAdded()
     * events for this rootId
     */
    void rootAdded(ID rootId);

    /**
     * root with id rootId removed.
     */
    void rootRemoved(ID rootId);

    /**
     * childId added to parent parentId
     */
    void childAdded(ID parentId, ID childId);

    /**
     * parentId looses childId as child
     */
    void childRemoved(ID parentId, ID childId);
}
