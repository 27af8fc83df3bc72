package com.raltetro.quasar.client.core.common.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * An impl of a Set which is a seq of integers, starting
 * with 0 till (size-1).
 *
 */
public class IndexSet implements Set
{
    /**
     * This is the only state. The elements are the Integers 0 to size-1, and no element objects
     * are stored.
     */
    protected int size = 0;

    /**
     * Constructor.
     *
     * @param size in which range the seq will go
     */
    public IndexSet(int size)
    {
        super();
        this.size = size;
    }

    /**
     * {@inheritDoc}
     *
     * @see java.util.Set#size()
     */
    public int size()
    {
        return size;
    }

    /**
     * {@inheritDoc}
     *
     * @see java.util.Set#clear()
     */
    public void clear()
    {
        // Clears the set by making the range empty. Iterators created earlier keep their own copy
        // of the size, so they are not affected.
        size = 0;
    }

    /**
     * return if this set is empty
     *
     * @return container is empty
     */
    public boolean isEmpty()
    {
        if (size() == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @see java.util.Set#toArray()
     */
    public Object[] toArray()
    {
        // An Integer[] is passed in so that toArray() returns an array whose runtime type is
        // Integer[].
        Integer[] array = new Integer[size()];
        return toArray(array);
    }

    /**
     * {@inheritDoc}
     *
     * @see java.util.Set#add(java.lang.Object)
     */
    public boolean add(Object o)
    {
        throw new UnsupportedOperationException("IndexSet is immutable. You may not add any object.");
    }

    /**
     * {@inheritDoc}
     *
     * @see java.util.Set#contains(java.lang.Object)
     */
    public boolean contains(Object o)
    {
        // Only Integer instances can match. null, or a Long holding an index that is in range,
        // gives false.
        if (!(o instanceof Integer))
        {
            return false;
        }

        int value = ((Integer) o).intValue();

        // With size 3, the values 0, 1 and 2 are contained, while -1 and 3 are not.
        if (value >= 0 && value < (size()))
        {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @see java.util.Set#remove(java.lang.Object)
     */
    public boolean remove(Object o)
    {
        throw new UnsupportedOperationException("IndexSet is immutable. You may not remove any object.");
    }

    /**
     * {@inheritDoc}
     *
     * @see java.util.Set#addAll(java.util.Collection)
     */
    public boolean addAll(Collection collection)
    {
        throw new UnsupportedOperationException("IndexSet is immutable. You may not add any object.");
    }

    /**
     * return if all objects contained in given collection are also contained in this set
     *
     * @param collection the collection to check
     * @return  true if all objects are contained in set
     */
    public boolean containsAll(Collection collection)
    {
        // An empty collection gives true. A null collection throws NullPointerException here.
        Iterator iterator = collection.iterator();
        while (iterator.hasNext())
        {
            if (!contains(iterator.next()))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Not supported, IndexSets are immutable.
     *
     * @param collection which should be removed
     * @return never returns
     */
    public boolean removeAll(Collection collection)
    {
        throw new UnsupportedOperationException("IndexSet is immutable. You may not remove any object.");
    }

    /**
     * {@inheritDoc}
     *
     * @see java.util.Set#retainAll(java.util.Collection)
     */
    public boolean retainAll(Collection collection)
    {
        throw new UnsupportedOperationException("IndexSet is immutable. You may not remove any object.");
    }

    /**
     * {@inheritDoc}
     *
     * @see java.util.Set#iterator()
     */
    public Iterator iterator()
    {
        // The iterator takes a snapshot of the current size.
        return this.new IndexSetIterator(size());
    }

    /**
     * {@inheritDoc}
     *
     * @see java.util.Set#toArray(Object[])
     */
    public Object[] toArray(Object[] objects)
    {
        // This follows the Set.toArray contract. If the array is too small, a new Integer[] is
        // used instead of one of the caller's component type. If the array is larger, index size
        // is set to null. Example: length 5 and size 3 give [0, 1, 2, null, old value].
        if (objects.length < size())
        {
            objects = new Integer[size()];
        }

        for (int i = 0; i < size(); i++)
        {
            objects[i] = new Integer(i);
        }
        if (objects.length > size())
        {
            objects[size()] = null;
        }
        return objects;
    }

    /**
     * {@inheritDoc}
     *
     * @see java.util.Set#equals(java.lang.Object)
     */
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof Set))
        {
            return false;
        }
        Set other = (Set) o;
        return other.size() == size() && containsAll(other);
    }

    /**
     * {@inheritDoc}
     *
     * @see java.util.Set#hashCode()
     */
    public int hashCode()
    {
        // Sum of the hash codes of the Integers 0 to size-1.
        return (int) (((long) size() * (size() - 1)) / 2);
    }

    /**
     * An iterator over a set of indizies.
     *
     */
    class IndexSetIterator implements Iterator
    {
        protected int size = 0;
        protected int position = 0;

        /**
         * Constructor for an IndexSetIterator.
         *
         * @param size the number of indices traversed by
         * this iterator.
         */
        public IndexSetIterator(int size)
        {
            super();
            this.size = size;
        }

        /**
         * Remove operation is not supported. IndexSets are immutable.
         *
         * @see java.util.Iterator#remove()
         */
        public void remove()
        {
            throw new UnsupportedOperationException("IndexSet is immutable. You may not remove any object.");
        }

        /**
         * {@inheritDoc}
         *
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext()
        {
            if (position < size)
            {
                return true;
            }
            return false;
        }

        /**
         * {@inheritDoc}
         *
         * @see java.util.Iterator#next()
         */
        public Object next()
        {
            // Reading past the last index throws, as the Iterator contract requires.
            if (!hasNext())
            {
                throw new NoSuchElementException("Iterator finished.");
            }

            Integer integer = new Integer(position);
            position++;
            return integer;
        }
    }
}
