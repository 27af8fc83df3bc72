package com.raltetro.quasar.view.sample.multichannel.swing.server.communication;

import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.quickstart.Portal;
import com.raltetro.quasar.view.quickstart.SimplePortalNode;
import com.raltetro.quasar.view.quickstart.swing.communication.CommunicationSwingEnvironment;

/**
 * A simple demonstration of the connection of a local and a remote view 
 * representation branch.
 */
public class CommunicationMain {
	
	/**
	 * Loaded on the first call of makePortalNodes and reused afterwards; loadClass runs only while
	 * the field is still null.
	 */
	static Class serverComplexViewClass;
	static Class simpleViewClass;

	public static void main(String[] args) {
		CommunicationSwingEnvironment env = new CommunicationSwingEnvironment();
		// The environment is started before its view manager is taken and handed to the portal.
		env.startup();
		ViewManager viewManager = env.getViewManager();
		
		Portal portal = new Portal(makePortalNodes(viewManager), viewManager);
		portal.open();
	}

	// this builds the tree of demonstrations: the tree consists just of two nodes
	// with views as contents
	private static SimplePortalNode[] makePortalNodes(ViewManager viewManager) {
		return new SimplePortalNode[]{
			new SimplePortalNode(
				"Demos", (Class) null, viewManager, // a node without view, just with children nodes!
				new SimplePortalNode[]{
					new SimplePortalNode(
						"Demo1", serverComplexViewClass == null 
							      ? (serverComplexViewClass = loadClass("com.raltetro.quasar.view.sample.multichannel.server.ServerComplexView"))
							      : serverComplexViewClass, viewManager, null),
					new SimplePortalNode(
						"Demo2", simpleViewClass == null 
							      ? (simpleViewClass = loadClass("com.raltetro.quasar.view.sample.multichannel.SimpleView"))
							      : simpleViewClass, viewManager, null) {
						// override getObject so that it builds the view on a simple but nontrivial complete object
						public Object getObject() {
							return new Object[]{"Ebene1", new Object[]{}};
						}			
					}
				}
		    )
		};
	}

	
	/**
	 * Wraps the checked ClassNotFoundException in an Error so the call can sit inside the array
	 * initializer; a missing view class stops startup.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// Only the message is kept, so the original stack trace is dropped.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
