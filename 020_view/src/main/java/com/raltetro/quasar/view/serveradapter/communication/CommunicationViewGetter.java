package com.raltetro.quasar.view.serveradapter.communication;

import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.communication.RemoteCommandController;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.server.ViewGetter;
import com.raltetro.quasar.view.server.ViewServer;

import java.io.Serializable;


/**
 * Provides views of a view server as remote command controllers.
 */
public class CommunicationViewGetter implements ViewGetter {

  /**
   * Creates a remote command controller for the given view.
   */
  public CommandController getView(ViewServer viewServer,
                                   Serializable viewID) {
    RemoteCommandController controller = null;
    // Stays null if makeCommandController throws, so null is returned whenever Assertion.fail
    // returns normally.
    try {
      // construct the controller
      controller = (RemoteCommandController) viewServer.getViewServerManager().getDelegate().
        makeCommandController(standardRemoteCommandControllerClass == null ? (standardRemoteCommandControllerClass = loadClass("com.raltetro.quasar.component.communication.StandardRemoteCommandController")) : standardRemoteCommandControllerClass,
                              new Keywords("commands", viewServer.getViewCommands(),
                                          "originalController", viewID,
                                          "leadManager", Boolean.FALSE));
    }
    catch (ComponentException e) {
      Assertion.fail("Internal error detected");
    }
    return controller;
  }

  public void releaseView(ViewServer viewServer,
                          CommandController view) {
    try {
      // An empty Keywords shuts the view down with no options.
      view.shutdown(new Keywords());
    }
    catch (ComponentException e) {
      Assertion.fail("Shutdown of " + view + " failed due to " + e);
    }
  }

  /**
   * Loaded on the first getView call and reused after that. There is no locking, so concurrent
   * first calls may each load it.
   */
  static Class standardRemoteCommandControllerClass;
  
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // Turns the checked exception into an Error so getView need not declare it; the original
      // message is kept.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
