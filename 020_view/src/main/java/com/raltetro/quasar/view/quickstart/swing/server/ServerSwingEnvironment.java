/*
 * Sets up a Swing view runtime in which a ViewManager and a ViewServerManager are joined by local
 * starter, getter and opener objects rather than a communication adapter, and commands run through
 * synchronous performers instead of continuations. The two managers depend on each other. The view
 * manager takes a LocalViewServerStarter, and the server manager takes a LocalServerViewOpener
 * built over the view manager. For that reason the starter and the LocalViewGetter are created
 * empty and are wired to their managers only after both managers exist. A default WindowContainer
 * generator is installed last.
 */
package com.raltetro.quasar.view.quickstart.swing.server;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.StandardCommandControllerManager;
import com.raltetro.quasar.component.SynchronousCommandPerformer;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.misc.customize.implementation.swing.SwingCustomizerManager;
import com.raltetro.quasar.view.AbstractView;
import com.raltetro.quasar.view.SimpleViewOpener;
import com.raltetro.quasar.view.UserInterfaceType;
import com.raltetro.quasar.view.ViewCommandPerformer;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.implementation.swing.SwingDialogManager;
import com.raltetro.quasar.view.implementation.swing.WindowContainer;
import com.raltetro.quasar.view.quickstart.ViewRuntimeEnvironment;
import com.raltetro.quasar.view.server.AbstractViewServer;
import com.raltetro.quasar.view.server.ViewServerCommandPerformer;
import com.raltetro.quasar.view.server.ViewServerManager;
import com.raltetro.quasar.view.serveradapter.LocalServerViewOpener;
import com.raltetro.quasar.view.serveradapter.LocalViewGetter;
import com.raltetro.quasar.view.serveradapter.LocalViewServerStarter;

public class ServerSwingEnvironment extends ViewRuntimeEnvironment {

    private ViewManager viewManager;
    /**
     * Both fields are set only by initializeManagers; the getters return null before it runs.
     */
    private ViewServerManager viewServerManager;

    public final ViewManager getViewManager() {
        return this.viewManager;
    }

    public final ViewServerManager getViewServerManager() {
        return this.viewServerManager;
    }

    @Override
    protected void initializeManagers() {
        // These are created before either manager so both managers can receive them, but they stay
        // unwired until the managers exist.
        final LocalViewServerStarter viewServerStarter = new LocalViewServerStarter();
        final LocalViewGetter viewGetter = new LocalViewGetter();

        // The local final copy lets the anonymous generator capture the manager. commandPerformer
        // pairs a null key with SynchronousCommandPerformer and AbstractView.class with
        // ViewCommandPerformer.
        final ViewManager viewManager = this.viewManager = new ViewManager(new Keywords(new Object[] {
            "dialogManager", new SwingDialogManager(),
            "delegate", new StandardCommandControllerManager(),
            "commandPerformer", new Object[] {
                null, new SynchronousCommandPerformer(),
                AbstractView.class, new ViewCommandPerformer()
                },
            "viewOpener", new SimpleViewOpener(),
            "userInterfaceType", UserInterfaceType.SWING,
            "viewServerStarter", viewServerStarter,
            "customizerManager", new SwingCustomizerManager()
            }));

        // LocalServerViewOpener takes this.viewManager, so the server manager has to be built
        // second.
        this.viewServerManager = new ViewServerManager(new Keywords(new Object[] {
            "delegate", new StandardCommandControllerManager(),
            "commandPerformer", new Object[] {
                null, new SynchronousCommandPerformer(),
                AbstractViewServer.class, new ViewServerCommandPerformer()
                },
            "viewOpener", new LocalServerViewOpener(this.viewManager),
            "viewGetter", viewGetter
            }));

        // These two calls close the dependency cycle; without them the starter holds no server
        // manager and the getter holds no view manager.
        viewServerStarter.setViewServerManager(this.viewServerManager);
        viewGetter.setViewManager(this.viewManager);

        // initKeywords is ignored; every default container is a WindowContainer with view menus,
        // view tools and activators on.
        this.viewManager.setDefaultContainer(null, Keywords.NONE, new ViewManager.ContainerGenerator() {
            public ViewContainer makeContainer(Keywords initKeywords) throws ComponentException {
                return viewManager.makeViewContainer(
                        WindowContainer.class,
                        new Keywords(new Object[] {
                            "viewMenus", Boolean.TRUE,
                            "viewTools", Boolean.TRUE,
                            "activators", Boolean.TRUE
                            }));
            }
        });
    }

}
