/*
 * Renders the task info that the server returns as rows, each a fixed label and a text field that
 * stretches horizontally, above an empty filler.
 */
package com.raltetro.quasar.servermonitor.explorer;

import com.raltetro.quasar.view.implementation.swing.ViewPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The graphical appearance of a task in the explorer.
 */
class TaskViewPanel extends ViewPanel
{
  public TaskViewPanel()
  {
  }
 
  /**
   * Entries at even indexes must be String labels, and each must be followed by a value whose
   * toString fills the field; an odd length fails when it reads index + 1.
   */
  void setInfo(Object info[])
  {
    int length = info.length;
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    c.insets = new Insets(5, 5, 0, 5);
    c.anchor = GridBagConstraints.WEST;

    setLayout(gridbag);

    // Placed at row length, below the pair rows, this filler's vertical weight soaks up the extra
    // height; for four entries the rows are 0 and 1 and the filler is at row 4.
    add(new JPanel(), new GridBagConstraints(0,length,1,1,0.0,1.0,
                                                                                    GridBagConstraints.WEST,
                                                                                    GridBagConstraints.VERTICAL,
                                                                                    new Insets(0, 0, 0, 0),0, 0));

    for(int index = 0 ; index < length ; index += 2)
    {
      c.gridwidth = 1;
      c.weightx = 0.0;
      c.fill = GridBagConstraints.NONE;

      JLabel label;

      add(label = new JLabel(), c);
      label.setText((String)info[index]);

      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;

      JTextField textField;

      add(textField = new JTextField(), c);
      textField.setText(info[index + 1].toString());
    }
  }
}
