package com.raltetro.quasar.client.core.data;

import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.data.plugin.DataCore;

/**
 * A special plug in for a data manager. Each data manager
 * can be extended by a plug in. A plug in has an access
 * to the data core of the data manager.
 *
 */
public interface DataManagerPlugIn extends Disposable
{

    /**
     * Installs this plug in into the given data core.
     *
     * <em>Clients</em> of this interface should never call
     * this explicitly, but rather make sure the plugin is correctly
     * configured so it will be called when the plugin is
     * registered at the data core.
     * 
     * @param dataCore the data core that the plugin is installed into.
     */
    public void install(DataCore dataCore);

}
