/*
 * Holds one label inside an inner flow panel so that ConfigurationDialog can fill in the label
 * text after construction.
 */
package com.raltetro.quasar.client.showcase.swing.various.config;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfigurationDialogPanel extends JPanel {

    private JPanel contentPanel;

    private JLabel configValueLabel;

    public ConfigurationDialogPanel() {
        initComponents();
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * The label starts empty; the caller sets its text.
     */
    public JLabel getConfigValueLabel() {
        return configValueLabel;
    }

    /**
     * This method initializes this
     */
    public void initComponents() {
        contentPanel = new JPanel();
        configValueLabel = new JLabel();
        // The outer layout left-aligns the inner panel with 10-pixel gaps.
        this.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
        contentPanel.setLayout(new FlowLayout());
        this.add(contentPanel);
        contentPanel.add(configValueLabel);
    }

}
