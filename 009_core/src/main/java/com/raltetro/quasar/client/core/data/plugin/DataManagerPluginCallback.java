package com.raltetro.quasar.client.core.data.plugin;

/**
 * Is told by the data core about nodes being added and removed. A plug-in adds its
 * {@link ValueHandler}s to a node when it is added.
 */
public interface DataManagerPluginCallback
{
    /**
     * Called after a node was added and before its value handlers are locked.
     */
    public void notifyNodeAdded(NodeController node);

    /**
     * Called before a node is removed.
     */
    public void notifyNodeWillBeRemoved(NodeController node);
}
