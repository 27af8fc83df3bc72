/*
 * Answers dialog property lookups by fetching the dialog definition service from the service
 * provider on each call and reading the properties stored for the given dialog id. The class-keyed
 * lookup converts the class to its name and delegates to the string-keyed lookup, so both share
 * the same checks and failure rules.
 */
package com.raltetro.quasar.client.core.dialog.services.impl;

import com.raltetro.quasar.client.core.common.services.ServiceProvider;
import com.raltetro.quasar.client.core.dialog.services.DialogDefinitionService;
import com.raltetro.quasar.client.core.dialog.services.DialogPropertyService;

/**
 * The default implementation of the {@link DialogPropertyService} interface.
 */
public class DefaultDialogPropertyService implements DialogPropertyService {

    private final ServiceProvider serviceProvider;

	/**
     * Creates a DefaultDialogPropertyService and uses the given
     * service provide to access to the <code>DialogDefinitionService</code>.
     * 
     * @param serviceProvider the <code>ServiceProvider</code> for accessing
     *      the <code>DialogDefinitionService</code>
     */
    public DefaultDialogPropertyService(ServiceProvider serviceProvider) {
    	if (serviceProvider == null) throw new IllegalArgumentException(
                "The ServiceProvider given must not be null.");
    	this.serviceProvider = serviceProvider;
    }

	//
    // private helper method
    //
    
    private DialogDefinitionService getDialogDefinitionService() {
        // The service is looked up on every call rather than held in a field.
        return (DialogDefinitionService)this.serviceProvider.getService(DialogDefinitionService.class);
    }

    /**{@inheritDoc}*/
    public Object getProperty(String dialogId, String propertyKey) {
        if (dialogId == null) {
            throw new IllegalArgumentException("The dialog id given must not be null.");
        }
        if (propertyKey == null) {
            throw new IllegalArgumentException("The property key given must not be null.");
        }
        // getDialogProperties rejects an unknown dialog id with IllegalArgumentException, while a
        // missing key may yield null or an exception depending on the DialogProperties
        // implementation.
        return getDialogDefinitionService()
            .getDialogProperties(dialogId).getProperty(propertyKey);
    }
    
    /**{@inheritDoc}*/
    public Object getProperty(String dialogId, Class propertyKeyClass) {
        if (propertyKeyClass == null) {
            throw new IllegalArgumentException("The property key class given must not be null.");
        }
        // For example, String.class looks up the key "java.lang.String"; a null dialogId is
        // rejected by the string overload.
        return getProperty(dialogId, propertyKeyClass.getName());
    }
}
