/*
 * Holds the button that SystemInfoDemoDialogFeature wires to open the system information dialog,
 * inside an inner flow panel.
 */
package com.raltetro.quasar.client.showcase.swing.various.systeminfo;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SystemInfoDemoDialogPanel extends JPanel {

    private JPanel contentPanel;

    private JButton showTreeButton;

    public SystemInfoDemoDialogPanel() {
        initComponents();
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * Exposed so the feature can attach its listener; the panel itself adds no listener.
     */
    public JButton getShowTreeButton() {
        return showTreeButton;
    }

    /**
     * This method initializes this
     */
    public void initComponents() {
        contentPanel = new JPanel();
        showTreeButton = new JButton();
        // The outer layout left-aligns the inner panel with 10-pixel gaps. The button label is
        // fixed text set here rather than by the feature.
        this.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
        contentPanel.setLayout(new FlowLayout());
        this.add(contentPanel);
        showTreeButton.setText("SystemInformationen anzeigen");
        contentPanel.add(showTreeButton);
    }

}
