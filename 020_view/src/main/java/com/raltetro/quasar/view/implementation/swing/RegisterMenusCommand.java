package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.util.Assertion;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * The command to register a view's menus with the container.
 */
class RegisterMenusCommand extends Command {

  //========================================================================
  // Instance Variables

  final SwingViewContainer container;

  //========================================================================
  // Constuctors

  /**
   * Creates the specified view command.
   */
  RegisterMenusCommand(SwingViewContainer container, Symbol name) {
    super(name);
    this.container = container;
  }

  //========================================================================
  // Executing the Command

  /**
   * Registers the menus in the event dispatch thread.
   */
  public Object perform(final Keywords arguments) {
    // On the event thread registerMenus runs directly, since invokeAndWait must not be called from
    // it. Elsewhere the caller waits until the menubar has been updated.
    if (SwingUtilities.isEventDispatchThread()) {
      container.registerMenus(arguments);
    }
    else try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          container.registerMenus(arguments);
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
