/*
 * Builds the main view of DependentWindowDialog: an open button, a message label and a result
 * label in one row. The getters let the dialog attach its button listener and write the status
 * text and the result value. The panel keeps no state beyond these components.
 */
package com.raltetro.quasar.client.showcase.swing.embedding.dependent;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The main panel of the DependentWindowDialog.
 */
public class DependentWindowDialogPanel extends JPanel
{
  private JPanel contentPanel;
  private JLabel messageLabel;
  private JLabel resultLabel;
  private JButton openButton;

  /**
   * Creates the DependentWindowDialogPanel.
   */
  public DependentWindowDialogPanel()
  {
    initComponents();
  }

  public JPanel getContentPanel()
  {
    return contentPanel;
  }
  
  public JLabel getMessageLabel()
  {
    return messageLabel;
  }

  public JButton getOpenButton()
  {
    return openButton;
  }
  
  public JLabel getResultLabel()
  {
    return resultLabel;
  }
  
  /**
   * Each call creates new components and adds a further content panel, so the getters return only
   * the instances made by the latest call.
   */
  public void initComponents()
  {
    contentPanel = new JPanel();
    messageLabel = new JLabel();
    resultLabel = new JLabel();
    openButton = new JButton();
    // The outer flow is left-aligned with 10-pixel gaps. The inner panel keeps the default centred
    // flow.
    setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
    contentPanel.setLayout(new FlowLayout());
    add(contentPanel);

    openButton.setText("Zeige abhängiges Fenster an");
    // The order of adding sets the left-to-right order, so the message text appears directly
    // before the result value.
    contentPanel.add(openButton);
    contentPanel.add(messageLabel);
    contentPanel.add(resultLabel);
  }

}
