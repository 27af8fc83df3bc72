package com.raltetro.quasar.view.sample.swingspecifics;

import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.quickstart.Portal;
import com.raltetro.quasar.view.quickstart.SimplePortalNode;
import com.raltetro.quasar.view.quickstart.swing.SimpleSwingEnvironment;

/**
 * Sample entry point: starts a Swing environment and opens a portal with two demo nodes, each
 * showing a variant of ComplexView.
 */
public class SimpleMain {

	/**
	 * Class objects cached on first use by makePortalNodes, so each class is looked up by name
	 * only once.
	 */
	static Class swingViewComplexViewClass;

	static Class viewPanelComplexViewClass;

	public static void main(String[] args) {

		SimpleSwingEnvironment env = new SimpleSwingEnvironment();
		env.startup();

		ViewManager viewManager = env.getViewManager();
		
		Portal portal = new Portal(makePortalNodes(viewManager), viewManager);
		portal.open();
	}

	/**
	 * The "Demos" node has no view class (null) and only groups the two children. Each child
	 * overrides getObject to supply the nested array its view binds: a label, an array of {label,
	 * children} nodes, then a trailing text.
	 */
	private static SimplePortalNode[] makePortalNodes(ViewManager viewManager) {
		return new SimplePortalNode[] {
				new SimplePortalNode("Demos", (Class)null, viewManager, new SimplePortalNode[] {
						new SimplePortalNode(
								"SwingView",
								swingViewComplexViewClass == null
								? (swingViewComplexViewClass = loadClass("com.raltetro.quasar.view.sample.swingspecifics.swingview.ComplexView"))
								: swingViewComplexViewClass,
								viewManager, null) {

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
								viewPanelComplexViewClass == null
								? (viewPanelComplexViewClass = loadClass("com.raltetro.quasar.view.sample.swingspecifics.viewpanel.ComplexView"))
								: viewPanelComplexViewClass,
								viewManager, null) {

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
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so a mistyped class
	 * name fails at once with an Error.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
