/*
 * Shared string keys: ListDialog uses them to declare data nodes and register commands, and
 * ListPresentation uses the same keys to bind the table columns, the selection and the buttons, so
 * each key must be identical on both sides.
 */
package com.raltetro.quasar.client.showcase.swing.allinone.emplList;

/**
 * some ids used twice in the {@link ListDialog} and {@link ListPresentation}.
 */
public interface ListDialogConstants {

    // data nodes used by the presentation
    public static final String DATA_COMPANY = "company";
    public static final String DATA_COMPANY_NAME = "company.name";
    public static final String DATA_COMPANY_EMPLOYEES = "company.employees";
    public static final String DATA_COMPANY_EMPLOYEES_INDEXED = "company.employees.indexed";
    public static final String DATA_COMPANY_EMPLOYEES_INDEXED_NAME = "company.employees.indexed.name";
    public static final String DATA_COMPANY_EMPLOYEES_INDEXED_FIRSTNAME = "company.employees.indexed.firstname";
    public static final String DATA_COMPANY_EMPLOYEES_INDEXED_EMPLNUMBER = "company.employees.indexed.emplNumber";
    /**
     * A base node outside the company tree that holds the selected row number; deleteEmployee uses
     * it as the index into the employee list.
     */
    public static final String DATA_SELECTED_EMPLOYEE_INDEX = "employee.selected.index";
    /**
     * A computed node that resolves the selected employee from the index above through the indexed
     * employee node; the selection-dependent buttons are enabled from this value.
     */
    public static final String DATA_SELECTED_EMPLOYEE = "company.employees.indexed.selected";

    //  command ids of the Workspace
    public static final String COMMAND_NEW_EMPLOYEE = "newEmployeeCommand";
    /**
     * Command ids only have to match between registration and lookup, which both go through these
     * constants.
     */
    public static final String COMMAND_OPEN_EMPLOYEE = "opemEmployeeCommand";
    public static final String COMMAND_EDIT_EMPLOYEE = "editEmployeeCommand";
    public static final String COMMAND_DELETE_EMPLOYEE = "deleteEmployeeCommand";
    public static final String COMMAND_RESET = "reset";

}
