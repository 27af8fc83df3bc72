/*
 * Builds the Swing form of the hello world example: a grid-bag content panel with a name label, a
 * name text field and a greeting label in the center, and a right-aligned panel holding the hello
 * button at the bottom. The constructor builds the whole tree at once through initialize, whose
 * getters create each part on first call and cache it in a field. The public getters hand out the
 * same cached text field, greeting label and button that sit in the layout, so presentations can
 * bind them to data values and to the greeting command.
 */
package com.raltetro.quasar.client.showcase.swing.allinone.helloworld;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This panel represents the presentation of the hello world example (in simple
 * swing).
 * 
 */
public class HelloWorldPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  private JPanel buttonPanel = null;

  private JButton helloButton = null;

  private JPanel contentPanel = null;

  private JLabel nameLabel = null;

  private JLabel greetingLabel = null;

  private JTextField nameTextField = null;

  /**
   * This is the default constructor
   */
  public HelloWorldPanel() {
    super();
    initialize();
  }

  /**
   * This method initializes this class
   */
  private void initialize() {
    this.setSize(300, 200);
    this.setLayout(new BorderLayout());
    
    this.add(getButtonPanel(), BorderLayout.SOUTH);
    this.add(getContentPanel(), BorderLayout.CENTER);
  }

  /**
   * This method initializes buttonPanel
   * 
   * @return JPanel
   */
  private JPanel getButtonPanel() {
    if (buttonPanel == null) {
      FlowLayout flowLayout = new FlowLayout();
      flowLayout.setAlignment(FlowLayout.RIGHT);
      buttonPanel = new JPanel();
      buttonPanel.setLayout(flowLayout);
      buttonPanel.add(getHelloButton(), null);
    }
    return buttonPanel;
  }

  /**
   * This method initializes helloButton
   * 
   * @return JButton
   */
  public JButton getHelloButton() {
    // Because the button is created only once, every caller gets the instance already placed in
    // the button panel; creating a new one here would bind a button that is never shown.
    if (helloButton == null) {
      helloButton = new JButton();
      helloButton.setText("Say Hello");
    }
    return helloButton;
  }

  /**
   * This method initializes contentPanel
   * 
   * @return JPanel
   */
  private JPanel getContentPanel() {
    if (contentPanel == null) {
      GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.fill = GridBagConstraints.BOTH;
      gridBagConstraints2.gridx = 1;
      gridBagConstraints2.gridy = 2;
      // Only the text field gets horizontal weight, so on row 2 it takes all extra width while the
      // name label in column 0 keeps its preferred size.
      gridBagConstraints2.weightx = 1.0;
      gridBagConstraints2.insets = new Insets(3, 3, 3, 3);
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      // The greeting label spans both columns on row 3, below the name row, and stays empty until
      // a greeting text is set on it.
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.gridx = 0;
      GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
      gridBagConstraints1.gridy = 2;
      gridBagConstraints1.gridx = 0;
      nameLabel = new JLabel();
      nameLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
      nameLabel.setText("Dein Name");
      contentPanel = new JPanel();
      contentPanel.setLayout(new GridBagLayout());
      contentPanel.add(nameLabel, gridBagConstraints1);
      contentPanel.add(getGreetingLabel(), gridBagConstraints);
      contentPanel.add(getNameTextField(), gridBagConstraints2);
    }
    return contentPanel;
  }

  /**
   * This method initializes greetingLabel
   * 
   * @return JLabel
   */
  public JLabel getGreetingLabel() {
    if (greetingLabel == null) {
      greetingLabel = new JLabel();
      greetingLabel
          .setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
    }
    return greetingLabel;
  }

  /**
   * This method initializes nameTextField
   * 
   * @return JTextField
   */
  public JTextField getNameTextField() {
    if (nameTextField == null) {
      nameTextField = new JTextField();
    }
    return nameTextField;
  }

} // @jve:decl-index=0:visual-constraint="10,10"
