package com.raltetro.clucke.da.prototype.dialogs;

import com.raltetro.quasar.client.architecture.dialog.jsf.AbstractSimpleDialog;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.exceptions.ClientException;
import com.raltetro.quasar.util.Assertion;

/**
 * Dialog to navigate between the LoginDialog and the Persondata
 */
public class PanelNavigationDialog extends AbstractSimpleDialog {

	/**
	 * Constructor
	 * @param diid Id of the Dialog
	 * @param dialogEnvironment enclosing DialogEnvironment
	 * @param context not used
	 */
	public PanelNavigationDialog(DialogInstanceId diid, DialogEnvironment dialogEnvironment, Object context) {
		super(diid, dialogEnvironment, context);
	}

	/**
	 * Navigate to the PersonSearchDialog
	 */
	public void gotoPersonSearch(){
		try {
			changeDialog("PersonSearchDialog", null);
		} catch (ClientException e) {
			Assertion.fail("Dialog-Change failed");
		}
	}	
	
	/**
	 * Navigate to the LoginDialog
	 */
	public void gotoLogout(){
		try {
			changeDialog("LoginDialog", null);
		} catch (ClientException e) {
			Assertion.fail("Dialog-Change failed");
		}
	}	
	
}
