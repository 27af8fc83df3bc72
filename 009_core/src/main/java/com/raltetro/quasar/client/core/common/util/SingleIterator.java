package com.raltetro.quasar.client.core.common.util;

import java.util.Iterator;

/**
 * This class provides an Iterator-decorator for a single object.
 */
public class SingleIterator implements Iterator
{
    /**
     * An iterator which is always empty.
     */
    public static final SingleIterator EMPTY_ITERATOR
            = new SingleIterator(null);

    /**
     * null marks the iterator as empty or used up. A null value therefore cannot be returned as an
     * element.
     */
    private Object _value = null;

    /**
     * Constructs a SingleIterator taking an object which is returned.
     *
     * @param value the single object to iterate over, null for an empty iterator.
     */
    public SingleIterator(Object value)
    {
        _value = value;
    }

    /**
     * {@inheritDoc}
     *
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext()
    {
        if (_value != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the single value once; afterwards null is returned.
     *
     * @see java.util.Iterator#next()
     */
    public Object next()
    {
        // The value is cleared so hasNext turns false. Calling next after that returns null
        // instead of throwing. Because the shared EMPTY_ITERATOR starts with null, it stays empty.
        final Object value = _value;
        _value = null;
        return value;
    }

    /**
     * {@inheritDoc}
     *
     * @see java.util.Iterator#remove()
     */
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
