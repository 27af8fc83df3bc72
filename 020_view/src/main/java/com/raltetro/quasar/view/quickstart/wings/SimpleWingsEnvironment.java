/*
 * Sets up one ViewManager for a wingS interface, with a wingS dialog manager and customizer
 * manager, a standard command controller and synchronous command performers. Its default container
 * is fetched from the running WingsApplication each time one is needed rather than fixed here. A
 * container registered there later, such as the portal container set by WingsPortalViewVisualizer,
 * is therefore picked up.
 */
package com.raltetro.quasar.view.quickstart.wings;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.StandardCommandControllerManager;
import com.raltetro.quasar.component.SynchronousCommandPerformer;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.misc.customize.implementation.wings.WingsCustomizerManager;
import com.raltetro.quasar.view.AbstractView;
import com.raltetro.quasar.view.SimpleViewOpener;
import com.raltetro.quasar.view.UserInterfaceType;
import com.raltetro.quasar.view.ViewCommandPerformer;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.implementation.wings.WingsApplication;
import com.raltetro.quasar.view.implementation.wings.WingsDialogManager;
import com.raltetro.quasar.view.quickstart.ViewRuntimeEnvironment;

public class SimpleWingsEnvironment extends ViewRuntimeEnvironment {
	
	public ViewManager getViewManager() {
		return viewManager;
	}

	protected void initializeManagers() {
		// In the "commandPerformer" array, a null key pairs with SynchronousCommandPerformer and
		// AbstractView.class with ViewCommandPerformer.
		viewManager = new ViewManager(new Keywords(new Object[] {
			"userInterfaceType", 
			UserInterfaceType.WINGS, 
			
			"dialogManager",
			new WingsDialogManager(),
			
			"delegate",
			new StandardCommandControllerManager(),

			"commandPerformer",
			new Object[] {
				null,
				new SynchronousCommandPerformer(),
				AbstractView.class,
				  new ViewCommandPerformer(),
			},
			
			"viewOpener",
			new SimpleViewOpener(),
			
			"customizerManager",
			new WingsCustomizerManager(),
		}));
		viewManager.setDefaultContainer(null, Keywords.NONE, new ViewManager.ContainerGenerator() {
			// The arguments are ignored; the lookup happens at call time, not when the generator
			// is registered.
			public ViewContainer makeContainer(Keywords arguments) throws ComponentException {
				return WingsApplication.getApplication().getDefaultContainer();
			}
		});
        
	}
	private ViewManager viewManager;
}
