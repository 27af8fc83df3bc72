/*
 * Swing visualizer for the server complex view that adds one more toolbar, with Start and Open
 * buttons, to the toolbars built by the superclass.
 */
package com.raltetro.quasar.view.sample.multichannel.server.swing;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.SwingViewUtilities;
import com.raltetro.quasar.view.sample.multichannel.swing.SwingComplexViewVisualizer;

import java.util.List;

import javax.swing.JToolBar;

public class SwingServerComplexViewVisualizer extends SwingComplexViewVisualizer {

	public SwingServerComplexViewVisualizer(Keywords keys) {
		super(keys);
	}
	
	/**
	 * Adds to the list returned by super.buildTools instead of building a new one. The new toolbar
	 * is appended last, and its buttons fire the startServer and open commands.
	 */
	public List buildTools() {
		List toolBarList = super.buildTools();
		
		JToolBar toolbar = new JToolBar();
		toolbar.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("startServer", true, true), "Start", null));
		toolbar.add(SwingViewUtilities.makeCommandButton(new CommandTrigger("open", true, true), "Open", null));
		toolBarList.add(toolbar);		
		return toolBarList;
	}


}
