package com.raltetro.quasar.client.core.data;

import com.raltetro.quasar.client.core.common.config.Configuration;

/**
 * This describes a configuration for the starting a data
 * manager. The data manager contains a single, complete
 * data hierarchy and is split into configuration
 * and setup objects.
 *
 */
public interface DataManagerConfiguration extends Configuration
{

    /**
     * Creates the entire data manager.
     * The call to this method assumes that the setup
     * is already finished and a complete and consistant
     * structure can be created from the configuration.
     *
     * @param rebuildConfig a flag indicating that the existing
     * data structure should be removed and rebuild upon the
     * configuration completely from scratch.
     *
     * @return the created data hierarchy that represents the
     * structure defined by the setup.
     */
    public DataManagerComponent createDataManagerComponent(boolean rebuildConfig);

    /**
     * Checks if a plug in type is supported by this configuration.
     * This method must only return true if a call to
     * {@link #createDataManagerPlugInForClass(Class)} with the same
     * class argument will result in a correctly created, non-disposed
     * plugin object. 
     * 
     * @param plugInClass the plug in class to check
     * @return true, if the plugin is supported and can be created
     * by the configuration.
     */
    public boolean canCreateDataManagerPlugInForClass(Class plugInClass);
    
    /**
     * Returns a newly created plug in for the given class. This method is
     * only supported if {@link #canCreateDataManagerPlugInForClass(Class)}
     * returned true. 
     * 
     * @param plugInClass the plug in class to create a plug in for
     * @return the created plug in
     */
    public DataManagerPlugIn createDataManagerPlugInForClass(Class plugInClass);

}
