package com.raltetro.quasar.client.core.data;

import java.util.HashMap;
import java.util.Map;

/**
 * A class defining a context for {@link com.raltetro.quasar.client.core.data.structure.IndexedValue}'s
 * internally to be passed to
 * {@link com.raltetro.quasar.client.core.data.structure.IndexedValue#setValue(Context,Object)} and
 *  {@link com.raltetro.quasar.client.core.data.structure.IndexedValue#getValue(Context)}. Such values may have
 * more than one 'dimension', e.g. row, instrument name, year ... The Context defines the 'digital
 * addresses' in such a way. Contexts are just sets of index values hooked into a key.
 *
 */
public class Context
{


    /**
     * A map containing the index values for the dimensions of this context.
     */
    private final Map contextMap = new HashMap();


    /**
     * Constructor.
     */
    public Context()
    {
        super();
    }

    /**
     * Sets a 'digital address' for this context.
     *
     * @param key The dimension to which the index value is attached to, never null
     *
     * @param indexValue The 'index value' for the dimension.
     * @throws IllegalArgumentException if the key is null.
     */
    public void setIndex(final String key, final Object indexValue)
    {
        if (key == null)
        {
            throw new IllegalArgumentException("key must not be null");
        }

        // null index values are allowed. After storing one, containsIndex returns true while
        // getIndex returns null, which is why containsIndex should be checked first.
        contextMap.put(key, indexValue);
    }

    /**
     * Clears the complete context (removes all address bits).
     *
     */
    public void clearContext()
    {
        contextMap.clear();
    }

    /**
     * Removes this key's index from the context.
     *
     * @param key the id whose index value should be removed.
     */
    public void clearIndex(String key)
    {
        // Removing a key that is not present does nothing.
        contextMap.remove(key);
    }

    /**
     * Returns if this context contains an index value for the given index.
     *
     * @param key The id of the index
     *
     * @return true, if this context contains a value for the given index, false otherwise
     */
    public boolean containsIndex(final String key)
    {
        return contextMap.containsKey(key);
    }

    /**
     * Returns the index value for this key.
     *
     * <em>Clients should call {@link #containsIndex(String)} first.</em>
     *
     * Contexts may contain <code>null</code> values.
     *
     * @param key the id for which a index value should be fetched.
     *
     * @return the index value associated with this dimen-key or null.
     */
    public Object getIndex(final String key)
    {
        return contextMap.get(key);
    }

    /**
     * Returns the string representation of this Context's values.
     *
     * @return The string representation of this Context.
     */
    public String toString()
    {
        return getClass().getName() + "[" + contextMap.toString() + "]";
    }

    /**
     * Returns the hash code of the context.
     *
     * @return the hash code of the context.
     */
    public int hashCode()
    {
        // Both hashCode and equals come from the map, so they stay consistent with each other. A
        // context used as a hash key must not be changed afterwards, because its hash code would
        // change with it.
        return contextMap.hashCode();
    }

    /**
     * Performs an equality check on two contexts.
     * Two contexts are equal if they have the same values for all indizes.
     *
     * @param obj the obj to test for equality.
     * @return true, if both objects are equal, false otherwise.
     */
    public boolean equals(final Object obj)
    {
        if (!(obj instanceof Context))
        {
            return false;
        }
        // Two contexts are equal when their maps are equal. A subclass instance with the same
        // entries is equal as well, and null gives false.
        return contextMap.equals(((Context) obj).contextMap);
    }


}
