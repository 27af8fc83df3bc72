/*
 * Form panel of the modal dialog: a 30-column text field above OK and Cancel buttons on the right,
 * laid out with a JGoodies FormLayout inside a BorderLayout panel.
 */
package com.raltetro.quasar.client.showcase.swing.embedding.modal;

import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ModalDialogPanel extends JPanel {
    
    private JButton okButton;
    
    private JButton cancelButton;
    
    private JTextField resultValueField;
    
    private JPanel contentPanel;
    
    public ModalDialogPanel() {
        initComponents();
    }
    
    public JPanel getContentPanel() {
        return contentPanel;
    }
    
    //GEN-BEGIN:properties
    
    public JButton getCancelButton() {
        return cancelButton;
    }
    
    public JButton getOkButton() {
        return okButton;
    }
    
    public JTextField getResultValueField() {
        return resultValueField;
    }
    
            
    //GEN-END:properties
    
    //GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    public void initComponents() {
        okButton = new JButton();
        cancelButton = new JButton();
        resultValueField = new JTextField(30);
        contentPanel = new JPanel();

        setLayout(new BorderLayout());

        // Seven columns and five rows separated by 4dlu gaps; column 2 grows with the width, and
        // columns 4 and 6 take their preferred size.
        FormLayout layout = new FormLayout(
                ColumnSpec.decodeSpecs("4dlu, pref:grow, 4dlu, pref, 4dlu, pref, 4dlu"),
                RowSpec.decodeSpecs("4dlu, pref, 4dlu, pref, 4dlu")
        );
        contentPanel.setLayout(layout);
        // Grouping columns 4 and 6 makes both buttons as wide as the wider one.
        layout.setColumnGroups(new int[][]{{4, 6}});

        add(contentPanel);

        // The field starts at column 2, row 2, and spans 5 columns and 1 row, covering columns 2
        // to 6, so it lines up above both buttons.
        contentPanel.add(resultValueField, "2,2,5,1");

        okButton.setText("Ok");
        // OK goes in column 4 and Cancel in column 6 of row 4; because column 2 takes the extra
        // width, the buttons stay at the right edge.
        contentPanel.add(okButton, "4,4");

        cancelButton.setText("Cancel");
        contentPanel.add(cancelButton, "6,4");

    }
    // </editor-fold>
//GEN-END:initComponents
}
