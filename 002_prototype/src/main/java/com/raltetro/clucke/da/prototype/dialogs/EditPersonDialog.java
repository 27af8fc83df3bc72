package com.raltetro.clucke.da.prototype.dialogs;

import com.raltetro.clucke.da.prototype.model.Person;
import com.raltetro.clucke.da.prototype.model.PersonRegistry;
import com.raltetro.quasar.client.architecture.dialog.jsf.AbstractSimpleDialog;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.exceptions.ClientException;
import com.raltetro.quasar.util.Assertion;

import java.util.Date;

/**
 * Dialog to edit persondata
 */
public class EditPersonDialog extends AbstractSimpleDialog {

	/**
	 * Constructor
	 * @param diid Id of the Dialog
	 * @param dialogEnvironment enclosing DialogEnvironment
	 * @param context Personobject to work on
	 * @throws ClientException
	 */
	public EditPersonDialog(DialogInstanceId diid, DialogEnvironment dialogEnvironment, Object context)
			throws ClientException {
		super(diid, dialogEnvironment, context);
		// Check for proper context
		if (!(context instanceof Person)) {
			throw new IllegalArgumentException("Unable to create dialog " + this.getClass().getName() + "because of invalid context "
					+ context);
		}

		// Check if context is null
		if (context == null) {
			throw new IllegalArgumentException("Unable to create dialog " + this.getClass().getName() + "because of missing context (null)");
		}
		person = (Person) context;
	}

	/**
	 * Commits changes to the person given as context in constructor, 
	 * then transitions to the PersonSearchDialog
	 */
	public void savePerson() {
		PersonRegistry reg = PersonRegistry.getInstance();
		reg.modifyPerson(person);
		try {
			changeDialog("PersonSearchDialog", null);
		} catch (ClientException e) {
			Assertion.fail("Dialog-Change failed");
		}
	}

	/**
	 * Transition to the PersonSearchDialog 
	 */
	public void abortAction() {
		try {
			changeDialog("PersonSearchDialog", null);
		} catch (ClientException e) {
			Assertion.fail("Dialog-Change failed");
		}
	}
	
	/**
	 * Private Person Object to be edited
	 */
	private Person person;

	/**
	 * @return the Person object this dialog works on
	 */
	protected Person getPerson() { return person; }

	/**
	 * @return birthdate of the Person, as a Date
	 */
	public Date getDateOfBirth() { return person.getDateOfBirth(); 	}
	
	/**
	 * @param dateOfBirth a Date with the birthdate, will be stored in Person-Object
	 */
	public void setDateOfBirth(Date dateOfBirth) { person.setDateOfBirth(dateOfBirth); }
	
	
	/**
	 * @return firstname of the Person as String
	 */
	public String getFirstname() {	return person.getFirstname(); }

	/**
	 * @param firstname a String containing the firstname. Will be stored in Person-Object
	 */
	public void setFirstname(String firstname) { person.setFirstname(firstname); }

	
	/**
	 * @return Gender of the Person, as String
	 */
	public String getGender() {	return person.getGender(); }

	/**
	 * @param gender String containing the Gender. Will be stored in Person-Object
	 */
	public void setGender(String gender) { person.setGender(gender); }

	
	/**
	 * @return Place of residence of the Person, as String
	 */
	public String getLocation() { return person.getLocation();	}
	
	/**
	 * @param location String containing place of residence of the Person, will be stored in Person-Object
	 */
	public void setLocation(String location) { person.setLocation(location); }

	
	/**
	 * @return Street and Number of residence of the Person, as String
	 */
	public String getStreet() {	return person.getStreet(); }

	/**
	 * @param street String containing street and Number of residence of the Person, will be stored in Person-Object
	 */
	public void setStreet(String street) { person.setStreet(street); }

	
	/**
	 * @return Lastname of the Person, as String
	 */
	public String getSurname() {
		return person.getSurname();
	}

	/**
	 * @param surname String containing lastname of the Person, will be stored in Person-Object
	 */
	public void setSurname(String surname) { person.setSurname(surname); }

	
	/**
	 * @return Zip Code of place of residence of the Person, as String
	 */
	public String getZip() { return person.getZip(); }

	/**
	 * @param zip String containing Zip Code of place of residence of the Person, will be stored in Person-Object
	 */
	public void setZip(String zip) { person.setZip(zip);	}
	
}
