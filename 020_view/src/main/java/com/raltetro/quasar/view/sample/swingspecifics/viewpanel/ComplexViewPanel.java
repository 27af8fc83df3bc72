/*
 * A Swing panel for the complex demo. A title label and two text fields (the second one disabled)
 * sit at the top, two SimpleViewPanels sit side by side in the center with a third nested in the
 * first one's center, and three buttons sit below. Each SimpleViewPanel is assigned a view class
 * and a visualizer class by name. Getters expose the label, the fields and the nested panels.
 */
package com.raltetro.quasar.view.sample.swingspecifics.viewpanel;

import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewManager;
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
   * Field initializers run after super(...) returns and in declaration order. This line must
   * therefore stay above the SimpleViewPanel fields, which read its value.
   */
  ViewManager viewManager = getViewManager();
  BorderLayout borderLayout1 = new BorderLayout();
  TitledBorder titledBorder1;
  JPanel jPanel2 = new JPanel();
  GridLayout gridLayout2 = new GridLayout();
  SimpleViewPanel simpleViewPanel1 = new SimpleViewPanel(viewManager);
  SimpleViewPanel simpleViewPanel2 = new SimpleViewPanel(viewManager);
  SimpleViewPanel simpleViewPanel3 = new SimpleViewPanel(viewManager);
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

  public ComplexViewPanel(ViewManager viewManager) {
    super(viewManager);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public ComplexViewPanel(View view, ViewManager viewManager) {
    super(view, viewManager);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder("");
    this.setLayout(borderLayout1);
    this.setBorder(titledBorder1);
    this.setPreferredSize(new Dimension(700, 300));
    jPanel2.setLayout(gridLayout2);
    gridLayout2.setColumns(2);
    gridLayout2.setHgap(5);
    borderLayout1.setVgap(10);
    // setRequestFocusEnabled(false) stops a mouse click from moving focus to the button, so focus
    // stays in the text fields.
    bindButton.setRequestFocusEnabled(false);
    unbindButton.setRequestFocusEnabled(false);
    revertButton.setRequestFocusEnabled(false);
    jPanel1.setLayout(gridLayout1);
    // Two rows: the title label above a row of the two text fields.
    gridLayout1.setRows(2);
    gridLayout1.setColumns(1);
    gridLayout1.setHgap(5);
    gridLayout1.setVgap(5);
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 16));
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setText("Demo");
    jPanel4.setLayout(gridLayout3);
    gridLayout3.setColumns(2);
    gridLayout3.setHgap(5);
    jTextField2.setEnabled(false);
    this.add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(simpleViewPanel1, null);
    // simpleViewPanel3 goes into the free center of simpleViewPanel1, below that panel's own text
    // field.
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
    // The numbering does not line up: panel 1 gets SimpleView, panel 2 gets SimpleView2, and panel
    // 3 gets SimpleView1, each with its matching visualizer.
    simpleViewPanel1.setViewClass("com.raltetro.quasar.view.sample.swingspecifics.viewpanel.SimpleView");
    simpleViewPanel2.setViewClass("com.raltetro.quasar.view.sample.swingspecifics.viewpanel.SimpleView2");
    simpleViewPanel3.setViewClass("com.raltetro.quasar.view.sample.swingspecifics.viewpanel.SimpleView1");
    simpleViewPanel1.setViewVisualizerClass("com.raltetro.quasar.view.sample.swingspecifics.viewpanel.SwingSimpleViewVisualizer");
    simpleViewPanel3.setViewVisualizerClass("com.raltetro.quasar.view.sample.swingspecifics.viewpanel.SwingSimpleViewVisualizer1");
    simpleViewPanel2.setViewVisualizerClass("com.raltetro.quasar.view.sample.swingspecifics.viewpanel.SwingSimpleViewVisualizer2");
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
   * Returns simpleViewPanel3, the nested panel that is assigned SimpleView1.
   */
  public SimpleViewPanel getSimpleView1Panel() {
    return simpleViewPanel3;
  }

  public SimpleViewPanel getSimpleView2Panel() {
    return simpleViewPanel2;
  }
}
