/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings.event;

import java.util.EventObject;

import org.wings.SInternalFrame;

/**
 * What happened to an internal frame.
 */
public class SInternalFrameEvent extends EventObject {
  public static final int INTERNAL_FRAME_CLOSED = 1;

  private final int id;

  public SInternalFrameEvent(SInternalFrame source, int id) {
    super(source);
    this.id = id;
  }

  public int getID() {
    return id;
  }
}
