package com.raltetro.quasar.client.showcase.swing.allinone.emplDetail;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.services.ActivationService;
import com.raltetro.quasar.client.core.dialogbase.services.CloseService;
import com.raltetro.quasar.client.showcase.data.Employee;
import com.raltetro.quasar.client.swing.dialogbase.features.FrameCompositeFeature;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * All In One Editor (Einzelsatz): shows one employee in its own window. The list dialog hands the
 * employee over through the {@link EmployeeService} this feature provides. Upon "OK" the entered
 * values are written into the employee (a new one if none was given), which becomes the current
 * employee; upon "cancel" (or closing the window) the entries are dropped and the current employee
 * is <code>null</code>. Either way the dialog deactivates itself, which tells the list dialog, and
 * then closes.
 */
public class EmployeeDetailDialog extends AbstractFeature implements EmployeeService {

    /** the frame displayed by this feature */
    private EmployeeDetailFrame frame;

    /** the employee shown, <code>null</code> for a new one */
    private Employee employee;

    /** the result read by the list dialog */
    private Employee currentEmpl;

    /**
     * Registered in init, because the list dialog fetches the service right after creating this
     * dialog.
     */
    protected void init() {
        getDialogControl().registerService(EmployeeService.class, this);
    }

    protected void dispose() throws DisposeException {
        getDialogControl().unregisterService(EmployeeService.class, this);
    }

    protected void prepare() {
        frame = new EmployeeDetailFrame();
        addListeners();
        // The frame composite shows and hides the frame with the dialog's life cycle.
        getFrameCompositeFeature().setFrame(frame);
    }

    public void showEmpl(Employee employee, boolean startModeEdit) {
        this.employee = employee;
        currentEmpl = employee;
        frame.getNumberField().setText(employee == null || employee.getEmplNumber() == null ? "" : employee.getEmplNumber().toString());
        frame.getNameField().setText(employee == null ? "" : employee.getName());
        frame.getFirstnameField().setText(employee == null ? "" : employee.getFirstname());
        frame.getNumberField().setEditable(startModeEdit);
        frame.getNameField().setEditable(startModeEdit);
        frame.getFirstnameField().setEditable(startModeEdit);
    }

    public Employee getCurrentEmpl() {
        return currentEmpl;
    }

    private void addListeners() {
        frame.addWindowListener(new WindowAdapter() {
            // Closing the window counts as a cancel.
            public void windowClosing(WindowEvent e) {
                handleCancel();
            }
        });
        frame.getOkButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleOk();
            }
        });
        frame.getCancelButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleCancel();
            }
        });
    }

    protected void handleOk() {
        currentEmpl = employee == null ? new Employee() : employee;
        String number = frame.getNumberField().getText().trim();
        try {
            currentEmpl.setEmplNumber(number.length() == 0 ? null : Integer.valueOf(number));
        } catch (NumberFormatException e) {
            // a number that can't be read leaves the employee's number as it was
        }
        currentEmpl.setName(frame.getNameField().getText());
        currentEmpl.setFirstname(frame.getFirstnameField().getText());
        leave();
    }

    protected void handleCancel() {
        currentEmpl = null;
        leave();
    }

    /**
     * Deactivates the dialog, which calls back the list dialog while the result is still
     * available, then closes it.
     */
    private void leave() {
        ((ActivationService) getDialogControl().findServiceInHierarchy(ActivationService.class)).requestDeactivate();
        ((CloseService) getDialogControl().findServiceInHierarchy(CloseService.class)).requestClose();
    }

    private FrameCompositeFeature getFrameCompositeFeature() {
        return (FrameCompositeFeature) getDialogControl().requireFeature(FrameCompositeFeature.class);
    }
}
