package com.raltetro.quasar.client.showcase.swing.embedding.dependent;

import com.raltetro.quasar.client.core.common.services.Service;

/**
 * The DependentWindowService defines the public interface to get and set the
 * value displayed in the window and to check if the window has been
 * deactivated with commit.
 */

public interface DependentWindowService extends Service
{
  /**
   * Returns the value displayed in the window.
   * 
   * @return the displayed value
   */
  public String getValue();

  /**
   * Sets the value displayed in the window.
   * 
   * @param value
   *          the value to be displayed
   */
  public void setValue(String value);

  /**
   * Checks if the window has been deactivated with commit.
   * 
   * @return true if the window has been deactivated with commit
   */
  public boolean isCommitted();
}
