package com.raltetro.clucke.da.prototype.dialogs;

import com.raltetro.clucke.da.prototype.model.Person;
import com.raltetro.clucke.da.prototype.model.PersonRegistry;
import com.raltetro.quasar.client.architecture.dialog.jsf.AbstractSimpleDialog;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.exceptions.ClientException;
import com.raltetro.quasar.util.Assertion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.model.DataModel;
import javax.faces.model.ListDataModel;

/**
 * Dialog to look up persons
 */
public class PersonSearchDialog extends AbstractSimpleDialog {

	
	//****************** boilerplate getters/setters below **********************
	
	/**
	 * @return row Classes as a String,
	 * containing a comma-separated List of row-classes for JSF
	 */
	public String getRowClasses() { return rowClasses;	}
	/**
	 * @param rowClasses comma-separated List of row-classes for JSF
	 */
	public void setRowClasses(String rowClasses) { this.rowClasses = rowClasses; }
	
	/**
	 * @return Name-Filter to use, String matched against first- and surname
	 */
	public String getFilter() {	return filter; }
	
	/**
	 * @param filter Name-Filter, String matched against first- and surname
	 */
	public void setFilter(String filter) {
		// A changed filter changes the rows, so the highlight of a selected row no longer fits.
		if (!this.filter.equals(filter)) rowClasses = "odd,even";
		this.filter = filter;
	}
	
	
	/**
	 * Invokes the AddPersonDialog
	 */
	public void addUser() {
		try {
			changeDialog("AddPersonDialog", null);
		} catch (ClientException e) {
			Assertion.fail("Dialog-Change failed");
		}
	}
	
	/**
	 * Invokes the EditPersonDialog for the selected Person
	 */
	public void editUser() {
		try {
			changeDialog("EditPersonDialog", selectedPerson);
		} catch (ClientException e) {
			Assertion.fail("Dialog-Change failed");
		}
	}
	
	/**
	 * @return Filtered list of known persons
	 */
	public DataModel getPersonList() {
		updatePersonList();
		return personList;
	}

	/**
	 * Removes any Name-Filter on the presented person-list
	 * @return Jump to same page after this action
	 */
	public String clearFilter() {
		setFilter("");
		return "__redirect__";
	}
	
	/**
	 * @return true if the edit-Button shall be disabled
	 */
	public boolean isEditDisabled(){
		if(selectedPerson==null)return true;
		return false;
	}

	/**
	 * remember the selected row in the field "selectedPerson"
	 * @return Jump to same page after this action
	 */
	public String selectPerson(){
		selectedPerson = (Person)personList.getRowData();
		rowClasses=highLightRow();
		return "__redirect__";
	}

	/**
	 * getter for the selected Person
	 * @return Person selected in the pesonlist
	 */
	public Person getSelectedPerson() {	return selectedPerson;	}

	/**
	 * Reloads the list of persons in the PersonRegistry and clears the selection
	 * @return Jump to same page after this action
	 */
	public String loadList(){
		PersonRegistry.getInstance().loadList();
		selectedPerson = null;
		rowClasses = "odd,even";
		return "__redirect__";
	}
	
	/**
	 * Saves the currently known persons via the PersonRegistry
	 * @return Jump to same page after this action
	 */
	public String saveList(){
		PersonRegistry.getInstance().saveList();
		return "__redirect__";
	}

	private String rowClasses = "odd,even";
	private String filter = "";
	private Person selectedPerson = null;
	private DataModel personList;
	
	/**
	 * Constructor
	 * @param diid Id of the Dialog
	 * @param dialogEnvironment dialog environment to which this dialog belongs to
	 * @param context Used as an initialization parameter
	 */
	public PersonSearchDialog(DialogInstanceId diid, DialogEnvironment dialogEnvironment, Object context) {
		super(diid, dialogEnvironment, context);
		personList = new ListDataModel();
	}

	/**
	 * fetches the current list of known persons from the PersonRegistry Singleton,
	 * filters it with the Name-filter also stored in this object, 
	 * fills it into the JSF ListDataModel object "personList"
	 */
	@SuppressWarnings("unchecked")//we are sure, personList will only contain Persons!
	private void updatePersonList() {
		List filteredList = null;
		if(!filter.equals("")){
			List fullList = PersonRegistry.getInstance().getPersons();
			filteredList = new ArrayList();
			
			synchronized(PersonRegistry.getInstance()){
			Iterator it = fullList.iterator();
			while(it.hasNext()){
				Person p = (Person)it.next();
				if(p.getFirstname().toLowerCase().indexOf(filter.toLowerCase())!=-1 || p.getSurname().toLowerCase().indexOf(filter.toLowerCase())!=-1){
					filteredList.add(p);
				}
			}
			}
		}else{
			filteredList = PersonRegistry.getInstance().getPersons();
		}
		personList.setWrappedData(filteredList);
	}


	/**
	 * Sets the CSS-row-Class for each row in the personlist,
	 * highlights the selected Person. 
	 * @return comma-seperated, JSF-markup containing the applicable CSS-class for each row
	 */
	public String highLightRow(){
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<personList.getRowCount(); i++){
			if(i==personList.getRowIndex()){
				sb.append("selected");
			}else{
				switch(i%2){
				case 0:
					sb.append("odd"); break;
				case 1:
					sb.append("even"); break;
				}
			}
			if(i<personList.getRowCount()-1) sb.append(",");
		}
		System.out.println("\n\n\n"+sb.toString()+"\n\n\n");
		return sb.toString();
	}
	
}
