package com.raltetro.quasar.client.core.data;

import com.raltetro.quasar.client.core.data.plugin.DataManagerSetup;
import com.raltetro.quasar.client.core.data.structure.DataConfiguration;

/**
 * An interface describing a complete data manager installation.
 *
 * A data manager consists of three parts: The setup, the configuration
 * and the data manager itself.
 *
 */
public interface DataManagerComponent
{

    /**
     * Returns the data manager implementation. The data manager
     * interface defines how the data hierarchy can be accessed
     * from a client using the data hierarchy.
     *
     * @return Returns the dataManager.
     */
    public DataManager getDataManager();

    /**
     * Returns the current configuration that was created to set up
     * the data manager.
     *
     * Objects are returned by reference; they should not be modified.
     *
     * @return Returns the dataConfiguration.
     */
    public DataConfiguration getDataConfiguration();

    /**
     * Returns the setup that was used to configure the
     * data manager. Modification on this object should be done
     * with extreme care.
     *
     * @return Returns the complete data manager setup that contains
     * all configuration objects.
     *
     * @see DataManagerConfiguration
     */
    public DataManagerSetup getDataManagerSetup();

}
