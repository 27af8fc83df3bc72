/*
 * Builds the view side and the view-server side of a Wings user interface as two managers that
 * reach each other only through one shared local communication adapter and one continuation
 * manager. initializeManagers creates these shared pieces first, then the ViewManager, then
 * registers the open-view and open-dialog call handlers on the adapter, then the
 * ViewServerManager, and finally the default container. Each manager's delegate is given local
 * handler names for what it serves and remote handler names for what it calls on the other side,
 * so the two configurations mirror each other.
 */
package com.raltetro.quasar.view.quickstart.wings.communication;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.communication.CommunicationAdapter;
import com.raltetro.quasar.component.communication.LocalCommunicationAdapter;
import com.raltetro.quasar.component.communication.StandardCommunicationCommandControllerManager;
import com.raltetro.quasar.component.continuation.ComponentContinuationManager;
import com.raltetro.quasar.component.continuation.ContinuationCommandPerformer;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.view.AbstractView;
import com.raltetro.quasar.view.SimpleViewOpener;
import com.raltetro.quasar.view.UserInterfaceType;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.continuation.ContinuationViewCommandPerformer;
import com.raltetro.quasar.view.implementation.wings.WingsApplication;
import com.raltetro.quasar.view.implementation.wings.WingsDialogManager;
import com.raltetro.quasar.view.quickstart.ViewRuntimeEnvironment;
import com.raltetro.quasar.view.server.AbstractViewServer;
import com.raltetro.quasar.view.server.ViewServerManager;
import com.raltetro.quasar.view.server.continuation.ContinuationViewServerCommandPerformer;
import com.raltetro.quasar.view.serveradapter.communication.CommunicationServerViewOpener;
import com.raltetro.quasar.view.serveradapter.communication.CommunicationViewGetter;
import com.raltetro.quasar.view.serveradapter.communication.CommunicationViewServerStarter;
import com.raltetro.quasar.view.serveradapter.communication.OpenDialogCallHandler;
import com.raltetro.quasar.view.serveradapter.communication.OpenViewCallHandler;

/**
 * A ViewRuntimeEnvironment that uses a set of components communicating with one another via the
 * component framework.
 */
public class CommunicationWingsEnvironment extends ViewRuntimeEnvironment {

    /**
     * Both fields stay null until initializeManagers runs, so the getters return null before that.
     */
    private ViewManager viewManager;
    private ViewServerManager viewServerManager;

    public final ViewManager getViewManager() {
        return viewManager;
    }

    public final ViewServerManager getViewServerManager() {
        return viewServerManager;
    }

