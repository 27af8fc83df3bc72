package com.raltetro.quasar.lang;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A set of named arguments: keyword strings mapped to values, where a value may be
 * <code>null</code>. Built from alternating keyword/value pairs, optionally on top of a copy of
 * another Keywords.
 */
public class Keywords implements Serializable, Cloneable {

    /**
     * Empty keywords, for calls that pass no arguments.
     */
    public static final Keywords NONE = new Keywords();

    private HashMap values;

    /**
     * Constructs keywords from alternating keyword/value pairs.
     *
     * @param pairs keyword (a <code>String</code>) followed by its value, repeated
     */
    public Keywords(final Object... pairs) {
        this.values = new HashMap();
        addPairs(pairs);
    }

    /**
     * Constructs a copy of <code>base</code> with the given keyword/value pairs added.
     *
     * @param base the keywords to copy; <code>null</code> counts as empty
     * @param pairs keyword (a <code>String</code>) followed by its value, repeated
     */
    public Keywords(final Keywords base, final Object... pairs) {
        this.values = base == null ? new HashMap() : (HashMap) base.values.clone();
        addPairs(pairs);
    }

    private void addPairs(final Object[] pairs) {
        if (pairs == null)
            return;
        if (pairs.length % 2 != 0)
            throw new IllegalArgumentException("keywords need keyword/value pairs: " + pairs.length + " elements given");
        for (int i = 0; i < pairs.length; i += 2)
            this.values.put((String) pairs[i], pairs[i + 1]);
    }

    /**
     * Returns the value of a keyword, or <code>null</code> if it is absent.
     */
    public Object getValue(final String keyword) {
        return this.values.get(keyword);
    }

    /**
     * Returns the value of a keyword, or <code>defaultValue</code> only if the keyword is absent
     * (a keyword present with the value <code>null</code> gives <code>null</code>).
     */
    public Object getValue(final String keyword, final Object defaultValue) {
        return this.values.containsKey(keyword) ? this.values.get(keyword) : defaultValue;
    }

    /**
     * Adds a keyword, replacing any value it had.
     */
    public void addValue(final String keyword, final Object value) {
        this.values.put(keyword, value);
    }

    /**
     * Sets the value of a keyword.
     */
    public void setValue(final String keyword, final Object value) {
        this.values.put(keyword, value);
    }

    /**
     * Removes a keyword and its value.
     */
    public void removeValue(final String keyword) {
        this.values.remove(keyword);
    }

    /**
     * Returns a copy whose changes don't touch this object (the values themselves are shared).
     */
    public Object clone() {
        try {
            final Keywords copy = (Keywords) super.clone();
            copy.values = (HashMap) this.values.clone();
            return copy;
        } catch (final CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public String toString() {
        final StringBuffer buffer = new StringBuffer("(");
        for (Iterator i = this.values.entrySet().iterator(); i.hasNext();) {
            final Map.Entry entry = (Map.Entry) i.next();
            buffer.append(':').append(entry.getKey()).append(' ').append(entry.getValue());
            if (i.hasNext())
                buffer.append(' ');
        }
        return buffer.append(')').toString();
    }
}
