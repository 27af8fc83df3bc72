package com.raltetro.quasar.client.core.data.plugin;

import com.raltetro.quasar.client.core.data.DataManagerPlugIn;

/**
 * Sets up a data manager before its data structure is defined.
 */
public interface DataManagerSetup
{
    /**
     * Registers and installs a plug-in under the given plug-in interface. Plug-ins must be
     * registered before the first node is added.
     */
    public void registerPlugIn(Class plugInInterface, DataManagerPlugIn plugIn);
}
