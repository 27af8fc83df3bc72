/*
 * Base for layout strategies: each holds a graph and arranges it in layout().
 */
package com.raltetro.quasar.visualtoolkit.grapheditor;

import com.raltetro.quasar.graph.Graph;

public abstract class GraphLayouter {

	protected Graph mGraph;

	public GraphLayouter(Graph g) {
		mGraph = g;
	}

	public abstract void layout();
}
