/*
 * Builds the editing window: a text field across the top row and the two buttons below it, placed
 * by a JGoodies FormLayout inside a bordered pane. The frame registers no listeners and holds no
 * state. DependentWindow reaches the field and buttons through the getters to attach handlers and
 * to read or set the value.
 */
package com.raltetro.quasar.client.showcase.swing.embedding.dependent;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DependentWindowFrame extends JFrame
{
  private JButton okButton;
  private JButton cancelButton;
  private JTextField resultValueField;
  private JPanel dialogPane;
  private JPanel contentPanel;

  /**
   * Creates the DependentWindowFrame.
   */
  public DependentWindowFrame()
  {
    initComponents();
  }

  public JButton getCancelButton()
  {
    return cancelButton;
  }
  
  public JButton getOkButton()
  {
    return okButton;
  }
  
  public JTextField getResultValueField()
  {
    return resultValueField;
  }

  public JPanel getContentPanel()
  {
    return contentPanel;
  }
  
  public void initComponents()
  {
    okButton = new JButton();
    cancelButton = new JButton();
    // The 30 columns set the field's preferred width, which decides the frame size when
    // DependentWindow calls pack.
    resultValueField = new JTextField(30);
    dialogPane = new JPanel();
    contentPanel = new JPanel();

    setTitle("Abhängiges Fenster");
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    dialogPane.setBorder(Borders.DIALOG_BORDER);

    // contentPanel
    dialogPane.setLayout(new BorderLayout());
    // Content sits in columns 2, 4 and 6 and rows 2 and 4, with 4dlu gaps around them. Only column
    // 2 grows, so extra width pushes the buttons to the right.
    FormLayout layout = new FormLayout(ColumnSpec.decodeSpecs("4dlu, pref:grow, 4dlu, pref, 4dlu, pref, 4dlu"),
        RowSpec.decodeSpecs("4dlu, pref, 4dlu, pref, 4dlu"));
    contentPanel.setLayout(layout);
    // Grouping columns 4 and 6 gives both buttons the width of the wider one.
    layout.setColumnGroups(new int[][]
    {
      {4, 6}});

    // Starting at column 2 with a span of 5, the field covers columns 2 to 6, including both
    // button columns.
    contentPanel.add(resultValueField, new CellConstraints(2, 2, 5, 1));

    okButton.setText("Übernehmen");
    contentPanel.add(okButton, new CellConstraints(4, 4));
    cancelButton.setText("Verwerfen");
    contentPanel.add(cancelButton, new CellConstraints(6, 4));
    dialogPane.add(contentPanel, BorderLayout.CENTER);
    contentPane.add(dialogPane, BorderLayout.CENTER);
  }

}
