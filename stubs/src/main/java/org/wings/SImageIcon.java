/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

import javax.swing.ImageIcon;

/**
 * An icon made of a Swing image icon.
 */
public class SImageIcon implements SIcon {
  private final ImageIcon image;

  public SImageIcon(ImageIcon image) {
    this.image = image;
  }
}
