package com.raltetro.quasar.client.showcase.swing.allinone.emplList;

import com.raltetro.quasar.client.core.commands.GenericCommandManager;
import com.raltetro.quasar.client.core.data.plugins.ValueChangedPlugIn;
import com.raltetro.quasar.client.core.data.structure.ContextNodeComputation;
import com.raltetro.quasar.client.core.data.structure.DataStructureConfiguration;
import com.raltetro.quasar.client.core.data.structure.IndexedNode;
import com.raltetro.quasar.client.core.dialog.DeactivationCallback;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialogbase.features.DialogCreationFeature;
import com.raltetro.quasar.client.core.dialogbase.features.ReactivationFeature;
import com.raltetro.quasar.client.core.dialogsupport.features.AbstractDialogCoreFeature;
import com.raltetro.quasar.client.core.server.ServerAccessService;
import com.raltetro.quasar.client.core.states.BooleanState;
import com.raltetro.quasar.client.showcase.data.Company;
import com.raltetro.quasar.client.showcase.data.Employee;
import com.raltetro.quasar.client.showcase.swing.CompanyService;
import com.raltetro.quasar.client.showcase.swing.allinone.emplDetail.EmployeeService;
import com.raltetro.quasar.client.swing.data.plugins.CUFValueModelPlugIn;
import com.raltetro.util.model.states.ValueAcceptedBooleanState;

import java.util.List;

/**
 * All In One Editor (Liste) - Workspace.
 * <p>
 * This workspace controls both: details and list.
 */
public class ListDialog extends AbstractDialogCoreFeature implements ListDialogConstants {

    /**
     * Savely store the instance id of the detail dialog.
     * <p>
     * When the detail dialog is active, the id will not be <code>null</code>.
     */
    private DialogInstanceId detailDialogId;
    /**
     * Enablement control of the buttons.
     * <p>
     * The controlled buttons shall be disabled when no employee is selected.
     */
    private BooleanState isSelectedBooleanState;

    /**
     * Create commands and bind them to the main panel.
     */
    protected void initCommandManager() {
        /*--- Commands of the dialog (not including the commands of the detail dialog). */
        GenericCommandManager commandManager = new GenericCommandManager();

        // register the commands of the list
        commandManager.registerCommand(COMMAND_NEW_EMPLOYEE, this, "newEmployee", null);
        // Open, edit and delete share isSelectedBooleanState, so they are enabled or disabled
        // together by the selection. New and reset get no state here.
        commandManager.registerCommand(COMMAND_OPEN_EMPLOYEE, this, "openEmployee", isSelectedBooleanState);
        commandManager.registerCommand(COMMAND_EDIT_EMPLOYEE, this, "editEmployee", isSelectedBooleanState);
        commandManager.registerCommand(COMMAND_DELETE_EMPLOYEE, this, "deleteEmployee", isSelectedBooleanState);
        commandManager.registerCommand(COMMAND_RESET, this, "reset", null);
        // make the commands becomes main commands
        getCommandManagerFeature().setCommandManager(commandManager);
    }

