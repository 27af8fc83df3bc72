/*
 * Extends the simple view visualizer with an addChildRepresentation that takes a View. Because
 * that is a separate overload, calls made with a ViewVisualizer still reach the inherited version,
 * which fills the child grid.
 */
package com.raltetro.quasar.view.sample.multichannel.wings;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;

import org.wings.SComponent;

public class WingsSimpleViewVisualizer1 extends WingsSimpleViewVisualizer {
	public WingsSimpleViewVisualizer1(Keywords initialCharge) {
		super(initialCharge);
	}
	
    // adds the child directly to the center of the panel
    public void addChildRepresentation(View childVisualizer, Keywords formalParameters) {
    	SComponent childComponent = (SComponent) childVisualizer.getVisualRepresentation();
    	WingsSimpleViewPanel viewPanel = (WingsSimpleViewPanel) getVisualRepresentation();
        viewPanel.add(childComponent, "Center");
    }
}
