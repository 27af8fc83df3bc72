/*
 * A Swing panel with one text field at the top of a BorderLayout that has 10-pixel gaps. Its
 * center is left free so another panel can be nested there. Both constructors pass their arguments
 * to ViewPanel and then build this layout.
 */
package com.raltetro.quasar.view.sample.swingspecifics.swingview;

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

  public SimpleViewPanel(ViewManager viewManager) {
    super(viewManager);
    try {
      jbInit();
    }
    catch(Exception e) {
      // A layout failure is only printed. The panel is still created, possibly without its text
      // field.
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

  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder("");
    titledBorder2 = new TitledBorder("");
    this.setLayout(borderLayout1);
    this.setBorder(titledBorder2);
    this.setPreferredSize(new Dimension(500, 300));
    borderLayout1.setHgap(10);
    borderLayout1.setVgap(10);
    // Only NORTH is filled. CENTER stays empty, and ComplexViewPanel places a nested panel there.
    this.add(jTextField1, BorderLayout.NORTH);
  }
}
