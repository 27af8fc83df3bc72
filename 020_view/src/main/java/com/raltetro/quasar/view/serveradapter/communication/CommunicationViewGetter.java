/*
 * Adapts a view server to the ViewGetter interface by handing out each view as a remote command
 * controller and shutting that controller down on release. getView has the view server manager's
 * delegate build a StandardRemoteCommandController from the server's view commands and the given
 * view ID, with "leadManager" set to false. releaseView shuts the controller down with empty
 * keywords. A ComponentException in either step goes to Assertion.fail.
 */
package com.raltetro.quasar.view.serveradapter.communication;

import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.communication.RemoteCommandController;
import com.raltetro.quasar.component.communication.StandardRemoteCommandController;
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
    // Stays null if makeCommandController throws, so null is what reaches the caller should
    // Assertion.fail return normally.
    RemoteCommandController controller = null;
    // The cast relies on the delegate returning an instance of the requested
    // StandardRemoteCommandController class.
    try {
      // construct the controller
      controller = (RemoteCommandController) viewServer.getViewServerManager().getDelegate().
        makeCommandController(StandardRemoteCommandController.class,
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
      // An empty Keywords passes no shutdown options.
      view.shutdown(new Keywords());
    }
    catch (ComponentException e) {
      Assertion.fail("Shutdown of " + view + " failed due to " + e);
    }
  }

}
