package com.raltetro.quasar.client.showcase.swing.portal;

/**
 * Konfiguriert den PortalDialog, insbesondere den NavigationsDialog, 
 * welcher links im Portal angezeigt wird. 
 */
public class PortalDialogConfiguration {

    private String navigationDialogId;
    private Object navigationDialogConfiguration;
    
    public PortalDialogConfiguration(String navigationDialogId, Object navigationDialogConfiguration)
    {
    	// Only the id is required. The configuration may be null and is passed on unchanged as the
    	// navigation sub-dialog's context.
    	if (navigationDialogId == null)
    	{
    		throw new IllegalArgumentException("navigationDialogId must not be null");
    	}
    	
        this.navigationDialogId = navigationDialogId;
        this.navigationDialogConfiguration = navigationDialogConfiguration;
    }

    /**
     * Rückgabe der NavigationsDialog Konfiguration (wird bei Erzeugung übergeben)
     * 
     * @uml.property  name="navigationDialogConfiguration"
     */
    public Object getNavigationDialogConfiguration()
    {
        return navigationDialogConfiguration;
    }
	/**
	 * Rückgabe des Bezeichners des NavigationsDialogs (wird bei Erzeugung übergeben)
	 * 
	 * @uml.property  name="navigationDialogId"
	 */
	public String getNavigationDialogId() {
		return navigationDialogId;
	}

}
