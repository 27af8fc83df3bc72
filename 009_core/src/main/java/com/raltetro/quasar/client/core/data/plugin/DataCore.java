package com.raltetro.quasar.client.core.data.plugin;

import com.raltetro.quasar.client.core.data.DataManagerPlugIn;

/**
 * The view of the data core that plug-ins and the data manager get: the nodes (through their
 * {@link NodeController}s) and the installed plug-ins.
 */
public interface DataCore
{
    /**
     * @return true if a node with the given key is defined
     */
    public boolean hasNode(String key);

    /**
     * @return the controller of the node with the given key, or null if there is none
     */
    public NodeController getNodeController(String key);

    /**
     * @return true if a plug-in is registered for the given interface
     */
    public boolean hasPlugIn(Class plugInInterface);

    /**
     * @return the plug-in registered for the given interface
     * @throws IllegalArgumentException if there is none
     */
    public DataManagerPlugIn getPlugIn(Class plugInInterface);

    /**
     * Registers a callback that is told about nodes being added and removed.
     */
    public void registerDataManagerPluginCallback(DataManagerPluginCallback callback);
}