    /**
     * Every component below gets the same continuationManager and communicationAdapter instances;
     * sharing them is what links the two managers, since neither holds a direct reference to the
     * other.
     */
    protected void initializeManagers() {
        ContinuationManager continuationManager = new ComponentContinuationManager();
        CommunicationAdapter communicationAdapter = new LocalCommunicationAdapter(continuationManager);
        CommunicationViewServerStarter viewServerStarter = new CommunicationViewServerStarter();
        CommunicationViewGetter viewGetter = new CommunicationViewGetter();
        
        // On the view side the local start and stop handler names are null and only
        // VIEW_PERFORM_HANDLER is local, while all three remote names point at the view-server
        // handlers. The commandPerformer array pairs null and AbstractView.class each with a
        // continuation-based performer built on the same continuation manager.
        viewManager = new ViewManager(
            new Keywords(new Object[] {
                "userInterfaceType", UserInterfaceType.WINGS,
                "dialogManager", new WingsDialogManager(),
                "delegate", new StandardCommunicationCommandControllerManager(new Keywords(new Object[] {
                    "continuationManager", continuationManager,
                    "communicationAdapter", communicationAdapter,
                    "startHandlerName", null,
                    "stopHandlerName", null,
                    "performCommandHandlerName", VIEW_PERFORM_HANDLER,
                    "remoteStartHandlerName", VIEW_SERVER_START_HANDLER,
                    "remoteStopHandlerName", VIEW_SERVER_STOP_HANDLER,
                    "remotePerformCommandHandlerName", VIEW_SERVER_PERFORM_HANDLER,
                })),
                "commandPerformer", new Object[] {
                    null,
                    new ContinuationCommandPerformer(continuationManager),
                    AbstractView.class,
                    new ContinuationViewCommandPerformer(continuationManager),
                },
                "viewOpener", new SimpleViewOpener(),
                "viewServerStarter", viewServerStarter,
            })
        );
        
        // Some handlers that are part of the View Manager, but need the continuation manager and communication adapter
        communicationAdapter.registerCallHandler(OPEN_VIEW_HANDLER, new OpenViewCallHandler(viewManager, continuationManager, communicationAdapter));
        // These handlers take viewManager as an argument, so they can only be registered after it
        // is built. Their names are the same Symbols passed to CommunicationServerViewOpener
        // below, which is how open requests from the server side reach this view manager.
        communicationAdapter.registerCallHandler(OPEN_DIALOG_HANDLER, new OpenDialogCallHandler(viewManager, continuationManager, communicationAdapter));
        
        // Mirror of the view-side delegate: the local start, stop and perform names here are the
        // view side's remote names, and the only remote name is the view side's local perform
        // handler. Remote start and stop are null on this side. viewGetter is handed only to this
        // manager, and viewServerStarter only to the view manager.
        viewServerManager = new ViewServerManager(
            new Keywords(new Object[] {
                "delegate", new StandardCommunicationCommandControllerManager(new Keywords(new Object[] {
                    "continuationManager", continuationManager,
                    "communicationAdapter", communicationAdapter,
                    "startHandlerName", VIEW_SERVER_START_HANDLER,
                    "stopHandlerName", VIEW_SERVER_STOP_HANDLER,
                    "performCommandHandlerName", VIEW_SERVER_PERFORM_HANDLER,
                    "remoteStartHandlerName", null,
                    "remoteStopHandlerName", null,
                    "remotePerformCommandHandlerName", VIEW_PERFORM_HANDLER,
                })),
                "commandPerformer", new Object[] {
                    null,
                    new ContinuationCommandPerformer(continuationManager),
                    AbstractViewServer.class,
                    new ContinuationViewServerCommandPerformer(continuationManager),
                },
                "viewGetter", viewGetter,
                "viewOpener", new CommunicationServerViewOpener(continuationManager, communicationAdapter, OPEN_VIEW_HANDLER, OPEN_DIALOG_HANDLER),
            })
        );
        
        // The generator ignores its arguments and asks the Wings application for its default
        // container each time it is called, rather than fetching a container once during setup.
        viewManager.setDefaultContainer(null, Keywords.NONE, new ViewManager.ContainerGenerator() {
            public ViewContainer makeContainer(Keywords arguments) throws ComponentException {
                return WingsApplication.getApplication().getDefaultContainer();
            }
        });
    }

    /**
     * Static finals are initialized when the class loads, before any instance exists, so
     * initializeManagers can use them even though they are declared below it. Each side must use
     * the identical Symbol for a handler for the adapter to match a call to its registered
     * handler.
     */
    private static final Symbol VIEW_SERVER_PERFORM_HANDLER = Symbol.forName("com.raltetro.quasar.view.server.ViewServerManager.performCommand");
    private static final Symbol VIEW_SERVER_START_HANDLER = Symbol.forName("com.raltetro.quasar.view.server.ViewServerManager.startServer");
    private static final Symbol VIEW_SERVER_STOP_HANDLER = Symbol.forName("com.raltetro.quasar.view.server.ViewServerManager.stopServer");
    private static final Symbol VIEW_PERFORM_HANDLER = Symbol.forName("com.raltetro.quasar.view.ViewManager.performCommand");
    private static final Symbol OPEN_VIEW_HANDLER = Symbol.forName("com.raltetro.quasar.view.ViewManager.openView");
    private static final Symbol OPEN_DIALOG_HANDLER = Symbol.forName("com.raltetro.quasar.view.ViewManager.openDialog");
}
