/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

import java.util.ArrayList;
import java.util.List;

import org.wings.event.SInternalFrameEvent;
import org.wings.event.SInternalFrameListener;

/**
 * A window inside a frame, with a title and listeners for its closing.
 */
public class SInternalFrame extends SRootContainer {
  private String title;
  private final List listeners = new ArrayList();

  public void setTitle(String title) {
    this.title = title;
  }

  public void addInternalFrameListener(SInternalFrameListener listener) {
    listeners.add(listener);
  }

  /**
   * What a click on the window's close icon does: the listeners are told that it closed; it is
   * up to them to dispose the window.
   */
  public void close() {
    SInternalFrameEvent event = new SInternalFrameEvent(this, SInternalFrameEvent.INTERNAL_FRAME_CLOSED);
    Object[] current = listeners.toArray();
    for (int i = 0; i < current.length; i++) {
      ((SInternalFrameListener) current[i]).internalFrameClosed(event);
    }
  }

  /**
   * Takes the window out of its parent.
   */
  public void dispose() {
    setVisible(false);
    if (getParent() != null) {
      getParent().remove(this);
    }
  }
}
