package com.raltetro.quasar.client.core.data.plugin;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.data.DataManagerPlugIn;

/**
 * Base class of the data manager plug-ins. On installation it registers at the data core and is
 * then told about every node added and removed.
 */
public abstract class AbstractDataManagerPlugIn implements DataManagerPlugIn
{
    private DataCore dataCore;

    /**
     * Stores the data core and registers for the node notifications.
     */
    public void install(DataCore dataCore)
    {
        this.dataCore = dataCore;
        dataCore.registerDataManagerPluginCallback(new DataManagerPluginCallback()
        {
            public void notifyNodeAdded(NodeController node)
            {
                AbstractDataManagerPlugIn.this.notifyNodeAdded(node);
            }

            public void notifyNodeWillBeRemoved(NodeController node)
            {
                AbstractDataManagerPlugIn.this.notifyNodeWillBeRemoved(node);
            }
        });
    }

    /**
     * @return the data core this plug-in is installed in
     */
    protected DataCore getDataCore()
    {
        return this.dataCore;
    }

    /**
     * Called when a node was added; a plug-in adds its value handlers here.
     */
    protected abstract void notifyNodeAdded(NodeController node);

    /**
     * Called before a node is removed.
     */
    protected abstract void notifyNodeWillBeRemoved(NodeController node);

    public void dispose() throws DisposeException
    {
    }
}
