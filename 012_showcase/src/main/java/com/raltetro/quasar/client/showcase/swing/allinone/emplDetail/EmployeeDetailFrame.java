/*
 * Creates the detail window's widgets once, from the constructor, and lays them out on a JGoodies
 * FormLayout grid. Getters hand them out, so the dialog feature and the tests reach fields and
 * buttons directly.
 */
package com.raltetro.quasar.client.showcase.swing.allinone.emplDetail;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Pure view of the employee detail dialog: number, name and first name plus OK and cancel, with
 * no listeners of its own; EmployeeDetailDialog wires the behaviour.
 */
public class EmployeeDetailFrame extends JFrame {

    private JTextField numberField;
    private JTextField nameField;
    private JTextField firstnameField;
    private JButton okButton;
    private JButton cancelButton;

    public EmployeeDetailFrame() {
        initComponents();
    }

    public JTextField getNumberField() {
        return numberField;
    }

    public JTextField getNameField() {
        return nameField;
    }

    public JTextField getFirstnameField() {
        return firstnameField;
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * Public, but calling it again builds new fields and buttons and a new content pane, dropping
     * the listeners attached to the old ones.
     */
    public void initComponents() {
        // The 20 sets each field's preferred width in columns of text, which pack then uses.
        numberField = new JTextField(20);
        nameField = new JTextField(20);
        firstnameField = new JTextField(20);
        okButton = new JButton("OK");
        cancelButton = new JButton("Abbrechen");

        // The tests find this window by the title Mitarbeiter, so a change here must be made there
        // too.
        setTitle("Mitarbeiter");
        // Closing the window is handled by EmployeeDetailDialog's listener as a cancel.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // Labels in column 1, the fields span columns 3 to 5; the buttons sit in row 7.
        FormLayout layout = new FormLayout(ColumnSpec.decodeSpecs("pref, 4dlu, pref:grow, 4dlu, pref"),
            RowSpec.decodeSpecs("pref, 4dlu, pref, 4dlu, pref, 8dlu, pref"));
        JPanel contentPanel = new JPanel(layout);
        contentPanel.setBorder(Borders.DIALOG_BORDER);
        contentPanel.add(new JLabel("Nummer"), new CellConstraints(1, 1));
        // Arguments are column, row, column span and row span: the field starts in column 3 and
        // covers three columns.
        contentPanel.add(numberField, new CellConstraints(3, 1, 3, 1));
        contentPanel.add(new JLabel("Name"), new CellConstraints(1, 3));
        contentPanel.add(nameField, new CellConstraints(3, 3, 3, 1));
        contentPanel.add(new JLabel("Vorname"), new CellConstraints(1, 5));
        contentPanel.add(firstnameField, new CellConstraints(3, 5, 3, 1));
        // Right alignment inside the growing column 3 keeps OK next to cancel in column 5.
        contentPanel.add(okButton, new CellConstraints(3, 7, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        contentPanel.add(cancelButton, new CellConstraints(5, 7));
        setContentPane(contentPanel);
        pack();
    }
}
