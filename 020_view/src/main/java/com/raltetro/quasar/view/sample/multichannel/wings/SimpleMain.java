package com.raltetro.quasar.view.sample.multichannel.wings;

import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.implementation.wings.WingsApplication;
import com.raltetro.quasar.view.quickstart.Portal;
import com.raltetro.quasar.view.quickstart.SimplePortalNode;
import com.raltetro.quasar.view.quickstart.wings.PortalFrame;
import com.raltetro.quasar.view.quickstart.wings.SimpleWingsEnvironment;
import com.raltetro.quasar.view.sample.multichannel.ComplexView;
import com.raltetro.quasar.view.sample.multichannel.SimpleView;

/**
 * A simple demonstration of the connection of a local and a remote view 
 * representation branch.
 */
public class SimpleMain extends WingsApplication {
    
	/**
	 * The superclass result is discarded; the started SimpleWingsEnvironment is what gets
	 * returned.
	 */
	protected Object buildEnvironment() {
		super.buildEnvironment();
		SimpleWingsEnvironment env = new SimpleWingsEnvironment();
		env.startup();
		return env;
	}

    protected void buildSession() {
		// This cast holds only if the environment is the one returned by buildEnvironment above.
		SimpleWingsEnvironment env = (SimpleWingsEnvironment) WingsApplication.getEnvironment();
		ViewManager viewManager = env.getViewManager();
		PortalFrame frame = new PortalFrame(viewManager);
	            
        // Opening the portal and showing the frame stay between suspendReload() and responding();
        // keep them in this order.
        suspendReload();
	    new Portal(makePortalNodes(viewManager), viewManager).open();
	    frame.show();
		responding();
	}
	
	// this builds the tree of demonstrations: the tree consists just of two nodes
	// with views as contents
	private static SimplePortalNode[] makePortalNodes(ViewManager viewManager) {
		return new SimplePortalNode[]{
			new SimplePortalNode(
				"Demos", (Class) null, viewManager, // a node without view, just with children nodes!
				new SimplePortalNode[]{
					new SimplePortalNode(
						"Demo1", ComplexView.class, viewManager, null) {
						// override getObject so that it builds the view on a simple but nontrivial complete object
						public Object getObject() {
							// Layout is {label, children, text}, and each child is {label,
							// children}. A visualizer reading object[0] and object[2], like
							// WingsComplexViewVisualizer, needs all three elements.
							return new Object[]{"Ebene1", 
							                    new Object[]{new Object[]{"Ebene1.1", new Object[]{new Object[]{"Ebene1.1.2", new Object[]{}}}}
							                                 ,new Object[]{"Ebene1.2", new Object[]{new Object[]{"Ebene1.2.1", new Object[]{}}}}
							                                },"Die erste Ebene"
							                   };
                        }
					},
					new SimplePortalNode(
						"Demo2", SimpleView.class, viewManager, null) {

		                   // override getObject so that it builds the view on a simple but nontrivial complete object
						public Object getObject() {
							// Only {label, children}: enough for a visualizer that reads just
							// object[0].
							return new Object[]{"Ebene1", new Object[]{}};
                        }			
					}
				}
		    )
		};
	}

	
}
