package com.raltetro.quasar.client.core.dialog.services;

import com.raltetro.quasar.client.core.common.services.Service;

/**
 * A <code>DialogPropertyService</code> provides access to the Dialog properties for
 * a Dialog;
 * This interface is a part of the Dialog architecture.
 */
public interface DialogPropertyService extends Service {

    /**
     * Returns the value for the Dialog property of the Dialog definition with the ID
     * given and the property key also given.
     * It must throw an {@link IllegalArgumentException} if either the Dialog definition ID or the
     * property key is <code>null</code> or if a Dialog definition does not exist for the given
     * Dialog definition ID.
     *
     * @param dialogId the Dialog ID of the Dialog definition
     * @param propertyKey the key for the property
     * @return the value for the Dialog property with the given key of the Dialog
     *      definition for the ID
     */
    Object getProperty(String dialogId, String propertyKey);
    
    /**
     * Returns the value for the Dialog property of the Dialog definition with the
     * ID given and the property key also given.
     * It must throw an {@link IllegalArgumentException} if either the Dialog definition ID or the
     * property key name is <code>null</code> or if a Dialog definition does not exist for the given
     * Dialog definition ID.
     *
     * @param dialogId the Dialog ID of the Dialog definition
     * @param propertyKeyClass a class object to create the property key from
     * @return the value for the Dialog property with the given key of the Dialog
     *      definition for the ID
     */
    Object getProperty(String dialogId, Class propertyKeyClass);
}
