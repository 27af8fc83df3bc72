package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.model.RelationshipDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The objects a persistent object is related to through a many-valued relationship, as a set.
 * It is read when used, so it always shows the current transaction's view, and a change writes
 * through to the foreign keys or bridge rows, which keeps the inverse side in step. Failures of
 * the pool surface as IllegalStateException.
 */
public class Relation implements Collection {

    private final AbstractPersistent mOwner;
    private final RelationshipDescriptor mRelationship;

    Relation(AbstractPersistent owner, RelationshipDescriptor relationship) {
        mOwner = owner;
        mRelationship = relationship;
    }

    private ArrayList members() {
        try {
            return mOwner.getPersistenceManager().getRelatedObjects(mOwner, mRelationship);
        } catch (PersistenceException exception) {
            throw new IllegalStateException(exception.toString());
        }
    }

    public int size() {
        return members().size();
    }

    public boolean isEmpty() {
        return members().isEmpty();
    }

    public boolean contains(Object object) {
        return members().contains(object);
    }

    public Iterator iterator() {
        final Iterator members = members().iterator();
        return new Iterator() {
            private Object mCurrent;

            public boolean hasNext() {
                return members.hasNext();
            }

            public Object next() {
                return mCurrent = members.next();
            }

            public void remove() {
                Relation.this.remove(mCurrent);
            }
        };
    }

    public Object[] toArray() {
        return members().toArray();
    }

    public Object[] toArray(Object[] array) {
        return members().toArray(array);
    }

    /**
     * Relates the owner to <code>object</code>; returns false if it already was.
     */
    public boolean add(Object object) {
        if (contains(object)) {
            return false;
        }
        try {
            mOwner.getPersistenceManager().link(mOwner, mRelationship, (AbstractPersistent) object);
        } catch (PersistenceException exception) {
            throw new IllegalStateException(exception.toString());
        }
        return true;
    }

    /**
     * Ends the relation of the owner to <code>object</code>; returns false if there was none.
     */
    public boolean remove(Object object) {
        if (!contains(object)) {
            return false;
        }
        try {
            mOwner.getPersistenceManager().unlink(mOwner, mRelationship, (AbstractPersistent) object);
        } catch (PersistenceException exception) {
            throw new IllegalStateException(exception.toString());
        }
        return true;
    }

    public boolean containsAll(Collection objects) {
        return members().containsAll(objects);
    }

    public boolean addAll(Collection objects) {
        boolean changed = false;
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            changed |= add(iterator.next());
        }
        return changed;
    }

    public boolean removeAll(Collection objects) {
        boolean changed = false;
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            changed |= remove(iterator.next());
        }
        return changed;
    }

    public boolean retainAll(Collection objects) {
        boolean changed = false;
        for (Iterator iterator = members().iterator(); iterator.hasNext();) {
            Object member = iterator.next();
            if (!objects.contains(member)) {
                changed |= remove(member);
            }
        }
        return changed;
    }

    public void clear() {
        removeAll(members());
    }

    public String toString() {
        return members().toString();
    }
}
