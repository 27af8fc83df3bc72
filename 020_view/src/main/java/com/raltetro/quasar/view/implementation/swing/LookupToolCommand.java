package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.view.View;

import java.util.Iterator;

import javax.swing.JToolBar;

/**
 * The command to look up a registered view toolbar by name.
 */
class LookupToolCommand extends Command {

  //========================================================================
  // Instance Variables

  private final SwingViewContainer container;

  //========================================================================
  // Constuctors

  /**
   * Creates the specified view command.
   */
  LookupToolCommand(SwingViewContainer container, Symbol name) {
    super(name);
    this.container = container;
  }

  //========================================================================
  // Executing the Command

  /**
   * Returns the toolbar of the view tree of the "view" argument whose name
   * equals the "toolName" argument, or null if there is none.
   */
  public Object perform(Keywords arguments) {
    // Searches the toolbars of the whole tree under the view's root component. Every entry must be
    // a JToolBar; the first name match wins, and unnamed toolbars never match.
    Iterator tools = container.getAllViewTools(
      (View) ((View) arguments.getValue("view")).getRootComponent()).iterator();
    // A non-String "toolName" fails this cast; a missing one matches nothing.
    String toolName = (String) arguments.getValue("toolName");
    JToolBar toolBar = null;
    JToolBar candidate = null;
    String name = null;
    while (tools.hasNext()) {
      candidate = (JToolBar) tools.next();
      name = candidate.getName();
      if (name != null && name.equals(toolName)) {
        toolBar = candidate; 
        break;
      }
    }
    return toolBar;
  }
}
