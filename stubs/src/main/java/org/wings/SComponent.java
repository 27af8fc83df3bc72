/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.wings.border.SBorder;
import org.wings.session.Session;
import org.wings.session.SessionManager;

/**
 * Base class of all widgets. A component belongs to the session that is current when it is
 * created, and to at most one parent container.
 */
public abstract class SComponent {
  private final Session session = SessionManager.getSession();
  private SContainer parent;
  private String name;
  private boolean enabled = true;
  private boolean visible = true;
  private Color background;
  private SBorder border;
  private final Map clientProperties = new HashMap();

  public Session getSession() {
    return session;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public SContainer getParent() {
    return parent;
  }

  /**
   * Set by the container that adds or removes this component.
   */
  protected void setParent(SContainer parent) {
    this.parent = parent;
  }

  /**
   * @return the frame this component is shown in, or null while it is not inside one
   */
  public SFrame getParentFrame() {
    return parent == null ? null : parent.getParentFrame();
  }

  public Object getClientProperty(Object key) {
    return clientProperties.get(key);
  }

  /**
   * A null value removes the property.
   */
  public void putClientProperty(Object key, Object value) {
    if (value == null) {
      clientProperties.remove(key);
    } else {
      clientProperties.put(key, value);
    }
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setBackground(Color background) {
    this.background = background;
  }

  public void setBorder(SBorder border) {
    this.border = border;
  }

  /**
   * Marks this component dirty in its session's reload manager, so the next response renders it
   * again.
   *
   * @param aspect what to reload (1: the code of the component)
   */
  public void reload(int aspect) {
    if (session != null) {
      session.getReloadManager().reload(this, aspect);
    }
  }
}
