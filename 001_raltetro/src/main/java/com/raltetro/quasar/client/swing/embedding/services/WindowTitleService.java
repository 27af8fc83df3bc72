package com.raltetro.quasar.client.swing.embedding.services;

import com.raltetro.quasar.client.core.common.services.Service;

import java.awt.Image;

/**
 * Interface for the window title service dialogs implement.
 */
public interface WindowTitleService extends Service
{
  /**
   * Sets the text for the title of the attached Window.
   *
   * @param text
   */
  void setWindowTitle(String text);

  /**
   * Sets the icon for the attached Window.
   *
   * @param icon
   */
  void setWindowIcon(Image icon);
}
