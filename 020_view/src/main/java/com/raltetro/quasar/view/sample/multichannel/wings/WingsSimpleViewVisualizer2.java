/*
 * Simple view visualizer variant that adds no behavior and only passes the initial keywords to its
 * superclass.
 */
package com.raltetro.quasar.view.sample.multichannel.wings;

import com.raltetro.quasar.lang.Keywords;

public class WingsSimpleViewVisualizer2 extends WingsSimpleViewVisualizer {
	public WingsSimpleViewVisualizer2(Keywords initialCharge) {
		super(initialCharge);
	}
}
