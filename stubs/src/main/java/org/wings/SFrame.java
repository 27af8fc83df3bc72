/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

/**
 * A top level window: one page of the session. A shown frame is one of its session's frames;
 * the first of them is the session's root frame.
 */
public class SFrame extends SRootContainer {
  /**
   * A new frame is hidden until it is shown.
   */
  public SFrame() {
    super.setVisible(false);
  }

  public SFrame getParentFrame() {
    return this;
  }

  public void setVisible(boolean visible) {
    super.setVisible(visible);
    if (getSession() != null) {
      if (visible) {
        getSession().addFrame(this);
      } else {
        getSession().removeFrame(this);
      }
    }
  }

  public void show() {
    setVisible(true);
  }

  public void hide() {
    setVisible(false);
  }
}
