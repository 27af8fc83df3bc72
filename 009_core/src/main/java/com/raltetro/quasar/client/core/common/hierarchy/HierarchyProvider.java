package com.raltetro.quasar.client.core.common.hierarchy;

import com.raltetro.quasar.client.core.common.ID;

/**
 * HierarchyProvider maintains hierarchies of any kind of object. Clients can ask for parents
 * of some object or the children of some object.
 * 
 */
public interface HierarchyProvider  {

    /**
     * @param id
     * @return true, if This HierarchyManager is managing this id
     */
    boolean hasID(ID id);

    /**
     * This method provides information about all the children of <code>parentId</code>
     * @param parentId
     * @return the IDs of all known children to parentId
     */
    ID[] getChildren(ID parentId);

    /**
     * Returns the parent of an object.
     * @param id
     * @return the parent for this id, or null, if the id is a root node
     */
    ID getParentForChild(ID id);

    /**
     * checks whether {@code id2} is a child node of {@code id1}.
     * If deep is specified, checks whether the given id2 is a child node of id1 at any (deep) level.
     * An id is not a child of itself
     * @param id1 
     * @param id2
     * @param deep
     * @return <code>true</code>, if id2 is a child node [at a deeper level of the hierarchy] of id1
     */
    boolean isChild(ID id1, ID id2, boolean deep);

    /**
     * @param parentId
     * @param deep
     * @param leafesOnly
     * @return the number of all children of the node with the id parentId. If deep is specified,
     * it counts all deep children.
     * If leafesOnly is specified, it only counts all the leaf nodes.
     */
    int getChildCount(ID parentId, boolean deep, boolean leafesOnly);

    /**
     * @return the ids of the roots of this hierarchy
     */
    ID[] getRoots();


    /**
     * Registers a listener for root and child additions and removals. DefaultHierarchyManager
     * allows duplicates and notifies once per registration.
     */
    void addHierarchyProviderListener(HierarchyProviderListener listener);

    /**
     * In DefaultHierarchyManager, an unregistered listener is ignored, and only the first
     * identical registration is removed.
     */
    void removeHierarchyProviderListener(HierarchyProviderListener listener);

}
