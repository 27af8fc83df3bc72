package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.view.View;

import java.util.Iterator;

import javax.swing.JMenu;

/**
 * The command to look up a registered view menu by name.
 */
class LookupMenuCommand extends Command {

  //========================================================================
  // Instance Variables

  private final SwingViewContainer container;

  //========================================================================
  // Constuctors

  /**
   * Creates the specified view command.
   */
  LookupMenuCommand(SwingViewContainer container, Symbol name) {
    super(name);
    this.container = container;
  }

  //========================================================================
  // Executing the Command

  /**
   * Returns the menu of the view tree of the "view" argument whose name
   * equals the "menuName" argument, or null if there is none.
   */
  public Object perform(Keywords arguments) {
    // Searches the menus of the whole tree under the view's root component, not only the given
    // view. Every entry must be a JMenu; the first name match in aggregate order wins, and unnamed
    // menus never match.
    Iterator menus = container.getAllViewMenus(
      (View) ((View) arguments.getValue("view")).getRootComponent()).iterator();
    JMenu menu = null;
    JMenu candidate = null;
    String name = null;
    while (menus.hasNext()) {
      candidate = (JMenu) menus.next();
      name = candidate.getName();
      if (name != null && name.equals(arguments.getValue("menuName"))) {
        menu = candidate; 
        break;
      }
    }
    return menu;
  }
}
