package com.raltetro.quasar.view.serveradapter.communication;

import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.communication.StandardCommunicationCommandControllerManager;
import com.raltetro.quasar.component.communication.StandardRemoteCommandController;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewServerStarter;

import java.io.Serializable;

/**
 * <code>CommunicationViewServerStarter</code> is a server adapter starting view servers on the
 * other side of a communication adapter. The delegate of the view manager must be a
 * <code>StandardCommunicationCommandControllerManager</code>: the view server is made by its
 * remote start handler, and the view talks to it through a
 * <code>StandardRemoteCommandController</code>.
 */
public class CommunicationViewServerStarter implements ViewServerStarter {

    public Keywords startViewServer(View view, Keywords arguments) throws ComponentException {
        // As in LocalViewServerStarter, the server learns the ID of its view.
        if (arguments.getValue("view") == null) {
            arguments.addValue("view", view.getID());
        }
        Keywords result = getCommunicationManager(view).startRemoteCommandController(arguments);
        Serializable viewServerId = (Serializable) result.getValue("originalController");
        result.removeValue("originalController");
        result.addValue("server", getViewServer(view, viewServerId));
        return result;
    }

    public void stopViewServer(View view, Keywords arguments) throws ComponentException {
        view.getViewServer().shutdown(arguments);
    }

    /**
     * @return a new remote command controller for the view server of this ID.
     */
    public CommandController getViewServer(View view, Serializable viewServerId) throws ComponentException {
        return getCommunicationManager(view).makeCommandController(StandardRemoteCommandController.class,
            new Keywords("commands", view.getViewServerCommands(),
                         "originalController", viewServerId,
                         "leadManager", Boolean.FALSE));
    }

    private StandardCommunicationCommandControllerManager getCommunicationManager(View view) {
        return (StandardCommunicationCommandControllerManager) view.getViewManager().getDelegate();
    }
}
