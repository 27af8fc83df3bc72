/*
 * Node ids shared by the dialog that declares the data structure and by the presentation that
 * binds widgets to it, so both look up the same nodes by the same strings. Apart from the
 * selection index, each dotted id extends the id of the node it is declared under.
 */
package com.raltetro.quasar.client.showcase.swing.data.manager;

/**
 * Constants for the data manager example dialog.
 */
public interface DataManagerDialogConstants {

    String DATA_COMPANY = "company";
    String DATA_COMPANY_NAME = "company.name";
    String DATA_COMPANY_EMPLOYEES = "company.employees";
    String DATA_COMPANY_EMPLOYEES_INDEXED = "company.employees.indexed";
    String DATA_COMPANY_EMPLOYEES_INDEXED_NAME = "company.employees.indexed.name";
    String DATA_COMPANY_EMPLOYEES_INDEXED_FIRSTNAME = "company.employees.indexed.firstname";
    String DATA_COMPANY_EMPLOYEES_INDEXED_EMPLNUMBER = "company.employees.indexed.emplNumber";
    /**
     * Declared as a base node of its own despite its prefix; it holds the selected row index that
     * the computed selected-employee node reads.
     */
    String DATA_COMPANY_EMPLOYEES_SELECTION = "company.employees.selection";
    String DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED = "company.employees.indexed.selected";
    String DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED_NAME = "company.employees.indexed.selected.name";
    String DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED_FIRSTNAME = "company.employees.indexed.selected.firstname";
    String DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED_EMPLNUMBER = "company.employees.indexed.selected.emplNumber";
    String DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED_EMPLNUMBER_AS_STRING = "company.employees.indexed.selected.emplNumber.asString";
    String DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED_BIRTHDATE = "company.employees.indexed.selected.birthDate";
}
