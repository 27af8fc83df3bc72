/*
 * Builds and cross-links a Swing view manager and a view server manager that share one
 * continuation manager for running commands. Each manager's delegate and command performers are
 * continuation-based. Views are opened in-process through local adapters. The default view
 * container is a new WindowContainer made on demand.
 */
package com.raltetro.quasar.view.quickstart.swing.server.continuation;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.continuation.ComponentContinuationManager;
import com.raltetro.quasar.component.continuation.ContinuationCommandPerformer;
import com.raltetro.quasar.component.continuation.StandardContinuationCommandControllerManager;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.AbstractView;
import com.raltetro.quasar.view.SimpleViewOpener;
import com.raltetro.quasar.view.UserInterfaceType;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.continuation.ContinuationViewCommandPerformer;
import com.raltetro.quasar.view.implementation.swing.SwingDialogManager;
import com.raltetro.quasar.view.implementation.swing.WindowContainer;
import com.raltetro.quasar.view.quickstart.ViewRuntimeEnvironment;
import com.raltetro.quasar.view.server.AbstractViewServer;
import com.raltetro.quasar.view.server.ViewServerManager;
import com.raltetro.quasar.view.server.continuation.ContinuationViewServerCommandPerformer;
import com.raltetro.quasar.view.serveradapter.LocalServerViewOpener;
import com.raltetro.quasar.view.serveradapter.LocalViewGetter;
import com.raltetro.quasar.view.serveradapter.LocalViewServerStarter;

public class ContinuationServerSwingEnvironment extends ViewRuntimeEnvironment {

    private ViewManager viewManager;
    private ViewServerManager viewServerManager;

    public final ViewManager getViewManager() {
        return viewManager;
    }

    public final ViewServerManager getViewServerManager() {
        return viewServerManager;
    }

    protected void initializeManagers() {
        // One continuation manager is shared by both managers' delegates and both performer
        // tables, so views and view servers work against the same continuation state.
        final ContinuationManager continuationManager = new ComponentContinuationManager();

        // The starter and getter are created before either manager and each is given the other
        // manager only after both exist. The view manager needs the starter and the server manager
        // needs the getter at construction, so this closes the cycle.
        final LocalViewServerStarter viewServerStarter = new LocalViewServerStarter();
        final LocalViewGetter viewGetter = new LocalViewGetter();

        // In the "commandPerformer" array, a null key pairs with the plain continuation performer
        // and AbstractView.class with the view-specific one.
        viewManager = new ViewManager(new Keywords(new Object[] {

                "dialogManager", new SwingDialogManager(),

                "delegate", new StandardContinuationCommandControllerManager(continuationManager),

                "commandPerformer", new Object[] {
                null, new ContinuationCommandPerformer(continuationManager),
                AbstractView.class, 
                new ContinuationViewCommandPerformer(continuationManager),
        },

        "viewOpener", new SimpleViewOpener(),

        "userInterfaceType", UserInterfaceType.SWING,

        "viewServerStarter", viewServerStarter,
        }));

        // Mirrors the view side, but keys its specialised performer on AbstractViewServer.class
        // and opens views through the view manager built just above.
        viewServerManager =
            new ViewServerManager(new Keywords("delegate", new StandardContinuationCommandControllerManager(continuationManager),

                    "commandPerformer", new Object[] {
                    null, new ContinuationCommandPerformer(continuationManager),
                    AbstractViewServer.class, 
                    new ContinuationViewServerCommandPerformer(continuationManager),
            },

            "viewOpener", new LocalServerViewOpener(viewManager),

            "viewGetter", viewGetter));

        viewServerStarter.setViewServerManager(viewServerManager);
        viewGetter.setViewManager(viewManager);

        // Copied into a final local so the anonymous generator below can capture this manager.
        final ViewManager viewManager = this.viewManager;
        viewManager.setDefaultContainer(
                null,
                Keywords.NONE,
                new ViewManager.ContainerGenerator() {
                    // Ignores its arguments and builds a fresh WindowContainer on every call, with
                    // view menus, tools and activators all enabled.
                    public ViewContainer makeContainer(Keywords arguments) throws ComponentException {
                        return viewManager.makeViewContainer(
                                WindowContainer.class, 
                                new Keywords(new Object[] {
                                "viewMenus", Boolean.TRUE,
                                "viewTools", Boolean.TRUE,
                                "activators", Boolean.TRUE,}));
                    }
                });
    }


}
