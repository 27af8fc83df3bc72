/*
 * Shows a label/value array as a two-column form. buildInfo makes one label and one text field per
 * pair and keeps the fields in order. setInfo later rewrites those fields from a fresh array of
 * the same shape.
 */
package com.raltetro.quasar.servermonitor.explorer;

import com.raltetro.quasar.view.implementation.swing.ViewPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**	The panel implementation. */
	
class MonitorViewPanel extends ViewPanel	{
	/**
	 * Value fields in row order; setInfo finds each one by its pair number.
	 */
	ArrayList				mTextFields = new ArrayList();
	
	public MonitorViewPanel()	{
		}

	/**	Build up the info display.	*/
	void buildInfo(Object[] info)	{
		// Labels are at even indices and values at odd ones, so the array length must be even.
		int							len = info.length;
		GridBagLayout				layout = new GridBagLayout();
		GridBagConstraints			constraints = new GridBagConstraints();
		constraints.insets = new Insets(5,5,0,5);
		constraints.anchor = GridBagConstraints.WEST;
		setLayout(layout);
		// This filler sits in column 0 at row len and carries all the vertical weight, so it
		// absorbs the spare height.
		add(new JPanel(),new GridBagConstraints(0,len,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.VERTICAL,new Insets(0,0,0,0),0,0));
		for (int i=0;i<len;i+=2)	{
			JLabel			label;
			JTextField		textField;
			constraints.gridwidth = 1;
			constraints.weightx = 0.0;
			constraints.fill = GridBagConstraints.NONE;
			add(label = new JLabel(),constraints);
			label.setText((String)info[i]);
			// REMAINDER ends the grid row after the field, so the next label starts a new row.
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			add(textField = new JTextField(),constraints);
			textField.setText(info[i + 1].toString());
			mTextFields.add(textField);
			}
		}

	/**	Set up direct from info.	*/
	void setInfo(Object[] info)	{
		// Example: {"Sessions", 3, "Users", 2} gives len 2, so field 0 shows "3" and field 1 shows
		// "2". The array may hold no more pairs than buildInfo made fields.
		int						len = info.length / 2;
		for (int i=0;i<len;i++)	{
			((JTextField)mTextFields.get(i)).setText(info[i * 2 + 1].toString());
			}
		}
	}
