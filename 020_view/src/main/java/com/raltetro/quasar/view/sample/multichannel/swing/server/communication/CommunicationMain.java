package com.raltetro.quasar.view.sample.multichannel.swing.server.communication;

import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.quickstart.Portal;
import com.raltetro.quasar.view.quickstart.SimplePortalNode;
import com.raltetro.quasar.view.quickstart.swing.communication.CommunicationSwingEnvironment;
import com.raltetro.quasar.view.sample.multichannel.SimpleView;
import com.raltetro.quasar.view.sample.multichannel.server.ServerComplexView;

/**
 * A simple demonstration of the connection of a local and a remote view 
 * representation branch.
 */
public class CommunicationMain {
	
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
						"Demo1", ServerComplexView.class, viewManager, null),
					new SimplePortalNode(
						"Demo2", SimpleView.class, viewManager, null) {
						// override getObject so that it builds the view on a simple but nontrivial complete object
						public Object getObject() {
							return new Object[]{"Ebene1", new Object[]{}};
						}			
					}
				}
		    )
		};
	}

	
}
