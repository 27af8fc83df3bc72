/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

/**
 * A layout that keeps its container and needs no bookkeeping of its own (flow, grid).
 */
public abstract class SAbstractLayoutManager implements SLayoutManager {
  private SContainer container;

  public SContainer getContainer() {
    return container;
  }

  public void setContainer(SContainer container) {
    this.container = container;
  }

  public void addComponent(SComponent c, Object constraint, int index) {
  }

  public void removeComponent(SComponent c) {
  }
}
