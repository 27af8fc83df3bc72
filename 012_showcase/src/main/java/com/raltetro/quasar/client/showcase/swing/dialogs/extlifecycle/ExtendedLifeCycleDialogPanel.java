/*
 * Holds the checkbox that decides whether the extended life cycle dialog objects to deactivation.
 * The constructor calls initComponents, which nests a content panel inside this left-aligned flow
 * panel. The checkbox goes into that content panel, and the dialog reads it through
 * getRefuseCheckBox.
 */
package com.raltetro.quasar.client.showcase.swing.dialogs.extlifecycle;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ExtendedLifeCycleDialogPanel extends JPanel {

  private JPanel contentPanel;
  private JCheckBox refuseCheckBox;

  public ExtendedLifeCycleDialogPanel() {
    initComponents();
  }

  public JPanel getContentPanel() {
    return contentPanel;
  }

  public JCheckBox getRefuseCheckBox() {
    return refuseCheckBox;
  }

  /**
   * Initializes all components of this class.
   */
  public void initComponents() {
    this.contentPanel = new JPanel();
    this.refuseCheckBox = new JCheckBox();

    setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

    this.contentPanel.setLayout(new FlowLayout());
    add(this.contentPanel);

    this.refuseCheckBox.setText("Refuse to deactivate");
    // Because the box starts selected, the first deactivation attempt asks the user for
    // confirmation.
    this.refuseCheckBox.setSelected(true);
    this.contentPanel.add(this.refuseCheckBox);
  }
}
