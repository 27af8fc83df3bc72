package com.raltetro.quasar.client.swing.embedding.services;

import com.raltetro.quasar.client.core.common.services.Service;

import javax.swing.JComponent;

/**
 * Null is not a way to clear a representation: use clearVisualRepresentation.
 * AbstractVisualRepresentationService throws IllegalArgumentException on a null set.
 */
public interface VisualRepresentationService extends Service
{
  /**
   * Returns the visual representation provided by the parent dialog hierarchy
   * or <code>null</code> if there is none.
   */
  JComponent getParentVisualRepresentation();

  /**
   * Returns the current visual representation of the service.
   */
  JComponent getVisualRepresentation();

  /**
   * Sets the visual representation of the service.
   */
  void setVisualRepresentation(JComponent component);

  /**
   * Clears the visual representation of the service, i.e. it removes the
   * current visual representation.
   */
  void clearVisualRepresentation();
}
