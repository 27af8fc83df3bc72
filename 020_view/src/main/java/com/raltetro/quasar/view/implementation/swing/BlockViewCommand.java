package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.view.View;

/**
 * The command to stop processing events from a view.
 */
class BlockViewCommand extends Command {

  //========================================================================
  // Instance Variables

  private final SwingViewContainer container;

  //========================================================================
  // Constuctors

  /**
   * Creates the specified view command.
   */
  BlockViewCommand(SwingViewContainer container, Symbol name) {
    super(name);
    this.container = container;
  }

  //========================================================================
  // Executing the Command

  /**
   * Blocks the events of the view given as the "view" argument.
   */
  public Object perform(Keywords arguments) {
    // The "view" argument must be a View. The container's abstract blockViewEvents does the work,
    // and the result is always null.
    container.blockViewEvents((View) arguments.getValue("view"));
    return null;
  }
}
