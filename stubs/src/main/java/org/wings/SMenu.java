/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu: a titled list of menu items.
 */
public class SMenu extends SMenuItem {
  private final List items = new ArrayList();

  public void add(SMenuItem item) {
    items.add(item);
  }

  public SComponent getMenuComponent(int index) {
    return (SComponent) items.get(index);
  }

  public int getMenuComponentCount() {
    return items.size();
  }
}
