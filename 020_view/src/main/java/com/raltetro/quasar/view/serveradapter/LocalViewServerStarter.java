package com.raltetro.quasar.view.serveradapter;

import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewServerStarter;
import com.raltetro.quasar.view.server.ViewServer;
import com.raltetro.quasar.view.server.ViewServerManager;

import java.io.Serializable;

/**
 * <code>LocalViewServerStarter</code> is a simple server adapter that
 * just converts the view <code>Keywords</code> to server
 * <code>Keywords</code> and relies on the
 * <code>ViewServerManager</code> to set up the server. Obviously, this
 * implies that all servers will run locally.
 */
public class LocalViewServerStarter implements ViewServerStarter {
    /**
     * Null until setViewServerManager is called. Both startViewServer and getViewServer need it.
     */
    private ViewServerManager viewServerManager = null;

    /**
     * Returns the view server manager used to make view servers.
     * @return the current <code>ViewServerManager</code>
     */
    public ViewServerManager getViewServerManager() {
        return this.viewServerManager;
    }

    /**
     * Sets the view server manager used to make view servers.
     * @param viewServerManager the <code>ViewServerManager</code> to
     *        use for setting up view servers
     */
    public void setViewServerManager(ViewServerManager viewServerManager) {
        this.viewServerManager = viewServerManager;
    }



    public Keywords startViewServer(View view,
                                    Keywords arguments)
        throws ComponentException {
        // A "view" value given by the caller takes precedence; only a missing one is filled with
        // this view's ID.
        if (arguments.getValue("view") == null) {
            arguments.addValue("view", view.getID());
        }
        ViewServer viewServer = viewServerManager
            .makeViewServer((String) arguments.getValue("serverClass"),
                            arguments);
        // Removed only after the server is made, so makeViewServer sees it but
        // computeRemoteArguments does not.
        arguments.removeValue("serverClass");
        Keywords result = viewServer.computeRemoteArguments(arguments);
        // The returned arguments carry the server object itself instead of the original
        // controller.
        result.removeValue("originalController");
        result.addValue("server", viewServer);
        return result;
    }


    public void stopViewServer(View view,
                               Keywords arguments)
        throws ComponentException {
        // Stopping goes through the view's own server, not through the manager.
        view.getViewServer().shutdown(arguments);
    }

    /**
     * The view argument is not used; lookup is by server ID alone.
     */
    public CommandController getViewServer(View view,
                                           Serializable viewServerId)
        throws ComponentException {
        return viewServerManager
            .getViewServer(viewServerId);
    }
}
