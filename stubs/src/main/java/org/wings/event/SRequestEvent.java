/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings.event;

import java.util.EventObject;

/**
 * A stage of a request, fired by the session.
 */
public class SRequestEvent extends EventObject {
  /** The events of the request (clicks, selections, input) are about to be dispatched. */
  public static final int DISPATCH_START = 50002;
  /** The events are dispatched; the response is rendered next. */
  public static final int DISPATCH_DONE = 50003;

  private final int type;

  public SRequestEvent(Object source, int type) {
    super(source);
    this.type = type;
  }

  public int getType() {
    return type;
  }
}
