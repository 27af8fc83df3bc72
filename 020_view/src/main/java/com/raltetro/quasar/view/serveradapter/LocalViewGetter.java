package com.raltetro.quasar.view.serveradapter;

import com.raltetro.quasar.component.CommandController;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.ViewNotFoundException;
import com.raltetro.quasar.view.server.ViewGetter;
import com.raltetro.quasar.view.server.ViewServer;

import java.io.Serializable;

/**
 * The <code>LocalViewGetter</code> is a simple server adapter finding
 * views locally. Views based on this class are obviously by necessity
 * local to the machine running the view server.
 */
public class LocalViewGetter implements ViewGetter {

    /**
     * Null until setViewManager is called, and getView needs it set first.
     */
    private ViewManager viewManager = null;

    /**
     * Returns the view manager to find views in.
     * @return the current <code>ViewManager</code>
     */
    public ViewManager getViewManager() {
        return this.viewManager;
    }

    /**
     * Sets the view manager to find views in.
     * @param viewManager the <code>ViewManager</code> to use
     */
    public final void setViewManager(ViewManager viewManager) {
        this.viewManager = viewManager;
    }


    public CommandController getView(ViewServer viewServer, Serializable viewId) {
        CommandController result = null;
        try {
            // The view server argument is not used, so lookup is by ID alone. An unknown ID is
            // treated as an internal error, and null is returned if Assertion.fail does not throw.
            result = viewManager.getView(viewId);
        } catch (ViewNotFoundException exception) {
            // Should NOT happen:
            Assertion.fail("Internal error detected");
        }
        return result;
    }

    /**
     * getView acquires nothing, so there is nothing to release.
     */
    public void releaseView(ViewServer viewServer, CommandController view) {
        // Nothing to do
    }
}
