package com.raltetro.quasar.client.swing.embedding.services;

import com.raltetro.quasar.client.core.common.services.Service;

/**
 * Interface for the pack service dialogs implement.
 */
public interface WindowPackService extends Service
{
  /**
   * method, that cause an immediate pack of the container hierarchy of the current dialog.
   */
  void requestPackWindow();
}
