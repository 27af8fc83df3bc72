/*
 * Swing panel holding the open button and the message label for the new-portal demo. The
 * constructor builds it, and getters hand the parts out so the feature can attach a listener and
 * set text.
 */
package com.raltetro.quasar.client.showcase.swing.embedding.independent;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewPortalDialogPanel extends JPanel {
    
    private JPanel contentPanel;
    
    private JLabel messageLabel;
    
    private JButton openButton;
    
    public NewPortalDialogPanel() {
        initComponents();
    }
    
    public JPanel getContentPanel() {
        return contentPanel;
    }
    
    //GEN-BEGIN:properties
    
    public JLabel getMessageLabel() {
        return messageLabel;
    }
    
    public JButton getOpenButton() {
        return openButton;
    }
    
    //GEN-END:properties
    
    //GEN-BEGIN:initComponents
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    public void initComponents() {
        // All three components are created before the layout and add calls below, which refer to
        // them.
        contentPanel = new JPanel();
        messageLabel = new JLabel();
        openButton = new JButton();
        
        // 10 pixel horizontal and vertical gaps.
        setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
        
        // The inner panel flows centred with default gaps, while the outer panel left-aligns it
        // with 10 pixel gaps.
        contentPanel.setLayout(new FlowLayout());
        
        add(contentPanel);
        
        openButton.setText("Öffne neues Portal-Fenster");
        contentPanel.add(openButton);
        
        // Added after the button, so the label sits to its right; it stays empty until a portal is
        // opened.
        contentPanel.add(messageLabel);
        
    }
    // </editor-fold>
               //GEN-END:initComponents
           }
