/*
 * Sets up a Swing view runtime with a single ViewManager and no view server. Commands go through a
 * StandardContinuationCommandControllerManager and continuation-based performers that share one
 * ComponentContinuationManager, and views open through a SimpleViewOpener. After the manager is
 * built, a default window container generator is installed on it.
 */
package com.raltetro.quasar.view.quickstart.swing.continuation;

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

public class ContinuationSwingEnvironment extends ViewRuntimeEnvironment {
    /**
     * Set only by initializeManagers; it is null before that runs.
     */
    private ViewManager viewManager;

    public final ViewManager getViewManager() {
        return this.viewManager;
    }

    @Override
    protected void initializeManagers() {
        final ContinuationManager continuationManager = new ComponentContinuationManager();

        // The local final copy lets the anonymous generator below capture the manager. No
        // viewServerStarter or customizerManager is given here. commandPerformer pairs a null key
        // with the general continuation performer and AbstractView.class with the view-specific
        // one.
        final ViewManager viewManager = this.viewManager = new ViewManager(new Keywords(new Object[] {
            "userInterfaceType", UserInterfaceType.SWING,
            "dialogManager", new SwingDialogManager(),
            "delegate", new StandardContinuationCommandControllerManager(continuationManager),
            "commandPerformer", new Object[] {
                null, new ContinuationCommandPerformer(continuationManager),
                AbstractView.class, new ContinuationViewCommandPerformer(continuationManager)
                },
            "viewOpener", new SimpleViewOpener()
            }));

        // initKeywords is not used; each container requested from the default generator is a
        // WindowContainer with menus, tools and activators on.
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
