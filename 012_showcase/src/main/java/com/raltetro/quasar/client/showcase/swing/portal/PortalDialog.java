package com.raltetro.quasar.client.showcase.swing.portal;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.dialogbase.services.ActivationObjectionService;
import com.raltetro.quasar.client.core.embedding.MultipleActivationController;
import com.raltetro.quasar.client.core.embedding.SingleActivationController;
import com.raltetro.quasar.client.core.embedding.features.MultipleActivationControllerFeature;
import com.raltetro.quasar.client.core.embedding.features.SingleActivationControllerFeature;

import java.util.HashMap;

/**
 * Dieser PortalDialog zeigt einen NavigationsDialog sowie in Abhängigkeit vom aktuellen Inhalt einen separaten Dialog an. 
 * Der Inhaltsdialog kann somit wechseln, das Portal als Container bleibt erhalten.
 */
public class PortalDialog extends AbstractFeature
{
    /** Resourcen-Bezeichner des Inhalts-Dialogs */
	protected static final String RESOURCE_ID_CONTENT = "content";
    /** Resourcen-Bezeichner des Navigations-Dialogs */
    protected static final String RESOURCE_ID_NAVIGATION = "surveyselection";
      
    private PortalControlService portalControlService;
    private SubDialogControl currentContentSubDialogControl;
	private SubDialogControl navigationSubDialogControl;
    
	private HashMap dialogInstances = new HashMap(); 
   
    /**
	 * Erzeugt das Service, über das der NavigationsDialog Inhalts-Dialoge
	 * erzeugen und aktivieren lässt.
	 * Über dieses Service wird auch auf die Objektionen des Content-Dialogs
	 * zugegriffen.
	 */
	protected void init()
	{
		// Any other creation context is rejected here, so the cast in prepare cannot fail for a
		// dialog that passed init.
		if (!(getDialogControl().getCreationContext() instanceof PortalDialogConfiguration))
        {
            throw new IllegalArgumentException(
                    "The portal dialog must be created using a context of type " +
                    "PortalDialogConfiguration" );
        }
		
		// The anonymous service only forwards to the private methods, so the navigation sub-dialog
		// can trigger them through the service alone.
		portalControlService = new PortalControlService() {

		    public void createContentDialog(String dialogId, Object context)
		    {
		        PortalDialog.this.createContentDialog(dialogId, context);
		    }

		    public boolean canReleaseContent()
		    {
		        return PortalDialog.this.canReleaseContent();
		    }
			
		};
	}

	protected void dispose() throws DisposeException {
		// Not required
	}

	protected void prepare()
    {
		super.prepare();
		// createNavigationDialog hands on portalControlService, which init sets, so the navigation
		// dialog receives the service instance created there.
		PortalDialogConfiguration config = (PortalDialogConfiguration) getDialogControl().getCreationContext();
		
		// Navigation anzeigen
        createNavigationDialog(
        		config.getNavigationDialogId(), 
        		config.getNavigationDialogConfiguration() );
    }
   
	/**
	 * Erzeugt einen SubDialog, sowie falls ein bestehender SubDialog vorhanden ist dieser deaktiviert und disposed wird.
	 * Als neuen SubDialog wird dieser dann dem MultipleActivationController hinzugefügt. 
	 * Somit wird der SubDialog aktiviert der Inhalt des Dialogs gezeigt.
	 */
    private void createContentDialog(String dialogId, Object context)
    {
    	MultipleActivationController multipleActivationControllerFeature = getMultipleActivationControllerFeature();
    	
        // Only one content dialog exists at a time. The old one is taken out of the activation
        // controller before it is disposed. The check skips removal if it is not registered under
        // "content".
        if (currentContentSubDialogControl != null) {
        	if(multipleActivationControllerFeature.hasSubDialogControl(RESOURCE_ID_CONTENT)) {
        		multipleActivationControllerFeature.removeSubDialog(RESOURCE_ID_CONTENT);
        	}
			currentContentSubDialogControl.disposeDialog();
        }
    	        
        // The new sub-dialog is added under the same resource id "content", so it takes the slot
        // the previous one left.
        currentContentSubDialogControl = getDialogControl().createSubDialog(dialogId, context);
        
        multipleActivationControllerFeature.addSubDialog(RESOURCE_ID_CONTENT, currentContentSubDialogControl);
    }

    /**
     * Es wird über das ActivationObjectionService geprüft, ob der Inhalt-Dialog geschlossen werden darf. 
     */
	private boolean canReleaseContent()
    {
		// Before the first content dialog exists, nothing can object, so release is always
		// allowed.
		if(currentContentSubDialogControl == null) {
			return true;
		}
		
		ActivationObjectionService aos = (ActivationObjectionService) getDialogControl().findServiceInHierarchy(ActivationObjectionService.class);
		
		// The check is made by instance id, so only objections against the current content dialog
		// decide the result.
		return aos.canDeactivate(currentContentSubDialogControl.getDialogInstanceId());
    }
    
      
	/**
	 * Erzeugt ein NavigationsDialog-SubDialog (Navigationsbereich links im Portal).
	 * 
	 * Ein Referenz auf das PortalControlService wird dem NavigationsDialog zur Verfügung 
	 * gestellt, welches dafür sorgt, dass der Inhalts-Dialog erzeugt und angezeigt wird.
	 */
    protected void createNavigationDialog(String dialogId, Object context)
    {    	
        navigationSubDialogControl = getDialogControl().createSubDialog(dialogId, context);
        
        // The service is registered before the sub-dialog is handed to the activation controller.
        navigationSubDialogControl.registerService(PortalControlService.class, portalControlService);
        getMultipleActivationControllerFeature().addSubDialog(RESOURCE_ID_NAVIGATION, navigationSubDialogControl);
    }
    
   
    private MultipleActivationController getMultipleActivationControllerFeature()
    {
        return (MultipleActivationController) getDialogControl().requireFeature(MultipleActivationControllerFeature.class);
    }

    
    private SingleActivationController getSingleActivationControllerFeature()
    {
        return (SingleActivationController) getDialogControl().requireFeature(SingleActivationControllerFeature.class);
    }

}
