package com.raltetro.quasar.client.architecture.hierarchy;

import com.raltetro.quasar.client.core.common.ID;

import java.util.Set;

/**
 * Super Interface for a hierarchy.
 */
public interface HierarchyProvider {
    /**
     * Does this HierarchyManager know a currently node with the given ID
     */
    boolean isKnownNode(ID nodeId);

    /**
     * Children of the node denoted by parentID. Either a Set of IDs or an empty Set is returned
     */
    Set getChildren(ID parentId);

    /**
     * Parent ID of the node denoted by childId. If childId is not known or has not parent
     * null is returned
     */
    ID getParentForChild(ID childId);

    /**
     * The root nodes of this hierarchy. Guaranteed to be NON NULL. Defined as the set of nodes
     * with no parent.
     */
    Set getRootNodes();

    /**
     * add a Listener
     */
    void addHierarchyProviderListener(HierarchyProviderListener listener);

    /**
     * remove a listener. Notice that this implementation does NOT throw an exception if nothing
     * is removed
     */
    void removeHierarchyProviderListener(HierarchyProviderListener listener);
}
