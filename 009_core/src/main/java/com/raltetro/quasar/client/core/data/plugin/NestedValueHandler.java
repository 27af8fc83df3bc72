package com.raltetro.quasar.client.core.data.plugin;

import com.raltetro.quasar.client.core.data.Context;

import java.util.Set;

/**
 * The rest of a node's value handler chain, handed to a {@link ValueHandler} so it can pass on
 * requests it does not handle itself.
 */
public interface NestedValueHandler
{
    public boolean hasValue(Context context);

    public Object getValue(Context context);

    public boolean canModifyValue(Context context);

    public void setValue(Context context, Object value);

    public Set getIndexSet(Context context);
}
