package com.raltetro.quasar.client.architecture.hierarchy.implementation;

import com.raltetro.quasar.client.core.common.ID;
import com.raltetro.quasar.client.architecture.hierarchy.HierarchyManager;
import com.raltetro.quasar.client.architecture.hierarchy.HierarchyProviderListener;
import com.raltetro.quasar.util.Assertion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Default implementation of the {@link HierarchyManager} interface.
 */
public class DefaultHierarchyManager implements HierarchyManager {

    /** hierarchy information: (ID-&gt;ID) pairs should contain all nodes in the hierarchy; parent for all ids is retrieved from this map */
    private Map parents = new HashMap();
    /** hierarchy information: (ID-&gt;List of ID) pairs for all parent nodes (those which have at least one child) */
    private Map children = new HashMap();

    /** root ids currently known to this hierarchy */
    private List rootNodes = new ArrayList();

    /** listeners currently added to this hierarchy manager */
    private List listeners = new ArrayList();

    /* description see HierarchyProvider.isKnownNode */
    public synchronized boolean isKnownNode(ID id) {
        // containsKey, not get: roots are stored with a null parent, so get cannot tell a root
        // from an unknown id.
        return parents.containsKey(id);
    }

    /* description see HierarchyProvider.addRoot */
    public synchronized void addRoot(ID idRoot) {
        if (idRoot == null) {
            throw new IllegalArgumentException("idRoot must not be null");
        }
        if (isKnownNode(idRoot)) {
            throw new IllegalArgumentException("idRoot must be unknown: " + idRoot);
        }
        // A null value marks a root. Every node is a key in parents, and rootNodes holds exactly
        // the keys whose value is null.
        parents.put(idRoot, null);
        rootNodes.add(idRoot);

        fireRootAdded(idRoot);
    }

    /* description see HierarchyProvider.removeRoot */
    public synchronized void removeRoot(ID idRoot) {
        if (idRoot == null) {
            throw new IllegalArgumentException("idRoot must not be null");
        }
        if (!isKnownNode(idRoot)) {
            throw new IllegalArgumentException("idRoot must be known: " + idRoot);
        }
        // Only roots map to null, so a non-null parent means this is a child node.
        if (parents.get(idRoot) != null) {
            throw new IllegalArgumentException("idRoot must be a root node: " + idRoot);
        }

        // children holds an entry only while the list is non-empty, so any entry here means the
        // root still has children.
        List childrenList = (List) children.get(idRoot);
        if (childrenList != null) {
            throw new IllegalArgumentException("idRoot (" + idRoot + ") must not have any children: currently " + childrenList.size());
        }

        parents.remove(idRoot);
        boolean found = rootNodes.remove(idRoot);
        /* rootNodes and parents must be consistent: */
        Assertion.check(found, "idRoot should have been in rootNodes: " + idRoot);

        fireRootRemoved(idRoot);
    }

    /* description see HierarchyProvider.getRootNodes */
    public synchronized Set getRootNodes() {
        /* Immutable result set to prevent accidental modifications: */
        return Collections.unmodifiableSet(new HashSet(rootNodes));
    }

    /* description see HierarchyManager.addChild */
    public synchronized void addChild(ID idParent, ID idChild) {
        if (idParent == null) {
            throw new IllegalArgumentException("idParent must not be null");
        }
        if (idChild == null) {
            throw new IllegalArgumentException("idChild must not be null");
        }
        // This also rejects roots and existing children, so each node has exactly one parent and
        // is never added twice.
        if (isKnownNode(idChild)) {
            throw new IllegalArgumentException("idChild must be unknown: " + idChild + " has parent " + parents.get(idChild));
        }
        if (!isKnownNode(idParent)) {
            throw new IllegalArgumentException("idParent must be known: " + idParent);
        }

        // The child list is created on the first child. removeChild drops it again when it becomes
        // empty.
        List childrenList = (List) children.get(idParent);
        if (childrenList == null) {
            childrenList = new ArrayList();
            children.put(idParent, childrenList);
        }
        childrenList.add(idChild);

        parents.put(idChild, idParent);

        fireChildAdded(idParent, idChild);
    }

    /* description see HierarchyProvider.getChildren */
    public synchronized Set getChildren(ID idParent) {
        if (idParent == null) {
            throw new IllegalArgumentException("idParent must not be null");
        }
        if (!isKnownNode(idParent)) {
            throw new IllegalArgumentException("idParent must be known");
        }
        List childrenList = (List) children.get(idParent);
        // No entry means no children, because empty lists are never kept.
        if (childrenList == null) {
            // no children: empty set
            /* Use one of the Collections-objects, because these are immutable: */
            return Collections.EMPTY_SET;
        } else {
            /* Example assumption:
             *        p      <== parent (view Id Parent)
             *    c1  c2     <== childrenList with parents.get(c1) == parents.get(c2) == p
             *   A  B        <== childrenList with parents.get(A) == parents.get(B) == c1
             *     C         <== childrenList with parents.get(C) == c2
             *            */

            // return immutable copy of all children, so that clients can't change them
            return Collections.unmodifiableSet(new HashSet(childrenList));
        }
    }