    /**
     * Creates the data structure and save a new company into the data manager.
     */
    protected void initDataManager() {
        // get the data structure configuration
        DataStructureConfiguration dataStructureConfig = getDataManagerFeature().getDataStructureConfiguration();

        /*--- Create the data nodes for the list. */
        // company with name and employees
        dataStructureConfig.addBaseNode(DATA_COMPANY, Company.class);
        // The strings "name" and "employees" are the Company properties these nodes read. Renaming
        // a property on Company means changing the string here as well.
        dataStructureConfig.addAspectNode(DATA_COMPANY_NAME, DATA_COMPANY, Company.class, "name", String.class);
        dataStructureConfig.addAspectNode(DATA_COMPANY_EMPLOYEES, DATA_COMPANY, Company.class, "employees", List.class);
        // The indexed node exposes the employees List element by element, with an Integer key and
        // Employee values. The aspect nodes below hang off it, so each reads one field of one
        // employee.
        IndexedNode employeesIndexedNode = dataStructureConfig.addIndexedNode(DATA_COMPANY_EMPLOYEES_INDEXED,
                        DATA_COMPANY_EMPLOYEES, List.class, Integer.class, Employee.class);
        dataStructureConfig.addAspectNode(DATA_COMPANY_EMPLOYEES_INDEXED_EMPLNUMBER, DATA_COMPANY_EMPLOYEES_INDEXED,
                        Employee.class, "emplNumber", Integer.class);
        dataStructureConfig.addAspectNode(DATA_COMPANY_EMPLOYEES_INDEXED_NAME, DATA_COMPANY_EMPLOYEES_INDEXED,
                        Employee.class, "name", String.class);
        dataStructureConfig.addAspectNode(DATA_COMPANY_EMPLOYEES_INDEXED_FIRSTNAME, DATA_COMPANY_EMPLOYEES_INDEXED,
                        Employee.class, "firstname", String.class);
        // get the list selection
        dataStructureConfig.addBaseNode(DATA_SELECTED_EMPLOYEE_INDEX, Integer.class);
        // The selected employee is computed from two inputs, the selection index and the indexed
        // list. ContextNodeComputation uses employeesIndexedNode to pick the element at that
        // index.
        dataStructureConfig.addComputedNode(DATA_SELECTED_EMPLOYEE, new String[] {DATA_SELECTED_EMPLOYEE_INDEX,
                        DATA_COMPANY_EMPLOYEES_INDEXED}, new ContextNodeComputation(employeesIndexedNode));

        /*--- Fill the data manager with data. */
        // load the company data
        Company company = loadCompany();
        // write it into the data manager
        getDataManagerFeature().getDataManager().setValue(DATA_COMPANY, company);
    }

    /**
     * Creates {@link #isSelectedBooleanState}.
     */
    protected void initStates() {
        // get a CUFValueModelPlugIn
        CUFValueModelPlugIn valueModelPlugIn = (CUFValueModelPlugIn) getDataManager()
                        .getPlugIn(CUFValueModelPlugIn.class);
        // create the state
        isSelectedBooleanState = new ValueAcceptedBooleanState(valueModelPlugIn.getValueModel(DATA_SELECTED_EMPLOYEE),
                        (Object) null, true);
    }

    /* command methods and helper methods. */

    /**
     * Shows a detail dialog with a new employee.
     * <p>
     * Calls {@link #showEmployee(com.raltetro.quasar.client.showcase.data.Employee,boolean)}
     */
    public void newEmployee() {
        // A null employee with edit mode true asks the detail dialog for a new entry. update()
        // appends whatever the detail dialog reports as current when it closes.
        showEmployee(null, true);
    }

    /**
     * Opens a detail dialog with a the selected employee.
     * <p>
     * Calls {@link #showEmployee(com.raltetro.quasar.client.showcase.data.Employee,boolean)}
     */
    public void openEmployee() {
        // This command is gated by isSelectedBooleanState, so it runs only with a selection
        // present.
        showEmployee((Employee) getValue(DATA_SELECTED_EMPLOYEE), false);
    }

    /**
     * Opens a detail editor dialog with a the selected employee in edit mode.
     * <p>
     * Calls {@link #showEmployee(com.raltetro.quasar.client.showcase.data.Employee,boolean)}
     */
    public void editEmployee() {
        // Same employee lookup as openEmployee. Only the mode flag differs.
        showEmployee((Employee) getValue(DATA_SELECTED_EMPLOYEE), true);
    }

    /**
     * Deletes the selected employee from the company's employee's list.
     */
    public void deleteEmployee() {
        // The index is unboxed below because remove(int) removes by position. Passing the Integer
        // object would pick remove(Object) and look for an equal element instead.
        Integer indexInteger = (Integer) getValue(DATA_SELECTED_EMPLOYEE_INDEX);
        List emplList = (List) getValue(DATA_COMPANY_EMPLOYEES);
        emplList.remove(indexInteger.intValue());
        // The list was changed in place. Writing it back through setValue makes the data manager
        // see the change, so the table can refresh.
        setValue(DATA_COMPANY_EMPLOYEES, emplList);
    }

