/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects the components of a session that changed since the last response.
 */
public class ReloadManager {
  private final Set dirty = new HashSet();

  public void reload(SComponent component, int aspect) {
    dirty.add(component);
  }

  /**
   * @return the components to render again (live: changes as components are marked or cleared)
   */
  public Set getDirtyResources() {
    return dirty;
  }

  /**
   * Called once a response has rendered the dirty components.
   */
  public void clear() {
    dirty.clear();
  }
}
