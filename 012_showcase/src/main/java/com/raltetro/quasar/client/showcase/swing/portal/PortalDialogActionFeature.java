package com.raltetro.quasar.client.showcase.swing.portal;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.services.CloseService;

/**
 * ActionFeature eines Portal (Beenden)
 * 
 * Das Portal Beenden wird an das CloseService weitergeleitet, was den Fall abdeckt, dass Dialog nicht geschlossen werden darf, weil Speichern verlangt wird.
 *
 */
public class PortalDialogActionFeature extends AbstractFeature
{
    
    @Override
    protected void init()
    {
        // Not required
    }

	@Override
	protected void dispose() throws DisposeException {
		// Not required
	}
	
	/**
	 * ActionEvent zum Portal Beenden
	 * 
	 * Das Portal Beenden wird an das CloseService weitergeleitet, 
	 * was den Fall abdeckt, dass Dialog nicht geschlossen werden darf, 
	 * weil Speichern verlangt wird.
	 */
	public void requestCloseDialog() {
    	// Closing goes through the CloseService in the dialog hierarchy instead of closing
    	// directly, so a pending save can still stop it.
    	CloseService closeService = (CloseService) getDialogControl().findServiceInHierarchy(CloseService.class);
    	
    	closeService.requestClose();
	}

}
