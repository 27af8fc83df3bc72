package com.raltetro.quasar.client.architecture.hierarchy;

import com.raltetro.quasar.client.core.common.ID;

/**
 * Event Adapter for use by HierarchyProviderListeners
 */
public class HierarchyProviderAdapter implements HierarchyProviderListener {

    /**
     * Every callback is empty, so a subclass overrides only the events it needs.
     */
    public void rootAdded(ID rootId) {
        // empty
    }

    public void rootRemoved(ID rootId) {
        // empty
    }

    public void childAdded(ID parentId, ID childId) {
        // empty
    }

    public void childRemoved(ID parentId, ID childId) {
        // empty
    }
}
