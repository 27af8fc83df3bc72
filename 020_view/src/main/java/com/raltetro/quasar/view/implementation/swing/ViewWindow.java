/*
 * A JFrame that starts at 830 by 530 pixels, with a BorderLayout content pane holding an optional
 * menu bar, an optional left-aligned tool panel at the north and an always-present BlockingPanel
 * in the centre. Closing the frame does nothing by itself, so listeners decide whether it is
 * disposed. Any exception during construction is only traced through Debug, leaving a partly built
 * window.
 */
package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class ViewWindow extends JFrame {
  private JMenuBar menuBar = null;
  private JPanel toolContainer = null;
  private BlockingPanel blockingPanel = new BlockingPanel();

  public ViewWindow() {
    this(true, true);
  }
  
  public ViewWindow(boolean hasMenuBar, boolean hasToolContainer) {
    super();
    try {
      // Assumes the frame's content pane is a JPanel.
      JPanel contentPane = (JPanel)this.getContentPane();
      this.setSize(new Dimension(830, 530));
      contentPane.setLayout(new BorderLayout());
      if (hasMenuBar) {
        menuBar = new JMenuBar();
        this.setJMenuBar(menuBar);
      }
      if (hasToolContainer) {
        toolContainer = new JPanel();
        toolContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
        contentPane.add(toolContainer, BorderLayout.NORTH);
      }
      contentPane.add(blockingPanel, BorderLayout.CENTER);
      // With DO_NOTHING_ON_CLOSE, a close request only reaches windowClosing listeners, which must
      // call dispose themselves.
      this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      } catch(Exception e) {
        if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.LOW)) {
          Debug.trace("com.raltetro.quasar.view", "Creating " + this + " failed");
        }
        if (Debug.isTraced("com.raltetro.quasar.view", TraceLevel.FULL)) {
          e.printStackTrace(Debug.getPrintStream());
        }
      }
  }
  
  public final BlockingPanel getBlockingPanel() {
    return blockingPanel;
  }
  
  /**
   * Null when the window was built without a menu bar; the tool container getter is likewise null
   * without a tool container.
   */
  public final JMenuBar getWindowMenuBar() {
    return menuBar;
  }
  
  public final JPanel getWindowToolContainer() {
    return toolContainer;
  }
}
