/*
 * Callbacks that a hierarchy provider invokes after a root or parent-child link changes.
 */
package com.raltetro.quasar.client.core.common.hierarchy;

import com.raltetro.quasar.client.core.common.ID;

public interface HierarchyProviderListener {
    void rootAdded(ID rootId);

    void rootRemoved(ID rootId);

    void childAdded(ID parentId, ID childId);

    void childRemoved(ID parentId, ID childId);
}
