/*
 * Sets up a single Wings ViewManager whose commands run under one continuation manager, with no
 * view-server manager and no communication adapter. initializeManagers builds the continuation
 * manager, hands it to the delegate and both command performers, then installs the default
 * container generator.
 */
package com.raltetro.quasar.view.quickstart.wings.continuation;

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
import com.raltetro.quasar.view.implementation.wings.WingsApplication;
import com.raltetro.quasar.view.implementation.wings.WingsDialogManager;
import com.raltetro.quasar.view.quickstart.ViewRuntimeEnvironment;

/**
 * A ViewRuntimeEnvironment that uses a set of components using continuations to control command execution
 */
public class ContinuationWingsEnvironment extends ViewRuntimeEnvironment {

    /**
     * Null until initializeManagers runs.
     */
    private ViewManager viewManager;

    public final ViewManager getViewManager() {
        return viewManager;
    }

    protected void initializeManagers() {
        ContinuationManager continuationManager = new ComponentContinuationManager();
        
        // The key/value pairs go directly to the Keywords constructor instead of being wrapped in
        // an Object[]. The continuation manager is the only object shared among the delegate and
        // the two performers.
        viewManager = new ViewManager(
            new Keywords(
                "userInterfaceType", UserInterfaceType.WINGS,
                "dialogManager", new WingsDialogManager(),
                "delegate", new StandardContinuationCommandControllerManager(continuationManager),
                "commandPerformer", new Object[] {
                    null,
                    new ContinuationCommandPerformer(continuationManager),
                    AbstractView.class,
                    new ContinuationViewCommandPerformer(continuationManager),
                },
                "viewOpener", new SimpleViewOpener()
            )
        );
        
        // Returns the Wings application's default container each time the generator is called; the
        // arguments are not used.
        viewManager.setDefaultContainer(null, Keywords.NONE, new ViewManager.ContainerGenerator() {
            public ViewContainer makeContainer(Keywords arguments) throws ComponentException {
                return WingsApplication.getApplication().getDefaultContainer();
            }
        });
    }
    
}
