package com.raltetro.quasar.client.architecture.hierarchy;

import com.raltetro.quasar.client.core.common.ID;

/**
 * Manages a Hierarchy of IDs. An ID in the hierarchy is either a root (has no parent)
 * or the child of another ID. Therefore in a sense each node in the hierarchy has and can
 * have at most one ID, namely the parent.
 * <p/>
 * The currently implemented HierarchyManager does not support ambiguous hierarchies, i.e.
 * each ID can have only one parent. To ensure this is the case, a child can only be added
 * if it no current child
 *
 */
public interface HierarchyManager extends HierarchyProvider {

    /**
     * Adds a root to the hierarchy. Once added a root cannot be added again (HierarchyExceptions)
     * are thrown if this is attempted or if not previously added rootId is removed
     */
    void addRoot(ID rootId);

    /**
     * Removes a root. root must have previously been added or an Exception is thrown.
     * The Exception must state that rootId was not a root.
     */
    void removeRoot(ID rootId);

    /**
     * Adds a child to a parent. If either parent or child are not part of the current hierarchy
     * IDs are added as if addRoot(parentId) or addRoot(childId) had been called. If however parent
     * has already another child (in this sense this hierarchy implementation is NOT a complete tree)
     * an Exception is thrown that clearly states that parent already has a child - even if the already
     * present child is childId.
     */
    void addChild(ID parentId, ID childId);

    /**
     * Removes a child from a parent. If either parent or child are not part of the current hierarchy
     * or if parent is not parent of child an Exception is thrown - stating the nature of the problem
     */
    void removeChild(ID parentId, ID childId);
}
