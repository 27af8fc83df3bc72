/*
 * Wires a Wings ViewManager and ViewServerManager to reach each other directly in the same
 * process, using a plain StandardCommandControllerManager and synchronous performers instead of
 * continuations or a communication adapter. The local starter and getter are created first, passed
 * into the managers, and then given the managers once both exist, which closes the loop between
 * the two sides.
 */
package com.raltetro.quasar.view.quickstart.wings.server;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.StandardCommandControllerManager;
import com.raltetro.quasar.component.SynchronousCommandPerformer;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.AbstractView;
import com.raltetro.quasar.view.SimpleViewOpener;
import com.raltetro.quasar.view.UserInterfaceType;
import com.raltetro.quasar.view.ViewCommandPerformer;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.implementation.wings.WingsApplication;
import com.raltetro.quasar.view.implementation.wings.WingsDialogManager;
import com.raltetro.quasar.view.quickstart.ViewRuntimeEnvironment;
import com.raltetro.quasar.view.server.AbstractViewServer;
import com.raltetro.quasar.view.server.ViewServerCommandPerformer;
import com.raltetro.quasar.view.server.ViewServerManager;
import com.raltetro.quasar.view.serveradapter.LocalServerViewOpener;
import com.raltetro.quasar.view.serveradapter.LocalViewGetter;
import com.raltetro.quasar.view.serveradapter.LocalViewServerStarter;

/**
 * A ViewRuntimeEnvironment that uses a set of "local" components i.e. synchronous components to control command
 * execution.
 */
public class ServerWingsEnvironment extends ViewRuntimeEnvironment {

    /**
     * Both fields stay null until initializeManagers runs.
     */
    private ViewManager viewManager;
    private ViewServerManager viewServerManager;

    public final ViewManager getViewManager() {
        return viewManager;
    }

    public final ViewServerManager getViewServerManager() {
        return viewServerManager;
    }

    protected void initializeManagers() {
        // The starter and getter each need a manager that does not exist yet, so they are created
        // without one and completed by the setter calls after both managers are built.
        LocalViewServerStarter viewServerStarter = new LocalViewServerStarter();
        LocalViewGetter viewGetter = new LocalViewGetter();
        
        // Commands here go through SynchronousCommandPerformer and ViewCommandPerformer with no
        // continuation manager involved.
        viewManager = new ViewManager(
            new Keywords(
                new Object[] {
                "dialogManager", new WingsDialogManager(),
                "delegate", new StandardCommandControllerManager(),
                "commandPerformer", new Object[] {
                    null,
                    new SynchronousCommandPerformer(),
                    AbstractView.class,
                    new ViewCommandPerformer()
                },
                "viewOpener", new SimpleViewOpener(),
                "userInterfaceType", UserInterfaceType.WINGS,
                "viewServerStarter", viewServerStarter
            })
        );
        
        // LocalServerViewOpener takes viewManager directly, which is why the view manager has to
        // be constructed first.
        viewServerManager = new ViewServerManager(
            new Keywords(
                "delegate", new StandardCommandControllerManager(),
                "commandPerformer", new Object[] {
                    null,
                    new SynchronousCommandPerformer(),
                    AbstractViewServer.class,
                    new ViewServerCommandPerformer(),
                },
                "viewOpener", new LocalServerViewOpener(viewManager),
                "viewGetter", viewGetter
            )
        );
        // These must follow both constructors: the view manager already holds viewServerStarter
        // and the server manager already holds viewGetter, and each needs the other manager as its
        // target.
        viewServerStarter.setViewServerManager(viewServerManager);
        viewGetter.setViewManager(viewManager);

        
        // Returns the Wings application's default container each time the generator is called; the
        // arguments are not used.
        viewManager.setDefaultContainer(null, Keywords.NONE, new ViewManager.ContainerGenerator() {
            public ViewContainer makeContainer(Keywords arguments) throws ComponentException {
                return WingsApplication.getApplication().getDefaultContainer();
            }
        });
    }

}
