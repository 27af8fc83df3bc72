/*
 * Exposes a DataCore's nodes through the key-based DataManager API. Each value method asks the
 * core for the node's NodeController by key and hands the call to it, so all state lives in the
 * core and this class keeps only the reference given at construction. Methods without a Context
 * build a fresh empty Context on every call, so no index dimension is set. The Context overloads
 * forward the caller's context unchanged. Plug-in queries go straight to the core without looking
 * up any node.
 */
package com.raltetro.quasar.client.core.data.impl;

import com.raltetro.quasar.client.core.data.Context;
import com.raltetro.quasar.client.core.data.DataManager;
import com.raltetro.quasar.client.core.data.DataManagerPlugIn;
import com.raltetro.quasar.client.core.data.plugin.DataCore;
import com.raltetro.quasar.client.core.data.plugin.NodeController;

import java.util.Set;

/**
 * This class is the default data manager implementation. The data manager
 * allows access to the data controller API.
 *
 */
public class DefaultDataManager implements DataManager
{

    /**
     * The data core that contains the data.
     */
    private DataCore dataCore;

    /**
     * Creates a new DefaultDataManager.
     *
     * @param dataCore the core containing all nodes and structure info.
     */
    public DefaultDataManager(final DataCore dataCore)
    {
        super();
        this.dataCore = dataCore;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.raltetro.quasar.client.core.data.DataManager#getValue(java.lang.String)
     */
    public Object getValue(final String key)
    {

        // No key check is made here. With DefaultDataCore an unknown key yields a null controller
        // and the next line throws NullPointerException, so callers can test hasKey first.
        final NodeController nodeController = dataCore.getNodeController(key);
        // A new empty Context on each call means no index values carry over between calls; for
        // example, getValue("x") reads node x with no dimension addressed.
        return nodeController.getValue(new Context());
    }

    /**
     * {@inheritDoc}
     *
     * @see com.raltetro.quasar.client.core.data.DataManager#getValueType(String)
     */
    public Class getValueType(final String key)
    {
        final NodeController nodeController = dataCore.getNodeController(key);
        // The type is read from the Node behind the controller rather than through a Context, so
        // no index values take part.
        return nodeController.getNode().getType();
    }

    /**
     * {@inheritDoc}
     *
     * @see com.raltetro.quasar.client.core.data.DataManager#setValue(java.lang.String, java.lang.Object)
     */
    public void setValue(final String key, final Object value)
    {
        final NodeController nodeController = dataCore.getNodeController(key);
        // The write uses an empty context. canModifyValue asks the same controller with the same
        // kind of empty context.
        nodeController.setValue(new Context(), value);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.raltetro.quasar.client.core.data.DataManager#hasKey(String)
     */
    public boolean hasKey(final String key)
    {
        // With DefaultDataCore this only checks the node map. Unlike the other key methods it
        // needs no controller, and it returns false for an unknown key instead of failing.
        return dataCore.hasNode(key);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.raltetro.quasar.client.core.data.DataManager#hasValue(String)
     */
    public boolean hasValue(final String key)
    {
        final NodeController nodeController = dataCore.getNodeController(key);
        return nodeController.hasValue(new Context());
    }

    /**
     * {@inheritDoc}
     *
     * @see com.raltetro.quasar.client.core.data.DataManager#hasPlugIn(java.lang.Class)
     */
    public boolean hasPlugIn(final Class dataManagerPlugInInterface)
    {
        // Plug-ins are keyed by interface class and never resolve a node.
        return dataCore.hasPlugIn(dataManagerPlugInInterface);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.raltetro.quasar.client.core.data.DataManager#getPlugIn(java.lang.Class)
     */
    public DataManagerPlugIn getPlugIn(final Class dataManagerPlugInInterface)
    {
        // With DefaultDataCore an unregistered interface raises IllegalArgumentException, so
        // hasPlugIn can be checked first.
        return dataCore.getPlugIn(dataManagerPlugInInterface);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.raltetro.quasar.client.core.data.DataManager#canModifyValue(String)
     */
    public boolean canModifyValue(final String key)
    {
        final NodeController nodeController = dataCore.getNodeController(key);
        return nodeController.canModifyValue(new Context());
    }

    /**
     * {@inheritDoc}
     *
     * @see com.raltetro.quasar.client.core.data.DataManager#getValue(String,Context)
     */
    public Object getValue(final String key, final Context context)
    {

        final NodeController nodeController = dataCore.getNodeController(key);
        // The caller's context is passed through as is; this method does not check it for null.
        return nodeController.getValue(context);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.raltetro.quasar.client.core.data.DataManager#setValue(String,Context,Object)
     */
    public void setValue(final String key, final Context context, final Object value)
    {

        final NodeController nodeController = dataCore.getNodeController(key);
        nodeController.setValue(context, value);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.raltetro.quasar.client.core.data.DataManager#getIndexSet(String)
     */
    public Set getIndexSet(final String key)
    {

        final NodeController nodeController = dataCore.getNodeController(key);
        // Behaves the same as getIndexSet(key, new Context()).
        return nodeController.getIndexSet(new Context());
    }

    /**
     * {@inheritDoc}
     *
     * @see com.raltetro.quasar.client.core.data.DataManager#getIndexSet(String, Context)
     */
    public Set getIndexSet(final String key, final Context context)
    {

        final NodeController nodeController = dataCore.getNodeController(key);
        return nodeController.getIndexSet(context);
    }

    /**
     * Returns a string representation of this data manager.
     *
     * @return a string representation.
     */
    public String toString()
    {
        return getClass().getName() + "[" + dataCore.toString() + "]";
    }
}
