package com.raltetro.quasar.client.swing.embedding.services;

import com.raltetro.quasar.client.core.common.services.Service;

import java.awt.Window;

/**
 * Service, that returns the java.awt.Window of the current dialog. It is the window, the dialog created and set using setVisualRepresentation
 * on the parent VisualRepresentationService.
 */
public interface ParentWindowService extends Service
{
  /**
   * Returns the owner window of the dialog.
   *
   * @return the window
   */
  Window getWindow();
}
