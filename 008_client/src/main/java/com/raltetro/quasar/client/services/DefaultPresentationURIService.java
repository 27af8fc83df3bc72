/*
 * Resolves a dialog instance to the page that presents it by asking the DefaultDialogManager for
 * the dialog's configuration record and returning the presentation URI held in that record.
 */
package com.raltetro.quasar.client.services;

import com.raltetro.quasar.client.architecture.dialog.jsf.DefaultJSFDialogConfiguration;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.dialogmanager.DialogConfiguration;
import com.raltetro.quasar.client.architecture.dialogmanager.implementation.DefaultDialogManager;
import com.raltetro.quasar.util.Assertion;

public class DefaultPresentationURIService implements PresentationURIService {
    private DefaultDialogManager dialogManager;

    public DefaultPresentationURIService(DefaultDialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    public String getPresentationURI(DialogInstanceId diid) {
        DialogConfiguration record = dialogManager.getDialogConfigurationRecord(diid);
        // The URI is read from a DefaultJSFDialogConfiguration, so a record of any other type
        // fails this assertion before the cast.
        Assertion.check((record instanceof DefaultJSFDialogConfiguration), "Config-Record must be of type: DefaultJSFDialogConfiguration");

        return ((DefaultJSFDialogConfiguration)record).getPresentationURI();
    }
}
