/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Places at most one component in each region: "North", "South", "East", "West" and "Center"
 * (the region of a component added without a constraint). A component added to a taken region
 * replaces the former one there.
 */
public class SBorderLayout extends SAbstractLayoutManager {
  public static final String CENTER = "Center";

  private final Map regions = new HashMap(5);

  public void addComponent(SComponent c, Object constraint, int index) {
    regions.put(constraint == null ? CENTER : constraint, c);
  }

  public void removeComponent(SComponent c) {
    for (Iterator i = regions.values().iterator(); i.hasNext();) {
      if (i.next() == c) {
        i.remove();
      }
    }
  }

  /**
   * @return the component shown in the region, or null
   */
  public SComponent getComponent(String region) {
    return (SComponent) regions.get(region);
  }
}
