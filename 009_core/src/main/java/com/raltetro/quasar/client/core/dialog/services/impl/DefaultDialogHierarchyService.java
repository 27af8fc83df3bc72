package com.raltetro.quasar.client.core.dialog.services.impl;

import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.hierarchy.HierarchyProvider;
import com.raltetro.quasar.client.core.common.hierarchy.HierarchyProviderListener;
import com.raltetro.quasar.client.core.dialog.services.DialogHierarchyService;

/**
 * This is a simple adapter for the <code>HierarchyProvider</code> that provides
 * a DefaultDialogHierarchyService for a <code>DialogHierarchyService</code> adapting
 * a given hierarchy provider.
 */
public class DefaultDialogHierarchyService implements DialogHierarchyService {

    /**
     * Never null. Every call is forwarded unchanged to this provider.
     */
    private final HierarchyProvider hierarchyProvider;
    
    /**
     * Creates a new DefaultDialogHierarchyService that provides a
     * <code>DialogHierarchyService</code> for the given hierarchy provider.
     * 
     * @param hierarchyProvider the hierarchy provider to provide the hierarchy information for
     */
    public DefaultDialogHierarchyService(HierarchyProvider hierarchyProvider) {
        if (hierarchyProvider == null) throw new IllegalArgumentException(
                "The HierarchyProvider given must not be null.");
        this.hierarchyProvider = hierarchyProvider;
    }
    
    /**
     * Returns if the provided hierarchy contains this <code>ID</code>.
     *
     * @param id The <code>ID</code> for which to search.
     * @return <code>true</code> if the <code>ID</code> is in this hierarchy.
     */
    public boolean hasID(ID id) {
        // Null or unknown ids behave exactly as the wrapped provider defines.
        return this.hierarchyProvider.hasID(id);
    }
    
    /**
     * Returns the direct children for the current node with this <code>ID</code>.
     *
     * @param parentId The <code>ID</code> for which to search.
     * @return An array of <code>ID</code>'s, the children.
     */
    public ID[] getChildren(ID parentId) {
        return this.hierarchyProvider.getChildren(parentId);
    }
    
    /**
     * Returns the parent for the <code>ID</code> passed.
     *
     * @param id The <code>ID</code> for which to search.
     * @return The parent ID
     */
    public ID getParentForChild(ID id) {
        return this.hierarchyProvider.getParentForChild(id);
    }
    
    /**
     * Returns true if <code>ID child</code> is a child of <code>ID parent</code>.
     *
     * @param child The child <code>ID</code>.
     * @param parent The <code>ID</code> of the parent.
     * @param deep If deep is <code>true</code> ward then all sub items will also test
     *        for a match or if <code>false</code>
     *        only the roots will be tested.
     * @return <code>true</code> if the child belongs to the parent.
     */
    public boolean isChild(ID child, ID parent, boolean deep) {
        return this.hierarchyProvider.isChild(child, parent, deep);
    }
    
    /**
     * Return how many children this <code>ID</code> has
     *
     * @param parentId   The <code>ID</code> for which to search.
     * @param deep       If deep is <code>true</code> then all sub leaves of the children will also
     *                   be counted or if <code>false</code> then only direct children will be counted.
     * @param leafesOnly Counts only leaves, items that do not have any children, these are usually
     *                   the real nodes, other items only group them.
     * @return The number of <code>ID</code>'s that are children of this node.
     */
    public int getChildCount(ID parentId, boolean deep, boolean leafesOnly) {
        // The meaning of deep and leafesOnly, and their combination, is decided by the wrapped
        // provider.
        return this.hierarchyProvider.getChildCount(parentId, deep, leafesOnly);
    }
    
    /**
     * Returns the root nodes of the hierarchy.
     *
     * @return An array of <code>ID</code>'s representing all roots available.
     */
    public ID[] getRoots() {
        return this.hierarchyProvider.getRoots();
    }
    
    /**
     * Adds the listener to listen for node changes.
     * 
     * @param listener The listener to listen for node changes
     */
    public void addHierarchyProviderListener(HierarchyProviderListener listener) {
        // The listener is registered on the wrapped provider, so its events come from there.
        this.hierarchyProvider.addHierarchyProviderListener(listener);
    }

    /**
     * Removes the listener.
     * 
     * @param listener the listener to be removed
     */
    public void removeHierarchyProviderListener(HierarchyProviderListener listener) {
        this.hierarchyProvider.removeHierarchyProviderListener(listener);
    }
}
