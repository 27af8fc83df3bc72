/*
 * Lays out a Swing view panel with one text field across the top of a border layout, framed by a
 * titled border with an empty title. Each constructor hands its arguments to the superclass
 * ViewPanel and then runs the same setup, printing any exception instead of throwing it.
 */
package com.raltetro.quasar.view.sample.multichannel.swing;

import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.implementation.swing.SwingView;
import com.raltetro.quasar.view.implementation.swing.ViewPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SimpleViewPanel extends ViewPanel {
	BorderLayout borderLayout1 = new BorderLayout();
	JTextField jTextField1 = new JTextField();
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;

	/**
	 * A panel whose view and visualizer are made by the visualizer of the enclosing view.
	 */
	public SimpleViewPanel() {
		super();
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public SimpleViewPanel(ViewManager viewManager) {
		super(viewManager);
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public SimpleViewPanel(SwingView view, ViewManager viewManager) {
		super(view, viewManager);
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs after the field initializers, so the layout and text field it uses already exist; gaps
	 * are 10 pixels and the preferred size is 500 by 300.
	 */
	private void jbInit() throws Exception {
		titledBorder1 = new TitledBorder("");
		titledBorder2 = new TitledBorder("");
		this.setLayout(borderLayout1);
		this.setBorder(titledBorder2);
		this.setPreferredSize(new Dimension(500, 300));
		borderLayout1.setHgap(10);
		borderLayout1.setVgap(10);
		this.add(jTextField1, BorderLayout.NORTH);
	}
	
}
