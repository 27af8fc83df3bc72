/*
 * Provides the view for the structured dialog: a nested content panel holding a button and a
 * message label. The constructor calls initComponents to create the components. The getters let
 * the presentation set the label text and attach a listener to the button. The label starts empty
 * until the presentation fills it.
 */
package com.raltetro.quasar.client.showcase.swing.dialogs.structured;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StructuredDialogPanel extends JPanel {

  private JPanel contentPanel;
  private JLabel messageLabel;
  private JButton changeButton;

  public StructuredDialogPanel() {
    initComponents();
  }

  public JPanel getContentPanel() {
    return this.contentPanel;
  }

  public JLabel getMessageLabel() {
    return this.messageLabel;
  }

  public JButton getChangeButton() {
    return this.changeButton;
  }

  /**
   * Calling this a second time replaces all three fields with new components and adds another
   * content panel to this panel.
   */
  public void initComponents() {
    this.contentPanel = new JPanel();
    this.messageLabel = new JLabel();
    this.changeButton = new JButton();

    setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));

    this.contentPanel.setLayout(new FlowLayout());
    add(this.contentPanel);

    this.changeButton.setText("change message");
    // The button is added first, so the flow layout places it to the left of the label.
    this.contentPanel.add(this.changeButton);
    this.contentPanel.add(this.messageLabel);
  }

}