    /* description see HierarchyProvider.getParentForChild */
    public synchronized ID getParentForChild(ID id) {
        if (id == null) {
            throw new IllegalArgumentException("id must not be null");
        }
        if (!isKnownNode(id)) {
            throw new IllegalArgumentException("id must be known");
        }

        return (ID) parents.get(id);
    }

    /* description see HierarchyManager.removeChild */
    public synchronized void removeChild(ID idParent, ID idChild) {
        if (idParent == null) {
            throw new IllegalArgumentException("idParent must not be null");
        }
        if (!isKnownNode(idParent)) {
            throw new IllegalArgumentException("idParent must be known: " + idParent);
        }
        if (idChild == null) {
            throw new IllegalArgumentException("idChild must not be null");
        }
        if (!isKnownNode(idChild)) {
            throw new IllegalArgumentException("idChild must be known: " + idChild);
        }

        // A root's parent is null, so equals fails and a root cannot be removed through this
        // method. removeRoot must be used instead.
        if (!idParent.equals(parents.get(idChild))) {
            throw new IllegalArgumentException("idChild (" + idChild + ") must be a child of idParent (" + idParent + "), not child of " + getParentForChild(idChild));
        }
        List childChildrenList = (List) children.get(idChild);

        if (childChildrenList != null) {
            throw new IllegalArgumentException("idChild (" + idChild + ") must not have any children: currently " + childChildrenList.size());
        }

        // This list cannot be null: idChild's recorded parent is idParent, so idChild was added to
        // this list by addChild.
        List parentsChildrenList = (List) children.get(idParent);
        Assertion.check(parentsChildrenList.remove(idChild), "remove must be successful");
        // Dropping the empty list keeps the rule that an entry in children means at least one
        // child. removeRoot and removeChild depend on this rule.
        if (parentsChildrenList.isEmpty()) {
            children.remove(idParent);
        }

        parents.remove(idChild);

        fireChildRemoved(idParent, idChild);
    }

    /* description see HierarchyProvider.addHierarchyProviderListener */
    public void addHierarchyProviderListener(HierarchyProviderListener listener) {
        // The listener list has its own lock. Listeners can be added or removed without waiting
        // for the hierarchy lock.
        synchronized(listeners) {
            listeners.add(listener);
        }
    }

    /* description see HierarchyProvider.removeHierarchyProviderListener */
    public void removeHierarchyProviderListener(HierarchyProviderListener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }

    /** protected helper method to notify listeners of added roots */
    protected void fireRootAdded(ID idRoot) {
        HierarchyProviderListener[] listenersToNotify;

        synchronized(listeners) {
            // The listeners are copied under the lock and notified from the copy. A listener may
            // add or remove listeners during notification without disturbing the loop. The fire
            // methods are called from synchronized mutators, so listeners run while this manager's
            // lock is held.
            listenersToNotify = (HierarchyProviderListener[]) listeners.toArray(new HierarchyProviderListener[listeners.size()]);
        }
        for (int i = 0; i < listenersToNotify.length; i ++) {
            listenersToNotify[i].rootAdded(idRoot);
        }
    }

    /** protected helper method to notify listeners of removed roots */
    protected void fireRootRemoved(ID idRoot) {
        HierarchyProviderListener[] listenersToNotify;

        synchronized(listeners) {
            listenersToNotify = (HierarchyProviderListener[]) listeners.toArray(new HierarchyProviderListener[listeners.size()]);
        }
        for (int i = 0; i < listenersToNotify.length; i ++) {
            listenersToNotify[i].rootRemoved(idRoot);
        }
    }

    /** protected helper method to notify listeners of children added to parents */
    protected void fireChildAdded(ID idParent, ID idChild) {
        HierarchyProviderListener[] listenersToNotify;

        synchronized(listeners) {
            listenersToNotify = (HierarchyProviderListener[]) listeners.toArray(new HierarchyProviderListener[listeners.size()]);
        }
        for (int i = 0; i < listenersToNotify.length; i ++) {
            listenersToNotify[i].childAdded(idParent, idChild);
        }
    }

    /** protected helper method to notify listeners of children removed from parents */
    protected void fireChildRemoved(ID idParent, ID idChild) {
        HierarchyProviderListener[] listenersToNotify;

        synchronized(listeners) {
            listenersToNotify = (HierarchyProviderListener[]) listeners.toArray(new HierarchyProviderListener[listeners.size()]);
        }
        for (int i = 0; i < listenersToNotify.length; i ++) {
            listenersToNotify[i].childRemoved(idParent, idChild);
        }
    }
}
