/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

/**
 * Places the components of one container by the constraints they were added with.
 */
public interface SLayoutManager {
  void setContainer(SContainer container);

  SContainer getContainer();

  void addComponent(SComponent c, Object constraint, int index);

  void removeComponent(SComponent c);
}
