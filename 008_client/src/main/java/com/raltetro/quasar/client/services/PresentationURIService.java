/*
 * Service that maps a dialog instance id to the URI of the page presenting it.
 */
package com.raltetro.quasar.client.services;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.components.services.Service;

public interface PresentationURIService extends Service {

    public String getPresentationURI(DialogInstanceId diid);

}