    /**
     * Resets all list changes.
     */
    public void reset() {
        // Only the employee list of the existing Company object is replaced. No setValue happens
        // on DATA_COMPANY, so the change has to be announced by hand.
        Company company = (Company) getDataManager().getValue(DATA_COMPANY);
        Company newCompany = loadCompany();
        company.setEmployees(newCompany.getEmployees());
        // reset dirty states
        ValueChangedPlugIn valueChangedPlugIn = (ValueChangedPlugIn) getDataManager().getPlugIn(
                        ValueChangedPlugIn.class);
        // Announce the change first so listeners pick up the reloaded list. Then store the current
        // values as reference values so the company no longer counts as changed.
        valueChangedPlugIn.notifyExternalChange(DATA_COMPANY);
        valueChangedPlugIn.saveReferenceValues(DATA_COMPANY);
    }

    /**
     * Shows a detail dialog for the given employee. Displays the Employee in edit mode when <code>startModeEdit</code>
     * is <code>true</code>.
     * <p>
     * First, this method search for a detail dialog. If no dialog exists, it creates one. Then it fits the given
     * <code>employee</code> into the dialog, using the {@link EmployeeService}. At last, the detail dialog gets
     * reactivated.
     * 
     * @param employee
     *            The employee to edit.
     * @param startModeEdit
     *            <code>true</code> shows the employee in edit mode, others display the employee in dislay mode.
     */
    private void showEmployee(Employee employee, boolean startModeEdit) {
        /*--- create the detail dialog, when it's not still active. */
        if (detailDialogId == null) {
            // The callback is the only place that sets detailDialogId back to null. While it is
            // non-null, the open detail dialog is reused and just refilled; after it closes, the
            // next call creates a new one.
            detailDialogId = getDialogCreationFeature().createDialog("EmployeeDetailDialog", null,
                    new DeactivationCallback() {
                        public void deactivated(DialogInstanceId dialogInstanceId) {
                            // update() must run before the id is cleared, because it reaches the
                            // detail dialog's service through detailDialogId.
                            update();
                            detailDialogId = null;
                        }
                    });
        }

        /*--- show the employee. */
        EmployeeService emplService = (EmployeeService) getDialogControl().getServiceDirect(detailDialogId,
                EmployeeService.class);
        // The employee is handed over before reactivation, so the dialog already holds it when it
        // comes up.
        emplService.showEmpl(employee, startModeEdit);

        /*--- reactivate the dialog */
        ReactivationFeature reactivationFeature = (ReactivationFeature) getDialogControl().requireFeature(
                ReactivationFeature.class);
        reactivationFeature.reactivate(detailDialogId);
    }

    /**
     * Called by the deactivation callback when the employee detail dialog gets closed.
     */
    private void update() {
        /*--- get the current employee from the detail dialog. */
        EmployeeService emplService = (EmployeeService) getDialogControl().getServiceDirect(detailDialogId,
                EmployeeService.class);
        // A null employee leaves the list unchanged.
        Employee employee = emplService.getCurrentEmpl();

        /*--- add the employee to the employee list and set the list to the data manager. */
        if (employee != null) {
            // add the employee to the list if it is not contained.
            List emplList = (List) getValue(DATA_COMPANY_EMPLOYEES);
            // contains() compares with equals, so an employee already in the list is not added a
            // second time. Only new ones are appended.
            if (!emplList.contains(employee)) {
                emplList.add(employee);
            }
            // set the employee list
            setValue(DATA_COMPANY_EMPLOYEES, emplList);
        }
    }

    /**
     * Loads company from the {@link CompanyService}: Gets the {@link ServerAccessService} over the complete dialog
     * hierarchy and gets the {@link CompanyService} form the <code>ServerAccessService</code> and its
     * {@link CompanyService#getCompany()} method to load the company.
     * 
     * @return The loaded company.
     */
    protected Company loadCompany() {
        // get the service-access service
        ServerAccessService serverAccessService = (ServerAccessService) getDialogControl().findServiceInHierarchy(
                ServerAccessService.class);
        // get the company service
        CompanyService companyService = (CompanyService) serverAccessService.getService(CompanyService.class);
        // get the company data
        Company company = companyService.getCompany();
        // return the company
        return company;
    }

    /**
     * Gets the {@link DialogCreationFeature} from the dialog.
     * 
     * @return The feature <code>DialogCreationFeature</code> which is registered to the dialog control.
     */
    protected DialogCreationFeature getDialogCreationFeature() {
        // The feature is looked up on every call rather than cached in a field.
        return (DialogCreationFeature) getDialogControl().requireFeature(DialogCreationFeature.class);
    }
}
