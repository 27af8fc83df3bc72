package com.raltetro.quasar.client.showcase.swing.data.manager;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.data.structure.ContextNodeComputation;
import com.raltetro.quasar.client.core.data.structure.DataStructureConfiguration;
import com.raltetro.quasar.client.core.data.structure.IndexedNode;
import com.raltetro.quasar.client.core.data.structure.IntegerToStringConversion;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogsupport.features.DataManagerFeature;
import com.raltetro.quasar.client.showcase.data.Company;
import com.raltetro.quasar.client.showcase.data.Employee;

import java.util.Date;
import java.util.List;

/**
 * An example for a dialog that demonstrates the data manager feature. The feature offers a common set of named
 * values that are declared in the data structure configuration of the data manager.
 */
public class DataManagerDialog extends AbstractFeature implements DataManagerDialogConstants {

    /**
     * Declaring the nodes and loading the sample data both happen here, so value models can be
     * requested by node id afterwards.
     */
    protected void init() {
         setupDataManager();
    }

    /**
     * Configure the data nodes and fill in some sample data.
     */
    private void setupDataManager(){
        // Each node names as its parent a node declared earlier in this method. Keep adding nodes
        // parents-first.
        DataStructureConfiguration dataStructureConfig = getDataManagerFeature().getDataStructureConfiguration();
        // The base node holding the company.
        dataStructureConfig.addBaseNode(DATA_COMPANY, Company.class);
        // The company name, accessed through the "name" property of the company.
        dataStructureConfig.addAspectNode(DATA_COMPANY_NAME, DATA_COMPANY, Company.class, "name", String.class);
        // The employee list of the company, accessed through the "employees" property.
        dataStructureConfig.addAspectNode(DATA_COMPANY_EMPLOYEES, DATA_COMPANY, Company.class, "employees", List.class);
        // Indexed access to the single employees of the employee list.
        IndexedNode employeesIndexedNode = dataStructureConfig.addIndexedNode(DATA_COMPANY_EMPLOYEES_INDEXED, DATA_COMPANY_EMPLOYEES, List.class, Integer.class, Employee.class);
        // Properties of the indexed employees.
        dataStructureConfig.addAspectNode(DATA_COMPANY_EMPLOYEES_INDEXED_EMPLNUMBER, DATA_COMPANY_EMPLOYEES_INDEXED, Employee.class, "emplNumber", Integer.class);
        dataStructureConfig.addAspectNode(DATA_COMPANY_EMPLOYEES_INDEXED_NAME, DATA_COMPANY_EMPLOYEES_INDEXED, Employee.class, "name", String.class);
        dataStructureConfig.addAspectNode(DATA_COMPANY_EMPLOYEES_INDEXED_FIRSTNAME, DATA_COMPANY_EMPLOYEES_INDEXED, Employee.class, "firstname", String.class);
        // The index of the selected employee.
        dataStructureConfig.addBaseNode(DATA_COMPANY_EMPLOYEES_SELECTION, Integer.class);
        // The selected employee, computed from the selection index and the indexed employee node.
        dataStructureConfig.addComputedNode(DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED,
                new String[]{
                    DATA_COMPANY_EMPLOYEES_SELECTION,
                    DATA_COMPANY_EMPLOYEES_INDEXED
                }, new ContextNodeComputation(employeesIndexedNode));
        // Properties of the selected employee.
        dataStructureConfig.addAspectNode(DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED_EMPLNUMBER, DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED, Employee.class, "emplNumber", Integer.class);
        dataStructureConfig.addAspectNode(DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED_NAME, DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED, Employee.class, "name", String.class);
        dataStructureConfig.addAspectNode(DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED_FIRSTNAME, DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED, Employee.class, "firstname", String.class);
        dataStructureConfig.addAspectNode(DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED_BIRTHDATE, DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED, Employee.class, "dateOfBirth", Date.class);
        // The employee number of the selected employee converted to a string.
        dataStructureConfig.addComputedNode(DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED_EMPLNUMBER_AS_STRING,
                new String[]{DATA_COMPANY_EMPLOYEES_INDEXED_SELECTED_EMPLNUMBER},
                new IntegerToStringConversion(new Integer(0)));

        // Lets fill in some setup data.
        Company company = new Company();
        // In list order the employees are Müller, Maier, Schulz at indexes 0, 1, 2, while their
        // employee numbers are 9, 1, 21. The selection index therefore follows list position, not
        // the employee number.
        company.setName("CompanyName");
        Employee employee = new Employee();
        employee.setName("Müller");
        employee.setEmplNumber(new Integer(9));
        employee.setFirstname("Gerd");
        company.getEmployees().add(employee);
        employee = new Employee();
        employee.setName("Maier");
        employee.setFirstname("Sepp");
        employee.setEmplNumber(new Integer(1));
        company.getEmployees().add(employee);
        // This employee gets no first name, and no employee gets a birth date, so those properties
        // start out null.
        employee = new Employee();
        employee.setName("Schulz");
        employee.setEmplNumber(new Integer(21));
        company.getEmployees().add(employee);
        // The company is handed over only once its employee list is complete. The selection node
        // is never set here.
        getDataManagerFeature().getDataManager().setValue(DATA_COMPANY, company);
    }

    /**
     * The data structure is not released here, so there is nothing to undo.
     */
    protected void dispose() throws DisposeException {
    }

    /**
     * The feature is fetched on every call rather than kept in a field.
     */
    private DataManagerFeature getDataManagerFeature() {
        return (DataManagerFeature) getDialogControl().requireFeature(DataManagerFeature.class);
    }
}
