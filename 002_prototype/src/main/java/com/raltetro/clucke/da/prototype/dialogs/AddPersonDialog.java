package com.raltetro.clucke.da.prototype.dialogs;

import com.raltetro.clucke.da.prototype.model.Person;
import com.raltetro.clucke.da.prototype.model.PersonRegistry;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.exceptions.ClientException;
import com.raltetro.quasar.util.Assertion;

/**
 * Dialog to add a new person: the form of the EditPersonDialog on a new Person object,
 * which is added to the registry when saved.
 */
public class AddPersonDialog extends EditPersonDialog {

	/**
	 * Constructor
	 * @param diid Id of the Dialog
	 * @param dialogEnvironment enclosing DialogEnvironment
	 * @param context not used, the dialog works on a new Person
	 * @throws ClientException
	 */
	public AddPersonDialog(DialogInstanceId diid, DialogEnvironment dialogEnvironment, Object context)
			throws ClientException {
		super(diid, dialogEnvironment, new Person());
	}

	/**
	 * Adds the new person to the registry, then transitions to the PersonSearchDialog
	 */
	public void savePerson() {
		PersonRegistry.getInstance().addPerson(getPerson());
		try {
			changeDialog("PersonSearchDialog", null);
		} catch (ClientException e) {
			Assertion.fail("Dialog-Change failed");
		}
	}
}
