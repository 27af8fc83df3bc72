package com.raltetro.quasar.client.core.common.hierarchy;

import com.raltetro.quasar.client.core.common.ID;

/**
 * HierarchyManager maintains hierarchy relationships of various objects
 */
public interface HierarchyManager extends HierarchyProvider {

    /**
     * Adds a new root object to the Hierarchy Manager.
     * 
     * @param rootId
     */
    void addRoot(ID rootId);

    /**
     * Removes an existing root object from the Hierarchy Manager
     * 
     * @param rootId
     */
    void removeRoot(ID rootId);

    /**
     * In DefaultHierarchyManager, parentId must be known and childId must be unknown.
     */
    void addChild(ID parentId, ID childId);

    /**
     * In DefaultHierarchyManager, childId must be a leaf directly under parentId.
     */
    void removeChild(ID parentId, ID childId);
}
