/*
 * Sets up a Swing view runtime in which a ViewManager and a ViewServerManager reach each other
 * through one in-process LocalCommunicationAdapter, with one ComponentContinuationManager shared
 * under both. initializeManagers builds the ViewManager first. It then registers on the adapter
 * the open-view and open-dialog call handlers that point back at that manager. Next it builds the
 * ViewServerManager, whose view opener is given those same handler names. Each manager's delegate
 * names its own handlers and the other side's, so the Symbol constants tie the two ends together.
 * Last, a default WindowContainer generator is installed on the ViewManager.
 */
package com.raltetro.quasar.view.quickstart.swing.communication;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.communication.CommunicationAdapter;
import com.raltetro.quasar.component.communication.LocalCommunicationAdapter;
import com.raltetro.quasar.component.communication.StandardCommunicationCommandControllerManager;
import com.raltetro.quasar.component.continuation.ComponentContinuationManager;
import com.raltetro.quasar.component.continuation.ContinuationCommandPerformer;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.misc.customize.implementation.swing.SwingCustomizerManager;
import com.raltetro.quasar.lang.Symbol;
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
import com.raltetro.quasar.view.serveradapter.communication.CommunicationServerViewOpener;
import com.raltetro.quasar.view.serveradapter.communication.CommunicationViewGetter;
import com.raltetro.quasar.view.serveradapter.communication.CommunicationViewServerStarter;
import com.raltetro.quasar.view.serveradapter.communication.OpenDialogCallHandler;
import com.raltetro.quasar.view.serveradapter.communication.OpenViewCallHandler;

public class CommunicationSwingEnvironment extends ViewRuntimeEnvironment {
    /**
     * Each handler Symbol is the local name on one manager's delegate and the remote name on the
     * other's, so changing one string changes both ends of the link.
     */
    private static final Symbol VIEW_SERVER_PERFORM_HANDLER = Symbol.forName("com.raltetro.quasar.view.server.ViewServerManager.performCommand");
    private static final Symbol VIEW_SERVER_START_HANDLER = Symbol.forName("com.raltetro.quasar.view.server.ViewServerManager.startServer");
    private static final Symbol VIEW_SERVER_STOP_HANDLER = Symbol.forName("com.raltetro.quasar.view.server.ViewServerManager.stopServer");

    /**
     * OPEN_VIEW_HANDLER and OPEN_DIALOG_HANDLER are registered directly on the adapter below and
     * are also handed to the server's view opener.
     */
    private static final Symbol VIEW_PERFORM_HANDLER = Symbol.forName("com.raltetro.quasar.view.ViewManager.performCommand");
    private static final Symbol OPEN_VIEW_HANDLER = Symbol.forName("com.raltetro.quasar.view.ViewManager.openView");
    private static final Symbol OPEN_DIALOG_HANDLER = Symbol.forName("com.raltetro.quasar.view.ViewManager.openDialog");

    /**
     * Both fields are set only by initializeManagers; until it runs, the getters return null.
     */
    private ViewManager viewManager;
    private ViewServerManager viewServerManager;

    public final ViewManager getViewManager() {
        return this.viewManager;
    }

    public final ViewServerManager getViewServerManager() {
        return this.viewServerManager;
    }

    @Override
    protected void initializeManagers() {
        // The adapter, both delegates and every continuation-based command performer built below
        // share this one continuation manager.
        final ContinuationManager continuationManager = new ComponentContinuationManager();
        final CommunicationAdapter communicationAdapter = new LocalCommunicationAdapter(continuationManager);
        // Only the ViewManager receives the starter, and only the ViewServerManager receives the
        // getter; neither is wired to a manager by a setter here.
        final CommunicationViewServerStarter viewServerStarter = new CommunicationViewServerStarter();
        final CommunicationViewGetter viewGetter = new CommunicationViewGetter();

        // The local final copy lets the anonymous container generator below capture the manager,
        // while the same statement also sets this.viewManager. Its delegate gives no local start
        // or stop handler names, only VIEW_PERFORM_HANDLER, and it names the view server's start,
        // stop and perform handlers as remote. commandPerformer is a list of class and performer
        // pairs: a null key goes with the general continuation performer, and AbstractView.class
        // goes with the view-specific one.
        final ViewManager viewManager = this.viewManager = new ViewManager(new Keywords(new Object[] {
            "userInterfaceType", UserInterfaceType.SWING,
            "dialogManager", new SwingDialogManager(),
            "delegate", new StandardCommunicationCommandControllerManager(new Keywords(new Object[] {
                "continuationManager", continuationManager,
                "communicationAdapter", communicationAdapter,
                "startHandlerName", null,
                "stopHandlerName", null,
                "performCommandHandlerName", VIEW_PERFORM_HANDLER,
                "remoteStartHandlerName", VIEW_SERVER_START_HANDLER,
                "remoteStopHandlerName", VIEW_SERVER_STOP_HANDLER,
                "remotePerformCommandHandlerName", VIEW_SERVER_PERFORM_HANDLER
                })),
            "commandPerformer", new Object[] {
                null, new ContinuationCommandPerformer(continuationManager),
                AbstractView.class, new ContinuationViewCommandPerformer(continuationManager)
                },
            "viewOpener", new SimpleViewOpener(),
            "viewServerStarter", viewServerStarter,
            "customizerManager", new SwingCustomizerManager()
            }));

        // These registrations pass this.viewManager, so they must come after its construction. The
        // handler names match the two names given to the server's CommunicationServerViewOpener.
        communicationAdapter.registerCallHandler(OPEN_VIEW_HANDLER, new OpenViewCallHandler(this.viewManager, continuationManager, communicationAdapter));
        communicationAdapter.registerCallHandler(OPEN_DIALOG_HANDLER, new OpenDialogCallHandler(this.viewManager, continuationManager, communicationAdapter));

        // This delegate mirrors the ViewManager's. The server's start, stop and perform names are
        // local here, no remote start or stop is named, and remote perform goes to
        // VIEW_PERFORM_HANDLER. The view opener holds only the adapter and the two open handler
        // names registered above.
        this.viewServerManager = new ViewServerManager(new Keywords(new Object[] {
            "delegate", new StandardCommunicationCommandControllerManager(new Keywords(new Object[] {
                "continuationManager", continuationManager,
                "communicationAdapter", communicationAdapter,
                "startHandlerName", VIEW_SERVER_START_HANDLER,
                "stopHandlerName", VIEW_SERVER_STOP_HANDLER,
                "performCommandHandlerName", VIEW_SERVER_PERFORM_HANDLER,
                "remoteStartHandlerName", null,
                "remoteStopHandlerName", null,
                "remotePerformCommandHandlerName", VIEW_PERFORM_HANDLER
                })),
            "commandPerformer", new Object[] {
                null, new ContinuationCommandPerformer(continuationManager),
                AbstractViewServer.class, new ContinuationViewServerCommandPerformer(continuationManager)
                },
            "viewGetter", viewGetter,
            "viewOpener", new CommunicationServerViewOpener(continuationManager, communicationAdapter, OPEN_VIEW_HANDLER, OPEN_DIALOG_HANDLER)
            }));

        // The generator ignores initKeywords, and every container it requests is a WindowContainer
        // with view menus, view tools and activators switched on.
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
