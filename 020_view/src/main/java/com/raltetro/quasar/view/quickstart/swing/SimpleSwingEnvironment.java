/*
 * Builds the Swing view manager for the quickstart runtime, giving it a dialog manager, a command
 * controller delegate, command performers, a view opener and a customizer manager. It then
 * installs a default container generator, so views opened without a given container each get a
 * fresh WindowContainer.
 */
package com.raltetro.quasar.view.quickstart.swing;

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

public class SimpleSwingEnvironment extends ViewRuntimeEnvironment {
    private ViewManager viewManager;

    /**
     * Returns null until initializeManagers has run.
     */
    public final ViewManager getViewManager() { return viewManager; }

    protected void initializeManagers() {
	// The final local copy lets the anonymous generator below reach the manager; the
	// "commandPerformer" array pairs null with a synchronous performer and AbstractView.class with
	// a view command performer.
	final ViewManager viewManager = this.viewManager = new ViewManager(
	    new Keywords(new Object[] {
		"userInterfaceType", UserInterfaceType.SWING,
		"dialogManager", new SwingDialogManager(),
		"delegate", new StandardCommandControllerManager(),
		"commandPerformer", new Object[] {
		    null, new SynchronousCommandPerformer(), 
		    AbstractView.class, new ViewCommandPerformer()},
		"viewOpener" , new SimpleViewOpener(),
		"customizerManager", new SwingCustomizerManager()
	    }));
	// The generator is consulted on each request and never reuses an earlier container.
	viewManager.setDefaultContainer(null, Keywords.NONE, new ViewManager.ContainerGenerator() {
	    public ViewContainer makeContainer(Keywords arguments) throws ComponentException {
		// Every request gets a new plain WindowContainer with view menus, view tools and
		// activators on.
		return viewManager.makeViewContainer(WindowContainer.class, 
						     new Keywords(new Object[] {
							 "viewMenus", Boolean.TRUE,
							 "viewTools", Boolean.TRUE,
							 "activators", Boolean.TRUE
						     }));
	    }
	});
    }

}
