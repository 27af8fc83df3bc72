package com.raltetro.quasar.client.showcase.swing;

import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;

/**
 * This service allows the creation of new Showcase-Portals.
 */
public interface ShowcasePortalCreationService extends Service
{

    /**
     * Creates a new Showcase-Portal and shows it.
     * 
     * @return The dialog-instance-id of the new portal.
     */
    public DialogInstanceId createNewPortal();
}
