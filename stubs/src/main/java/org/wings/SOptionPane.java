/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A dialog shown on top of a frame's content: a message, an optional input element and one
 * button per answer. A click on a button takes the dialog off the frame and hands the answer
 * (OK_ACTION, CANCEL_ACTION, YES_ACTION or NO_ACTION) as action command to the listener.
 */
public class SOptionPane extends SForm implements ActionListener {
  public static final String OK_ACTION = "OK";
  public static final String CANCEL_ACTION = "CANCEL";
  public static final String YES_ACTION = "YES";
  public static final String NO_ACTION = "NO";

  public static final int PLAIN_MESSAGE = -1;
  public static final int ERROR_MESSAGE = 0;
  public static final int INFORMATION_MESSAGE = 1;

  private final String title;
  private final int messageType;
  private final ActionListener listener;

  protected SOptionPane(Object message, String title, int messageType, SComponent inputElement,
      ActionListener listener, String[] answers) {
    this.title = title;
    this.messageType = messageType;
    this.listener = listener;
    add(message instanceof SComponent ? (SComponent) message : new SLabel(String.valueOf(message)));
    if (inputElement != null) {
      add(inputElement);
    }
    for (int i = 0; i < answers.length; i++) {
      SButton button = new SButton(answers[i]);
      button.addActionListener(this);
      add(button);
    }
  }

  /**
   * Shows the dialog in the parent's frame, or in the session's root frame without a parent.
   */
  protected void showIn(SComponent parent) {
    SFrame frame = (parent != null) ? parent.getParentFrame() : getSession().getRootFrame();
    frame.add(this);
  }

  /**
   * Called by the answer buttons.
   */
  public void actionPerformed(ActionEvent event) {
    getParent().remove(this);
    if (listener != null) {
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, event.getActionCommand()));
    }
  }

  public static void showMessageDialog(SComponent parent, Object message, String title) {
    showMessageDialog(parent, message, title, INFORMATION_MESSAGE, null);
  }

  public static void showMessageDialog(SComponent parent, Object message, String title,
      int messageType, ActionListener listener) {
    new SOptionPane(message, title, messageType, null, listener, new String[] {OK_ACTION}).showIn(parent);
  }

  public static void showConfirmDialog(SComponent parent, Object message, String title,
      ActionListener listener) {
    new SOptionPane(message, title, PLAIN_MESSAGE, null, listener,
        new String[] {YES_ACTION, NO_ACTION, CANCEL_ACTION}).showIn(parent);
  }

  public static void showInputDialog(SComponent parent, Object message, String title,
      SComponent inputElement, ActionListener listener) {
    new SOptionPane(message, title, PLAIN_MESSAGE, inputElement, listener,
        new String[] {OK_ACTION, CANCEL_ACTION}).showIn(parent);
  }
}
