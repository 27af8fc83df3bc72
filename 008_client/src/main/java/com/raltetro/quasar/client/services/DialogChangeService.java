/*
 * Service that moves the user to another dialog instance, identified by its id, and reports
 * failures as ClientException.
 */
package com.raltetro.quasar.client.services;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.exceptions.ClientException;
import com.raltetro.quasar.client.components.services.Service;

public interface DialogChangeService extends Service {
    public void changeDialog(DialogInstanceId targetDIID) throws ClientException;
}
