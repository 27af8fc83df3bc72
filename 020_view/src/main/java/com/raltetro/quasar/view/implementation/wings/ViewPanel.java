package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.view.View;

import org.wings.SPanel;

/**
 * A wingS panel that belongs to a view. WingsViewVisualizer makes one from the class named by
 * its "wingsPanel" argument and hands it the view; panels made for a view get it at construction.
 */
public class ViewPanel extends SPanel implements WingsViewWidget {

  private View view = null;

  public ViewPanel() {
    super();
  }

  public ViewPanel(View aView) {
    super();
    view = aView;
  }

  public final View getView() {
    return view;
  }

  public final void setView(View aView) {
    view = aView;
  }
}
