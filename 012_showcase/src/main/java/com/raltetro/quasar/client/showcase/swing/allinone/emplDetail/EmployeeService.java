package com.raltetro.quasar.client.showcase.swing.allinone.emplDetail;

import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.showcase.data.Employee;

/**
 * Service of the employee detail dialog: the list dialog hands it the employee to show and, once
 * the detail dialog is deactivated, reads back the result.
 */
public interface EmployeeService extends Service {

    /**
     * Shows the given employee in the detail dialog.
     * 
     * @param employee the employee to show; <code>null</code> asks for a new employee
     * @param startModeEdit <code>true</code> shows the employee editable, otherwise read only
     */
    public void showEmpl(Employee employee, boolean startModeEdit);

    /**
     * Returns the employee the detail dialog was left with.
     * 
     * @return the shown employee with the entered values after OK, <code>null</code> after cancel
     */
    public Employee getCurrentEmpl();
}
