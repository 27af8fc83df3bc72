/*
 * Starts the sample as a desktop program: it brings up a Swing environment, takes its view manager
 * and opens a portal over a small node tree. The tree has one group node, Demos, with no view
 * class, and two entries under it. Demo1 opens a ComplexView on a three-level nested-array tree,
 * and Demo2 opens a SimpleView on a single node with no children.
 */
package com.raltetro.quasar.view.sample.multichannel.swing;

import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.quickstart.Portal;
import com.raltetro.quasar.view.quickstart.SimplePortalNode;
import com.raltetro.quasar.view.quickstart.swing.SimpleSwingEnvironment;
import com.raltetro.quasar.view.sample.multichannel.ComplexView;
import com.raltetro.quasar.view.sample.multichannel.SimpleView;

public class SimpleMain {
	
	public static void main(String[] args) {

		// Environment
		SimpleSwingEnvironment environment = new SimpleSwingEnvironment();
		// startup is called before getViewManager, so the manager is taken from an environment
		// that has already been started.
		environment.startup();
		ViewManager manager = environment.getViewManager();

		// Portal
		new Portal(
			makePortalNodes(manager),
			manager).open();
	}
	
	private static SimplePortalNode[]
	makePortalNodes(ViewManager manager) {
		// Demos has a null view class and only groups the two entries. Each entry overrides
		// getObject, so its data is a new array built on each call.
		return 
			new SimplePortalNode[] {
				new SimplePortalNode("Demos",
					(Class)null,
					manager,
					new SimplePortalNode[] {
						new SimplePortalNode("Demo1",
							ComplexView.class,
							manager,
							null) {
						// The node array has the same shape as the server tree, but every title
						// here is a String.
						public Object getObject() {
							Object object = 
								new Object[] {
									"Ebene1",
									new Object[] {
										new Object[] {
										"Ebene1.1",
										new Object[] {
											new Object[] {
												"Ebene1.1.2",
												new Object[0]
											}
										}},
										new Object[] {
										"Ebene1.2",
										new Object[] {
												new Object[] {
												"Ebene1.2.1",
												new Object[0]
										}}}
									}, "Die erste Ebene"};
							return object;
						}
					},
					new SimplePortalNode("Demo2",
						SimpleView.class,
					manager,
					null) {
					// A node with a title and an empty child array, the smallest shape the views
					// accept.
					public Object getObject() {
						Object object = 
						new Object[] {
							"Ebene1",
								new Object[0]};
						return object;
						}
					}
				})
			};
	}
		
}
