package com.raltetro.quasar.view.sample.multichannel;

import com.raltetro.quasar.view.ViewVisualizer;

/**
 * An open visualizer extension interface of explicit
 * interest.
 */
public interface ComplexViewVisualizer extends ViewVisualizer {
  /**
   * Writes the values shown back into the bound object. ComplexView's "save" command casts its
   * visualizer to this type.
   */
  public void updateObject();
}
