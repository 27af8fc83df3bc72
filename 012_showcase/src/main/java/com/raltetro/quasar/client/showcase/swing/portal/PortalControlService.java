package com.raltetro.quasar.client.showcase.swing.portal;

import com.raltetro.quasar.client.core.common.services.Service;

/**
 * Schnittstelle eines Services um Inhalts-Dialoge (eingebettete Dialoge als Inhalt eines Portal) zu erzeugen 
 * und diese anschließend zu aktivieren.
 **/
public interface PortalControlService extends Service
{

	/**
	 * Eine Inhalts-Dialog erzeugen, aktivieren und anzeigen  
	 */   
    public void createContentDialog(String dialogId, Object context);

    /**
     * Prüft ob der aktuelle Content-Dialog freigegeben werden darf.
     */
    public boolean canReleaseContent();

}
