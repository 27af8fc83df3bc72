/*
 * Lays out the demo view's Swing panel: a bold "Demo 4" title and two text fields at the top,
 * three SimpleViewPanels in the middle, and bind and unbind buttons at the bottom. Both
 * constructors create the components in field initializers and then arrange them in jbInit.
 * ComplexView reaches them through the getters and the package-visible button fields.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.implementation.swing.SwingView;
import com.raltetro.quasar.view.implementation.swing.ViewPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class ComplexViewPanel extends ViewPanel {
	/**
	 * Initialized after the superclass constructor returns, so it holds whatever getViewManager
	 * gives at that point, and the three sub-panels below are created with that value.
	 */
	ViewManager viewManager = getViewManager(); 
	BorderLayout borderLayout1 = new BorderLayout();
	TitledBorder titledBorder1;
	JPanel jPanel2 = new JPanel();
	GridLayout gridLayout2 = new GridLayout();
	/**
	 * The third of these sub-panels ends up nested inside the first; see jbInit.
	 */
	SimpleViewPanel simpleViewPanel1 = new SimpleViewPanel(viewManager);
	SimpleViewPanel simpleViewPanel2 = new SimpleViewPanel(viewManager);
	SimpleViewPanel simpleViewPanel3 = new SimpleViewPanel(viewManager);
	JPanel jPanel3 = new JPanel();
	JButton bindButton = new JButton();
	JButton unbindButton = new JButton();
	JPanel jPanel1 = new JPanel();
	GridLayout gridLayout1 = new GridLayout();
	JLabel jLabel1 = new JLabel();
	JPanel jPanel4 = new JPanel();
	JTextField jTextField1 = new JTextField();
	JTextField jTextField2 = new JTextField();
	GridLayout gridLayout3 = new GridLayout();

	/**
	 * Any exception from jbInit is printed and swallowed, leaving the panel only partly arranged.
	 */
	public ComplexViewPanel(ViewManager viewManager) {
		super(viewManager);
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

    public ComplexViewPanel(SwingView view, ViewManager viewManager) {
        super(view, viewManager);
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * The center holds a two-column grid of simpleViewPanel1 and simpleViewPanel2, with
     * simpleViewPanel3 placed in the center of simpleViewPanel1. The north holds a two-row grid:
     * the title, then a two-column row of text fields, of which the right one is disabled. The
     * buttons get placeholder texts and do not take focus on request.
     */
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder("");
        this.setLayout(borderLayout1);
        this.setBorder(titledBorder1);
        this.setPreferredSize(new Dimension(700, 300));
        jPanel2.setLayout(gridLayout2);
        gridLayout2.setColumns(2);
        gridLayout2.setHgap(5);
        borderLayout1.setVgap(10);
        bindButton.setRequestFocusEnabled(false);
        bindButton.setText("jButton1");
        unbindButton.setRequestFocusEnabled(false);
        unbindButton.setText("jButton2");
        jPanel1.setLayout(gridLayout1);
        gridLayout1.setRows(2);
        gridLayout1.setColumns(1);
        gridLayout1.setHgap(5);
        gridLayout1.setVgap(5);
        jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 16));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Demo 4");
        jPanel4.setLayout(gridLayout3);
        gridLayout3.setColumns(2);
        gridLayout3.setHgap(5);
        jTextField2.setEnabled(false);
        this.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(simpleViewPanel1, null);
        simpleViewPanel1.add(simpleViewPanel3, BorderLayout.CENTER);
        jPanel2.add(simpleViewPanel2, null);
        this.add(jPanel3,  BorderLayout.SOUTH);
        jPanel3.add(bindButton, null);
        jPanel3.add(unbindButton, null);
        this.add(jPanel1,  BorderLayout.NORTH);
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

    public SimpleViewPanel getSimpleViewPanel() {
    	return simpleViewPanel1;
    }

    /**
     * Returns the panel nested inside simpleViewPanel1, which ComplexView uses for its SimpleView1
     * subview.
     */
    public SimpleViewPanel getSimpleView1Panel() {
    	return simpleViewPanel3;
    }

    /**
     * Returns the second top-level sub-panel, simpleViewPanel2, not the third field.
     */
    public SimpleViewPanel getSimpleView2Panel() {
    	return simpleViewPanel2;
    }

}
