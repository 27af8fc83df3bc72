package com.raltetro.quasar.client.core.common.hierarchy;

import com.raltetro.quasar.client.core.common.ID;

/**
 * Every callback is a no-op, so subclasses override only the events they need.
 */
public class HierarchyProviderAdapter implements HierarchyProviderListener {
    public void rootAdded(ID rootId) {
        // default impl does nothing
    }

    public void rootRemoved(ID rootId) {
        // default impl does nothing
    }

    public void childAdded(ID parentId, ID childId) {
        // default impl does nothing
    }

    public void childRemoved(ID parentId, ID childId) {
        // default impl does nothing
    }
}
