/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

import java.util.ArrayList;
import java.util.List;

/**
 * A component holding other components, each with the constraint it was added with. The layout
 * manager is told of every addition and removal.
 */
public class SContainer extends SComponent {
  private final List components = new ArrayList();
  private final List constraints = new ArrayList();
  private SLayoutManager layout;

  public SContainer() {
    setLayout(new SFlowLayout());
  }

  public SLayoutManager getLayout() {
    return layout;
  }

  /**
   * The components already held are handed to the new layout with their constraints.
   */
  public void setLayout(SLayoutManager layout) {
    if (this.layout != null) {
      for (int i = 0; i < components.size(); i++) {
        this.layout.removeComponent((SComponent) components.get(i));
      }
    }
    this.layout = layout;
    if (layout != null) {
      layout.setContainer(this);
      for (int i = 0; i < components.size(); i++) {
        layout.addComponent((SComponent) components.get(i), constraints.get(i), i);
      }
    }
  }

  public SComponent add(SComponent c) {
    return addComponent(c, null, -1);
  }

  public SComponent add(SComponent c, Object constraint) {
    return addComponent(c, constraint, -1);
  }

  public SComponent add(SComponent c, int index) {
    return addComponent(c, null, index);
  }

  /**
   * Adds the component at the index (-1: at the end), taking it from its former parent first.
   */
  public SComponent addComponent(SComponent c, Object constraint, int index) {
    if (c.getParent() != null) {
      c.getParent().remove(c);
    }
    if (index < 0 || index > components.size()) {
      index = components.size();
    }
    components.add(index, c);
    constraints.add(index, constraint);
    if (layout != null) {
      layout.addComponent(c, constraint, index);
    }
    c.setParent(this);
    return c;
  }

  public void remove(SComponent c) {
    removeComponent(c);
  }

  /**
   * @return false if the component is not held by this container
   */
  public boolean removeComponent(SComponent c) {
    int index = components.indexOf(c);
    if (index < 0) {
      return false;
    }
    components.remove(index);
    constraints.remove(index);
    if (layout != null) {
      layout.removeComponent(c);
    }
    c.setParent(null);
    return true;
  }

  public SComponent[] getComponents() {
    return (SComponent[]) components.toArray(new SComponent[components.size()]);
  }

  public int getComponentCount() {
    return components.size();
  }

  /**
   * @return the constraint the component at the index was added with
   */
  public Object getConstraintAt(int index) {
    return constraints.get(index);
  }
}
