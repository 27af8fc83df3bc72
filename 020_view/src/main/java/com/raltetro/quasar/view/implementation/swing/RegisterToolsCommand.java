package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.util.Assertion;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * The command to register a view's tools with the container.
 */
class RegisterToolsCommand extends Command {

  //========================================================================
  // Instance Variables

  private final SwingViewContainer container;

  //========================================================================
  // Constuctors

  /**
   * Creates the specified view command.
   */
  RegisterToolsCommand(SwingViewContainer container, Symbol name) {
    super(name);
    this.container = container;
  }

  //========================================================================
  // Executing the Command

  /**
   * Registers the tools in the event dispatch thread.
   */
  public Object perform(final Keywords arguments) {
    // On the event thread registerTools runs directly, since invokeAndWait must not be called from
    // it. Elsewhere the caller waits until the tool container has been updated.
    if (SwingUtilities.isEventDispatchThread()) {
      container.registerTools(arguments);
    }
    else try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          container.registerTools(arguments);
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
