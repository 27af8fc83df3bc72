/*
 * Gives the wingS ComplexView visualizer one more tool bar, whose two buttons trigger the view's
 * "startServer" and "open" commands; all other behaviour comes from the superclass.
 */
package com.raltetro.quasar.view.sample.multichannel.server.wings;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.implementation.wings.CommandTrigger;
import com.raltetro.quasar.view.implementation.wings.WingsViewUtilities;
import com.raltetro.quasar.view.sample.multichannel.wings.WingsComplexViewVisualizer;

import java.util.List;

import org.wings.SToolbar;

/**
 * The wingS visualizer of the server-backed ComplexView, as SwingServerComplexViewVisualizer is
 * the Swing one.
 */
public class WingsServerComplexViewVisualizer extends WingsComplexViewVisualizer {

	public WingsServerComplexViewVisualizer(Keywords keys) {
		super(keys);
	}

	public List buildTools() {
		// The list from the superclass must accept additions, since the new tool bar is appended
		// to it, after the inherited ones.
		List toolBarList = super.buildTools();

		SToolbar toolbar = new SToolbar();
		toolbar.add(WingsViewUtilities.makeCommandButton(new CommandTrigger("startServer"), "Start", null));
		toolbar.add(WingsViewUtilities.makeCommandButton(new CommandTrigger("open"), "Open", null));
		toolBarList.add(toolbar);
		return toolBarList;
	}
}
