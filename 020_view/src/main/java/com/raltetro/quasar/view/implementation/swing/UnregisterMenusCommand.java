package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.util.Assertion;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * The command to unregister a view's menus from the container.
 */
class UnregisterMenusCommand extends Command {

  //========================================================================
  // Instance Variables

  final SwingViewContainer container;

  //========================================================================
  // Constuctors

  /**
   * Creates the specified view command.
   */
  UnregisterMenusCommand(SwingViewContainer container, Symbol name) {
    super(name);
    this.container = container;
  }

  //========================================================================
  // Executing the Command

  /**
   * Unregisters the menus in the event dispatch thread.
   */
  public Object perform(final Keywords arguments) {
    // On the event thread unregisterMenus runs directly, since invokeAndWait must not be called
    // from it. Elsewhere the caller waits until the menus are removed and reinstalled.
    if (SwingUtilities.isEventDispatchThread()) {
      container.unregisterMenus(arguments);
    }
    else try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          container.unregisterMenus(arguments);
        }
      });
    }
    catch (InterruptedException exception) {
      Assertion.fail("Internal error detected");
    }
    catch (InvocationTargetException exception) {
      Assertion.fail("Internal error detected");
    }
    return null;
  }
}
