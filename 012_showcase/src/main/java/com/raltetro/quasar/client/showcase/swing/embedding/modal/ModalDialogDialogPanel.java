/*
 * Swing panel for the launcher demo: a button that opens the modal dialog and a label that shows
 * the last committed result. The constructor creates both, and getters expose them.
 */
package com.raltetro.quasar.client.showcase.swing.embedding.modal;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ModalDialogDialogPanel extends JPanel {

    private JPanel contentPanel;
    
    private JLabel resultLabel;
    
    private JButton openButton;
    

    /** Constructor for the ModalDialogDialogPanel object */
    public ModalDialogDialogPanel() {
        initComponents();
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }
    
    //GEN-BEGIN:properties
    
    public JButton getOpenButton() {
        return openButton;
    }
    
    public JLabel getResultLabel() {
        return resultLabel;
    }
    
    //GEN-END:properties

    //GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    public void initComponents() {
        // The components are created before the layout and add steps below, which all refer to
        // them.
        contentPanel = new JPanel();
            resultLabel = new JLabel();
            openButton = new JButton();
            
            // 10 pixel horizontal and vertical gaps.
            setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
            
            contentPanel.setLayout(new FlowLayout());
            
            add(contentPanel);
            
            // The button text is fixed here; the feature only adds the listener.
            openButton.setText("Zeige modalen Dialog");
            contentPanel.add(openButton);
            
            // The label starts empty, so the first modal dialog opens with an empty text field,
            // and the label changes only after a confirmed result.
            contentPanel.add(resultLabel);

    }
    // </editor-fold>
//GEN-END:initComponents
}
