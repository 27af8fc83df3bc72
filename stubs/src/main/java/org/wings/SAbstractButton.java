/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A clickable widget with a text and icons. A click fires an ActionEvent whose action command is
 * the button's text.
 */
public abstract class SAbstractButton extends SComponent {
  private String text;
  private SIcon icon;
  private SIcon disabledIcon;
  private final List listeners = new ArrayList();

  protected SAbstractButton() {
  }

  protected SAbstractButton(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setIcon(SIcon icon) {
    this.icon = icon;
  }

  public void setDisabledIcon(SIcon icon) {
    disabledIcon = icon;
  }

  public void addActionListener(ActionListener listener) {
    listeners.add(listener);
  }

  public void removeActionListener(ActionListener listener) {
    listeners.remove(listener);
  }

  /**
   * What wingS does when a request carries a click on this button: nothing if the button is
   * disabled or hidden, otherwise every action listener is told.
   */
  public void doClick() {
    if (!isEnabled() || !isVisible()) {
      return;
    }
    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText());
    Object[] current = listeners.toArray();
    for (int i = 0; i < current.length; i++) {
      ((ActionListener) current[i]).actionPerformed(event);
    }
  }
}
