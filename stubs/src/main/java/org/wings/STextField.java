/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

/**
 * A one line text input.
 */
public class STextField extends SComponent {
  private String text;

  public STextField() {
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
