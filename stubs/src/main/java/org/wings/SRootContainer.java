/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

/**
 * A container with a content pane: the base of frames and internal frames.
 */
public abstract class SRootContainer extends SContainer {
  private final SContainer contentPane = new SPanel();

  protected SRootContainer() {
    add(contentPane);
  }

  public SContainer getContentPane() {
    return contentPane;
  }
}
