package com.raltetro.quasar.client.swing.embedding.features;

import java.awt.Image;
import java.awt.Window;

/**
 * Interface that provides the Window used by the services of {@link WindowFeature}.
 */
public interface WindowResource
{
  /**
   * Sets the text for the title of the attached Window
   *
   * @param title
   */
  void setWindowTitle(String title);

  /**
   * Sets the icon for the attached Window
   *
   * @param icon
   */
  void setWindowIcon(Image icon);

  /**
   * Provides {@link WindowFeature} the owner Window of the embedding dialogs top visual representation. The visual representation has to
   * be set in the DialogCore of the embedding dialog at the VisualRepresentationService.
   *
   * @return the owner Window
   */
  Window getWindow();
}
