/*
 * Boots a Swing environment, takes its view manager and opens a portal over a small node tree
 * built by makePortalNodes. The tree has one "Demos" node. Its two children each pair a view class
 * with a sample object returned by getObject, so the two ComplexView variants can be opened on the
 * same nested data.
 */
package com.raltetro.quasar.view.sample.swingspecifics;

import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.quickstart.Portal;
import com.raltetro.quasar.view.quickstart.SimplePortalNode;
import com.raltetro.quasar.view.quickstart.swing.SimpleSwingEnvironment;
import com.raltetro.quasar.view.sample.swingspecifics.swingview.ComplexView;

public class SimpleMain {

	public static void main(String[] args) {

		SimpleSwingEnvironment env = new SimpleSwingEnvironment();
		env.startup();

		ViewManager viewManager = env.getViewManager();
		
		// The portal gets the same view manager that was handed to every node, so nodes and portal
		// share one environment.
		Portal portal = new Portal(makePortalNodes(viewManager), viewManager);
		portal.open();
	}

	/**
	 * Returns a single root node; "Demos" is given a null view class and only groups the two demo
	 * entries below it.
	 */
	private static SimplePortalNode[] makePortalNodes(ViewManager viewManager) {
		return new SimplePortalNode[] {
				new SimplePortalNode("Demos", (Class)null, viewManager, new SimplePortalNode[] {
						new SimplePortalNode(
								"SwingView",
								ComplexView.class,
								viewManager, null) {

							// Each call builds a new array shaped as {label, children,
							// description}, where every child is {label, children}. Leaves such as
							// "Ebene1.1.2" end the nesting with an empty children array.
							// ComplexView.bindViewObject reads entries 0 and 2 of the top level,
							// and bindChildObjects hands the items of entry 1 to child views.
							public Object getObject() {
								return
									new Object[] {
										"Ebene1",
										new Object[] {
											new Object[] {
												"Ebene1.1",
												new Object[] {
													new Object[] {
														"Ebene1.1.2",
														new Object[] {
														}
													},
												}
											},
											new Object[] {
												"Ebene1.2",
												new Object[] {	
													new Object[] {
														"Ebene1.2.1",
														new Object[] {
														}
													}
												}
											}
										},
										"Die erste Ebene"
									};
							}
							
						},
						new SimplePortalNode(
								"ViewPanel",
								com.raltetro.quasar.view.sample.swingspecifics.viewpanel.ComplexView.class,
								viewManager, null) {

							// Builds the same structure as the SwingView entry, so the two demo
							// entries differ only in the view class they open.
							public Object getObject() {
								return
									new Object[] {
										"Ebene1",
										new Object[] {
											new Object[] {
												"Ebene1.1",
												new Object[] {
													new Object[] {
														"Ebene1.1.2",
														new Object[] {
														}
													},
												}
											},
											new Object[] {
												"Ebene1.2",
												new Object[] {	
													new Object[] {
														"Ebene1.2.1",
														new Object[] {
														}
													}
												}
											}
										},
										"Die erste Ebene"
									};
							}
							
						}
				})
		};
	}
	
}
