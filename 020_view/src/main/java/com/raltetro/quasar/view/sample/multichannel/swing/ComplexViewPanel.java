/*
 * Lays out the Swing panel for the sample complex view. A title label and two text fields sit on
 * top, a two-panel grid of simple view panels fills the center, and three buttons sit at the
 * bottom. jbInit builds and names the components once, from the constructor, and the getters hand
 * out the label, the fields and the three SimpleViewPanel instances. One simple view panel is
 * nested inside another, in the same way ServerComplexView nests ServerSimpleView1 under
 * SimpleView.
 */
package com.raltetro.quasar.view.sample.multichannel.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class ComplexViewPanel extends JPanel {
	/**
	 * All child components are created here in field initializers, so they already exist when the
	 * constructor calls jbInit.
	 */
	BorderLayout borderLayout1 = new BorderLayout();
	TitledBorder titledBorder1;
	JPanel jPanel2 = new JPanel();
	GridLayout gridLayout2 = new GridLayout();
	SimpleViewPanel simpleViewPanel1 = new SimpleViewPanel();
	SimpleViewPanel simpleViewPanel2 = new SimpleViewPanel();
	SimpleViewPanel simpleViewPanel3 = new SimpleViewPanel();
	JPanel jPanel3 = new JPanel();
	JButton bindButton = new JButton();
	JButton unbindButton = new JButton();
	JButton revertButton = new JButton();
	JPanel jPanel1 = new JPanel();
	GridLayout gridLayout1 = new GridLayout();
	JLabel jLabel1 = new JLabel();
	JPanel jPanel4 = new JPanel();
	JTextField jTextField1 = new JTextField();
	JTextField jTextField2 = new JTextField();
    GridLayout gridLayout3 = new GridLayout();
	
	/**
	 * An exception from jbInit is printed and swallowed, which can leave the panel partly built.
	 */
	public ComplexViewPanel() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The titled border is created here rather than in a field initializer. The north panel stacks
	 * the label above a second grid that holds the two text fields side by side.
	 */
	private void jbInit() throws Exception {
		titledBorder1 = new TitledBorder("Test");
		this.setLayout(borderLayout1);
		this.setBorder(titledBorder1);
		this.setPreferredSize(new Dimension(700, 300));
		this.setName("complexViewPanel");
		jPanel2.setLayout(gridLayout2);
		gridLayout2.setColumns(2);
		gridLayout2.setHgap(5);
		borderLayout1.setVgap(10);
		// The three bottom buttons cannot take focus by request.
		bindButton.setRequestFocusEnabled(false);
		unbindButton.setRequestFocusEnabled(false);
		revertButton.setRequestFocusEnabled(false);
		jPanel1.setLayout(gridLayout1);
		jPanel1.setName("subPanel1");
		gridLayout1.setRows(2);
		gridLayout1.setColumns(1);
		gridLayout1.setHgap(5);
		gridLayout1.setVgap(5);
		jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText("Demo");
		jLabel1.setName("complexViewLabel");
		jPanel4.setLayout(gridLayout3);
		gridLayout3.setColumns(2);
		gridLayout3.setHgap(5);
		// The right text field is disabled, so only the left one accepts input.
		jTextField2.setEnabled(false);
		this.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(simpleViewPanel1, null);
		// simpleViewPanel3 is placed inside simpleViewPanel1 rather than in the grid, so the
		// center grid holds only two panels.
		simpleViewPanel1.add(simpleViewPanel3, BorderLayout.CENTER);
		jPanel2.add(simpleViewPanel2, null);
		this.add(jPanel3, BorderLayout.SOUTH);
		jPanel3.add(bindButton, null);
		jPanel3.add(unbindButton, null);
		jPanel3.add(revertButton, null);
		this.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(jLabel1, null);
		jPanel1.add(jPanel4, null);
		jPanel4.add(jTextField1, null);
		jPanel4.add(jTextField2, null);
	}

	public JLabel getTitleField() {
		return jLabel1;
	}
	public JTextField getLeftField() {
		return jTextField1;
	}
	public JTextField getRightField() {
		return jTextField2;
	}

	/**
	 * Returns the outer left panel. getSimpleView1Panel returns the panel nested inside it, and
	 * getSimpleView2Panel returns the right grid cell.
	 */
	public SimpleViewPanel getSimpleViewPanel() {
		return simpleViewPanel1;
	}
	public SimpleViewPanel getSimpleView1Panel() {
		return simpleViewPanel3;
	}
	public SimpleViewPanel getSimpleView2Panel() {
		return simpleViewPanel2;
	}
}
