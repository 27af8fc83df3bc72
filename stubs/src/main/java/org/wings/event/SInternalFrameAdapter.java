/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings.event;

/**
 * An internal frame listener that does nothing; subclasses override what they need.
 */
public class SInternalFrameAdapter implements SInternalFrameListener {
  public void internalFrameClosed(SInternalFrameEvent event) {
  }
}
