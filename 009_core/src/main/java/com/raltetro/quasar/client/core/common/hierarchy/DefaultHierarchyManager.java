/*
 * Keeps a forest of IDs in memory and notifies registered listeners when roots or child links are
 * added or removed. The parents map holds every known ID, mapping roots to null and other IDs to
 * their parent. The children map holds a list only for IDs that currently have at least one child,
 * and rootNodes mirrors the null-parent entries. Each mutator validates and updates these
 * structures while holding the instance lock, then fires its event after releasing the lock.
 * Additions need the active state, while queries and removals work until dispose; the listener
 * array is replaced, never edited in place.
 */
package com.raltetro.quasar.client.core.common.hierarchy;

import com.raltetro.quasar.client.core.common.ComponentLifeCycle;
import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.common.util.Assertion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultHierarchyManager implements HierarchyManager, Disposable {
    /**
     * Returned by getChildren when the parent has no child list; because it is empty, the one
     * instance can be handed to every caller.
     */
    private static final ID[] EMPTY_ID_ARRAY = new ID[0];

    /**
     * Every known ID maps to its parent, or to null for a root; hasID tests containsKey on this
     * map, so roots must be present with a null value.
     */
    private final Map parents;

    /**
     * Maps a parent ID to a List of its child IDs in insertion order; an entry exists only while
     * the list is non-empty, which removeRoot and removeChild rely on when they treat any entry as
     * meaning the ID has children.
     */
    private final Map children;

    /**
     * IDs added through addRoot; getRoots copies this set, so the order of the returned roots
     * follows the HashSet, not insertion order.
     */
    private final Set rootNodes;

    /**
     * Null when no listener is registered; fire methods read this reference once and iterate that
     * array, which stays unchanged because adding and removing listeners both build a new array.
     */
    private HierarchyProviderListener[] listeners;

    /**
     * Becomes active at the end of the no-arg constructor, which every other constructor calls
     * first; dispose moves it to disposed.
     */
    private ComponentLifeCycle lifeCycleState = ComponentLifeCycle.LIFE_CYCLE_STATE_CREATING;

    public DefaultHierarchyManager() {
        this.parents = new HashMap();
        this.children = new HashMap();
        this.rootNodes = new HashSet();
        lifeCycleState = ComponentLifeCycle.LIFE_CYCLE_STATE_ACTIVE;
    }

    public DefaultHierarchyManager(ID rootId) {
        this();
        addRoot(rootId);
    }

    /**
     * A null array and null entries are skipped; a duplicate ID makes addRoot throw, leaving the
     * earlier roots in place.
     */
    public DefaultHierarchyManager(ID[] rootIds) {
        this();
        if (rootIds != null) {
            for (int i = 0; i < rootIds.length; i++) {
                if (rootIds[i] != null) {
                    addRoot(rootIds[i]);
                }
            }
        }
    }

    public synchronized boolean hasID(ID id) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        // Roots are stored with a null value, so containsKey, not get, is needed to find them.
        return (parents.containsKey(id));
    }

    public void addRoot(ID rootId) {
        synchronized (this) {
            ComponentLifeCycle.assertActive(lifeCycleState);
            if (rootId == null) {
                throw new IllegalArgumentException("idRoot must not be null");
            } else if (hasID(rootId)) {
                throw new IllegalArgumentException("idRoot must be unknown: " + rootId);
            }
            // The null value is what later marks this ID as a root for getParentForChild and
            // isChild.
            parents.put(rootId, null);
            rootNodes.add(rootId);
        }
        fireRootAdded(rootId);
    }

    public void removeRoot(ID rootId) {
        synchronized (this) {
            ComponentLifeCycle.assertNotDisposed(lifeCycleState);
            if (rootId == null) {
                throw new IllegalArgumentException("idRoot must not be null");
            } else if (!hasID(rootId)) {
                throw new IllegalArgumentException("idRoot must be known: " + rootId);
            } else if (parents.get(rootId) != null) {
                throw new IllegalArgumentException("idRoot must be a root node: " + rootId);
            }
            // Any list found here is non-empty, because removeChild drops lists once they become
            // empty.
            List childrenList = (List) children.get(rootId);
            if (childrenList != null) {
                throw new IllegalArgumentException("idRoot (" + rootId + ") must not have " + "any children: currently " + childrenList.size());
            }
            parents.remove(rootId);
            boolean removed = rootNodes.remove(rootId);
            Assertion.check(removed, "idRoot should have been in rootNodes: " + rootId);
        }
        // Fired outside the lock, so a listener that calls back into this manager does not run
        // while the lock is held.
        fireRootRemoved(rootId);
    }

    /**
     * @return the roots of this hierarchy
     */
    public synchronized ID[] getRoots() {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        return (ID[]) rootNodes.toArray(new ID[rootNodes.size()]);
    }

    /**
     * The child must be new and the parent known, so each ID has exactly one parent and no cycle
     * can form.
     */
    public void addChild(ID parentId, ID childId) {
        synchronized (this) {
            ComponentLifeCycle.assertActive(lifeCycleState);
            if (parentId == null) {
                throw new IllegalArgumentException("idParent must not be null");
            } else if (childId == null) {
                throw new IllegalArgumentException("idChild must not be null");
            } else if (hasID(childId)) {
                throw new IllegalArgumentException("idChild must be unknown: "
                        + childId + " has parent " + parents.get(childId));
            } else if (!hasID(parentId)) {
                throw new IllegalArgumentException(
                        "idParent must be known: " + parentId);
            }

            // A parent's list is created lazily on its first child.
            List childrenList = (List) children.get(parentId);
            if (childrenList == null) {
                childrenList = new ArrayList();
                children.put(parentId, childrenList);
            }
            childrenList.add(childId);
            // Recording the parent here is what makes the child known to hasID.
            parents.put(childId, parentId);
        }
        fireChildAdded(parentId, childId);
    }

    /**
     * @param parentId
     * @return the children of this parent
     */
    public synchronized ID[] getChildren(ID parentId) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        if (parentId == null) {
            throw new IllegalArgumentException("idParent must not be null");
        } else if (!hasID(parentId)) {
            throw new IllegalArgumentException("idParent must be known");
        }

        List childrenList = (List) children.get(parentId);
        if (childrenList == null) {
            return EMPTY_ID_ARRAY;
        }

        // toArray fills a new array, so callers cannot change the stored list through the result.
        return (ID[]) childrenList.toArray(new ID[childrenList.size()]);
    }

    /**
     * @param id
     * @return the parent for this child
     */
    public synchronized ID getParentForChild(ID id) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        } else if (!hasID(id)) {
            throw new IllegalArgumentException("id must be known");
        }
        // Null here means the ID is a root.
        return (ID) parents.get(id);
    }

    /**
     * @param id1
     * @param id2
     * @param deep
     * @return true, if id2 is a child of id1
     */
    public boolean isChild(ID id1, ID id2, boolean deep) {
        // Walks upward from id2's parent: with R above B above C, isChild(R, C, true) compares B,
        // then recurses with B, whose parent R matches. An unknown id2 throws, a root id2 gives
        // false, and an ID is never its own child because the walk starts at its parent.
        ID id2Parent = getParentForChild(id2);
        if (id2Parent == null) {
            return false;
        }

        if (id2Parent.equals(id1)) {
            return true;
        }

        return (deep) ? isChild(id1, id2Parent, true) : false;
    }

    /**
     * Example: R has children A, a leaf, and B, which has leaves C and D. With deep set, the count
     * is 2+0+2=4, or 1+0+2=3 with leafesOnly. Without deep, the results are 2 and 1.
     */
    public synchronized int getChildCount(ID parentId, boolean deep, boolean leafesOnly) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        if (parentId == null) {
            throw new IllegalArgumentException("idParent must not be null");
        } else if (!hasID(parentId)) {
            throw new IllegalArgumentException("idParent must be known");
        }

        List childrenList = (List) children.get(parentId);
        if ((childrenList == null) || (childrenList.size() == 0)) {
            return 0;
        }

        int count = childrenList.size();
        // Starts from the number of direct children and subtracts each child that has a non-empty
        // list, leaving only the direct leaves.
        if (leafesOnly) {
            // find leafes
            for (Iterator i = childrenList.iterator(); i.hasNext();) {
                ID childId = (ID) i.next();
                List childChildrenList = (List) children.get(childId);
                if ((childChildrenList != null) && (childChildrenList.size() > 0)) {
                    count--;
                }
            }
        }

        if (deep) {
            // Adds each child's own count using the same flags, so leafesOnly applies at every
            // level.
            for (Iterator i = childrenList.iterator(); i.hasNext();) {
                ID childId = (ID) i.next();
                count += getChildCount(childId, deep, leafesOnly);
            }
            return count;
        } else {
            return count;
        }
    }

    public void removeChild(ID parentId, ID childId) {
        synchronized (this) {
            ComponentLifeCycle.assertNotDisposed(lifeCycleState);
            if (parentId == null) {
                throw new IllegalArgumentException("idParent must not be null");
            } else if (!hasID(parentId)) {
                throw new IllegalArgumentException("idParent must be known: " + parentId);
            } else if (childId == null) {
                throw new IllegalArgumentException("idChild must not be null");
            } else if (!hasID(childId)) {
                throw new IllegalArgumentException("idChild must be known: " + childId);
            } else if (!parentId.equals(parents.get(childId))) {
                throw new IllegalArgumentException("idChild (" + childId + ") must be a child of idParent (" + parentId + "), not child of " + getParentForChild(childId));
            }

            // Only leaves can be removed, so a subtree must be taken apart from the bottom up.
            List childChildrenList = (List) children.get(childId);
            if (childChildrenList != null) {
                throw new IllegalArgumentException("idChild (" + childId + ") must not have " + "any children: currently " + childChildrenList.size());
            }

            List parentsChildrenList = (List) children.get(parentId);
            // The remove call is the argument, so it runs before the check; the list exists
            // because the child was recorded under this parent.
            Assertion.check(parentsChildrenList.remove(childId), "remove must be successful");
            // Dropping the emptied list keeps the rule that any entry in children means at least
            // one child.
            if (parentsChildrenList.isEmpty()) {
                children.remove(parentId);
            }

            parents.remove(childId);
        }
        fireChildRemoved(parentId, childId);
    }

    /**
     * Builds a new array one slot longer instead of editing the old one, so a fire loop already
     * iterating the old array is not affected; adding the same listener twice yields two entries.
     */
    public synchronized void addHierarchyProviderListener(HierarchyProviderListener listener) {
        ArgumentChecker.checkNotNull(listener, "HierarchyProviderListener");
        ComponentLifeCycle.assertNotDisposingOrDisposed(lifeCycleState);
        if ((listeners == null) || (listeners.length < 1)) {
            listeners = new HierarchyProviderListener[] { listener, };
        } else {
            HierarchyProviderListener[] tmp = new HierarchyProviderListener[listeners.length + 1];
            System.arraycopy(listeners, 0, tmp, 0, listeners.length);
            tmp[tmp.length - 1] = listener;
            listeners = tmp;
        }
    }

    /**
     * Finds the listener by identity and builds a shorter array. For example, removing b from [a,
     * b, c] at idx 1 copies a, then copies c into slot 1, giving [a, c]. Removing the only
     * listener resets the field to null.
     */
    public synchronized void removeHierarchyProviderListener(HierarchyProviderListener listener) {
        ArgumentChecker.checkNotNull(listener, "HierarchyProviderListener");
        int idx = getHierarchyProviderListenerIndex(listener);
        if (idx < 0) {
            // An unregistered listener is ignored rather than reported.
            return;// it's not in the list
        }

        if ((listeners == null) || (listeners.length < 2)) {
            listeners = null;
        } else {
            HierarchyProviderListener[] tmp = new HierarchyProviderListener[listeners.length - 1];
            if (idx > 0) {
                // copy entries before idx
                System.arraycopy(listeners, 0, tmp, 0, idx);
            }

            if (idx < (listeners.length - 1)) {
                // copy entries after idx
                System.arraycopy(listeners, idx + 1, tmp, idx, listeners.length - idx
                        - 1);
            }
            listeners = tmp;
        }
    }

    /**
     * @param listener
     * @return the index of this listener
     */
    private int getHierarchyProviderListenerIndex(HierarchyProviderListener listener) {
        if (listeners == null) {
            return -1;
        }

        // Compares with ==, not equals, and returns the first match, so each call removes only the
        // earliest of any duplicate registrations.
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == listener) {
                return i;
            }
        }

        return -1;
    }

    /**
     * fires rootAdded event
     * 
     * @param rootId
     */
    protected void fireRootAdded(ID rootId) {
        // Uses the active check, matching addRoot; the two removal events use the not-disposed
        // check instead.
        ComponentLifeCycle.assertActive(lifeCycleState);
        // A listener added or removed while this loop runs affects only later events.
        HierarchyProviderListener[] listenersToNotify = listeners;
        if (listenersToNotify != null) {
            for (int i = 0; i < listenersToNotify.length; i++) {
                listenersToNotify[i].rootAdded(rootId);
            }
        }
    }

    /**
     * fires rootRemoved event
     * 
     * @param rootId
     */
    protected void fireRootRemoved(ID rootId) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        HierarchyProviderListener[] listenersToNotify = listeners;
        if (listenersToNotify != null) {
            for (int i = 0; i < listenersToNotify.length; i++) {
                listenersToNotify[i].rootRemoved(rootId);
            }
        }
    }

    /**
     * fires childAdded event
     * 
     * @param parentId
     * @param childId
     */
    protected void fireChildAdded(ID parentId, ID childId) {
        ComponentLifeCycle.assertActive(lifeCycleState);
        HierarchyProviderListener[] listenersToNotify = listeners;
        if (listenersToNotify != null) {
            for (int i = 0; i < listenersToNotify.length; i++) {
                listenersToNotify[i].childAdded(parentId, childId);
            }
        }

    }

    /**
     * fires childRemoved event
     * 
     * @param parentId
     * @param childId
     */
    protected void fireChildRemoved(ID parentId, ID childId) {
        ComponentLifeCycle.assertNotDisposed(lifeCycleState);
        HierarchyProviderListener[] listenersToNotify = listeners;
        if (listenersToNotify != null) {
            for (int i = 0; i < listenersToNotify.length; i++) {
                listenersToNotify[i].childRemoved(parentId, childId);
            }
        }

    }

    public synchronized void dispose() throws DisposeException {
        // Repeated calls return early, so disposing more than once does nothing.
        if ((lifeCycleState == ComponentLifeCycle.LIFE_CYCLE_STATE_DISPOSED) || (lifeCycleState == ComponentLifeCycle.LIFE_CYCLE_STATE_DISPOSING)) {
            return;// nothing to do
        }
        lifeCycleState = ComponentLifeCycle.LIFE_CYCLE_STATE_DISPOSING;
        // No maps or listeners are cleared; only the state change makes the lifecycle checks in
        // the other methods fail.
        lifeCycleState = ComponentLifeCycle.LIFE_CYCLE_STATE_DISPOSED;
    }
}
