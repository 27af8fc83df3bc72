/*
 * Builds the login window. A bordered grid holds the user label and field, the password label and
 * field, and an error label, above a row with Login and Reset buttons. Components are created
 * lazily by getters that build them on the first call and return the same instance afterwards. The
 * constructor calls initialize, which pulls in the whole component tree through getLoginPanel.
 * LoginDialog reads the fields and label and adds button listeners through the public getters.
 * Closing the window does nothing by itself.
 */
package com.raltetro.quasar.client.showcase.swing.login;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * LoginFrame class.
 */
public class LoginFrame extends JFrame {

	/**
	 * Serial UID.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These stay null until their getters, or getAttributesPanel for the labels, build them on
	 * first use.
	 */
	private JPanel loginPanel = null;
	private JPanel attributesPanel = null;
	private JPanel buttonPanel = null;
	private JButton loginButton = null;
	private JButton resetButton = null;
	private JLabel userLabel = null;
	private JTextField userTextField = null;
	private JLabel errorMessageLabel = null;

	public LoginFrame() {
		super();
		initialize();
	}

	/**
	 * This method initializes this.
	 * 
	 */
	private void initialize() {
		// A fixed size of 400 by 169 pixels is set instead of packing to the preferred size of the
		// contents.
		this.setSize(new Dimension(400, 169));
		this.setEnabled(true);
		// A close click does nothing here, so a window listener added by the owner decides what
		// closing means.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setContentPane(getLoginPanel());
		this.setTitle("Login");
	}

	/**
	 * This method initializes loginPanel.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getLoginPanel() {
		// The first call builds the panel with the grid in the centre and the buttons at the
		// bottom; later calls return the same panel.
		if (loginPanel == null) {
			loginPanel = new JPanel();
			loginPanel.setLayout(new BorderLayout());
			loginPanel.add(getAttributesPanel(), BorderLayout.CENTER);
			loginPanel.add(getButtonPanel(), BorderLayout.SOUTH);
		}
		return loginPanel;
	}

	/**
	 * Returns the message-label.
	 * @return the message-label
	 * 
	 */
	public JLabel getErrorMessageLabel() {
		// Unlike the other public getters, this has no lazy creation: it returns null until
		// getAttributesPanel has run, which the constructor ensures.
		return this.errorMessageLabel;
	}	
	
	/**
	 * Declared mid-class but built on first use like the others: passwordField by its getter, and
	 * paswordLabel inside getAttributesPanel.
	 */
	private JPasswordField passwordField = null;
	private JLabel paswordLabel = null;

	/**
	 * This method initializes AttributesPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getAttributesPanel() {
		// Grid cells: row 0 holds the user label (column 0) and field (column 1), and row 1 the
		// password label and field. Row 3 holds the error label in column 1. Row 2 stays empty and
		// so takes no height.
		if (attributesPanel == null) {
			
			GridBagConstraints passwordLabelConstraints = new GridBagConstraints();
			passwordLabelConstraints.gridx = 0;
			passwordLabelConstraints.gridy = 1;
			paswordLabel = new JLabel();
			paswordLabel.setText("Passwort");
			paswordLabel.setFont(new Font("Dialog", Font.BOLD, 14));
			GridBagConstraints passwordFieldConstraints = new GridBagConstraints();
			// Fill BOTH with weightx 1.0 lets the password field take all spare width in column 1.
			passwordFieldConstraints.fill = GridBagConstraints.BOTH;
			passwordFieldConstraints.gridy = 1;
			passwordFieldConstraints.weightx = 1.0;
			passwordFieldConstraints.insets = new Insets(3, 10, 3, 10);
			passwordFieldConstraints.gridx = 1;
			GridBagConstraints errorMessageConstraints = new GridBagConstraints();
			errorMessageConstraints.gridx = 1;
			// The error label sits under the fields in column 1, left-anchored and stretched
			// across that column.
			errorMessageConstraints.anchor = GridBagConstraints.WEST;
			errorMessageConstraints.insets = new Insets(3, 10, 3, 10);
			errorMessageConstraints.fill = GridBagConstraints.HORIZONTAL;
			errorMessageConstraints.gridy = 3;
			errorMessageLabel = new JLabel();
			GridBagConstraints userTextFieldConstraints = new GridBagConstraints();
			// Only the text fields carry weightx, so the label column keeps its preferred width
			// when the window widens.
			userTextFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			userTextFieldConstraints.gridy = 0;
			userTextFieldConstraints.weightx = 1.0;
			userTextFieldConstraints.insets = new Insets(3, 10, 3, 10);
			userTextFieldConstraints.gridx = 1;
			GridBagConstraints userLabelConstraints = new GridBagConstraints();
			userLabelConstraints.gridx = 0;
			userLabelConstraints.anchor = GridBagConstraints.WEST;
			userLabelConstraints.insets = new Insets(3, 10, 3, 10);
			userLabelConstraints.gridy = 0;
			userLabel = new JLabel();
			userLabel.setText("Benutzer");
			userLabel.setFont(new Font("Dialog", Font.BOLD, 14));
			attributesPanel = new JPanel();
			attributesPanel.setLayout(new GridBagLayout());
			attributesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			// The order of the add calls does not set positions in the grid; the gridx and gridy
			// constraints do.
			attributesPanel.add(userLabel, userLabelConstraints);
			attributesPanel.add(getUserTextField(), userTextFieldConstraints);
			attributesPanel.add(errorMessageLabel, errorMessageConstraints);
			attributesPanel.add(getPasswordField(), passwordFieldConstraints);
			attributesPanel.add(paswordLabel, passwordLabelConstraints);
		}
		return attributesPanel;
	}

	/**
	 * This method initializes buttonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			// Gives 30 pixels between the two buttons and 5 pixels above and below them.
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setVgap(5);
			flowLayout.setHgap(30);
			buttonPanel = new JPanel();
			buttonPanel.setLayout(flowLayout);
			buttonPanel.add(getLoginButton(), null);
			buttonPanel.add(getResetButton(), null);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes loginButton
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getLoginButton() {
		// Public and lazy, so LoginDialog gets the same button that is in the panel and can attach
		// its listener.
		if (loginButton == null) {
			loginButton = new JButton();
			loginButton.setText("Login");
		}
		return loginButton;
	}

	/**
	 * This method initializes resetButton
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getResetButton() {
		if (resetButton == null) {
			resetButton = new JButton();
			resetButton.setText("Reset");
		}
		return resetButton;
	}

	/**
	 * This method initializes userTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	public JTextField getUserTextField() {
		// Calling this before initialize would still return the instance later placed in the grid,
		// because creation happens only once.
		if (userTextField == null) {
			userTextField = new JTextField();
			userTextField.setFont(new Font("Dialog", Font.PLAIN, 12));
		}
		return userTextField;
	}
	/**
	 * This method initializes passwordField	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	public JPasswordField getPasswordField() {
		// LoginDialog reads this field through getPassword and clears it with setText("") on
		// reset.
		if (passwordField == null) {
			passwordField = new JPasswordField();
			passwordField.setFont(new Font("Dialog", Font.PLAIN, 12));
		}
		return passwordField;
	}

}
