/*
 * A Swing panel with an employee table in a scroll pane filling the center and a column of five
 * buttons on the east side. The constructor builds every component at once through getters that
 * create each component on first call and return the same instance afterwards. ListPresentation
 * fetches the table and buttons through the public getters to attach command adapters and the
 * table mapper, so those calls reach the very components shown here. The panel itself wires no
 * actions.
 */
package com.raltetro.quasar.client.showcase.swing.allinone.emplList;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Panel with the employee table and its buttons.
 */
public class ListPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private JScrollPane allInOneListScrollPane = null;
    private JTable allInOneListTable = null;
    private JPanel allInOneListButtonPanel = null;
    private JButton openButton = null;
    private JButton editButton = null;
    private JButton newButton = null;
    private JButton deleteButton = null;
    private JButton resetButton = null;

    /**
     * This is the default constructor
     */
    public ListPanel() {
        super();
        // Building in the constructor means every component already exists and sits in the layout
        // before any outside code calls a getter.
        initialize();
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        // This size applies only while no parent layout manager sizes the panel.
        this.setSize(300, 200);
        this.setLayout(new BorderLayout());
        // BorderLayout gives the scroll pane all space left over after the button panel takes its
        // preferred width on the east.
        this.add(getAllInOneListScrollPane(), BorderLayout.CENTER);
        this.add(getAllInOneListButtonPanel(), BorderLayout.EAST);

    }

    /**
     * This method initializes allInOneListScrollPane
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getAllInOneListScrollPane() {
        if (allInOneListScrollPane == null) {
            allInOneListScrollPane = new JScrollPane();
            // With the table as viewport view, the scroll pane scrolls its rows and shows its
            // column header.
            allInOneListScrollPane.setViewportView(getListTable());
        }
        return allInOneListScrollPane;
    }

    /**
     * This method initializes allInOneListTable
     * 
     * @return javax.swing.JTable
     */
    public JTable getListTable() {
        // Public so the presentation can bind the list mapper and the double-click command to this
        // same table.
        if (allInOneListTable == null) {
            allInOneListTable = new JTable();
        }
        return allInOneListTable;
    }

    /**
     * This method initializes allInOneListButtonPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getAllInOneListButtonPanel() {
        if (allInOneListButtonPanel == null) {
            // Rows are set by gridy: reset 0, new 1, open 2, edit 3, delete 5; the unused row 4
            // has no components and so takes no height.
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.gridy = 0;
            // gridx stays RELATIVE here, which in the otherwise empty row 2 puts the open button
            // in column 0.
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridy = 2;
            gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
            gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.insets = new Insets(3, 3, 3, 3);
            gridBagConstraints3.gridy = 5;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
            gridBagConstraints2.gridy = 1;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets(3, 3, 3, 3);
            gridBagConstraints.gridy = 3;
            // The reset constraints keep default fill NONE and zero insets, so only the other four
            // buttons stretch to the column width with 3-pixel margins.
            allInOneListButtonPanel = new JPanel();
            allInOneListButtonPanel.setLayout(new GridBagLayout());
            // Placement comes from the explicit grid positions, so the order of these add calls
            // does not change the button order.
            allInOneListButtonPanel.add(getOpenButton(), gridBagConstraints4);
            allInOneListButtonPanel.add(getEditButton(), gridBagConstraints);
            allInOneListButtonPanel.add(getNewButton(), gridBagConstraints2);
            allInOneListButtonPanel.add(getDeleteButton(), gridBagConstraints3);
            allInOneListButtonPanel.add(getResetButton(), gridBagConstraints5);
        }
        return allInOneListButtonPanel;
    }

    /**
     * This method initializes openButton
     * 
     * @return javax.swing.JButton
     */
    public JButton getOpenButton() {
        if (openButton == null) {
            // Buttons only get their label here; ListPresentation attaches the commands, and the
            // command states decide enablement.
            openButton = new JButton();
            openButton.setText("Öffnen");
        }
        return openButton;
    }

    /**
     * This method initializes editButton
     * 
     * @return javax.swing.JButton
     */
    public JButton getEditButton() {
        if (editButton == null) {
            editButton = new JButton();
            editButton.setText("Editieren");
        }
        return editButton;
    }

    /**
     * This method initializes newButton
     * 
     * @return javax.swing.JButton
     */
    public JButton getNewButton() {
        if (newButton == null) {
            newButton = new JButton();
            newButton.setText("Neu");
        }
        return newButton;
    }

    /**
     * This method initializes deleteButton
     * 
     * @return javax.swing.JButton
     */
    public JButton getDeleteButton() {
        if (deleteButton == null) {
            deleteButton = new JButton();
            deleteButton.setText("Löschen");
        }
        return deleteButton;
    }

    /**
     * This method initializes resetButton
     * 
     * @return JButton
     */
    public JButton getResetButton() {
        if (resetButton == null) {
            resetButton = new JButton();
            // Reset is created like the others but sits in row 0 without stretching or margins.
            resetButton.setText("Änderungen verwerfen");
        }
        return resetButton;
    }

}
