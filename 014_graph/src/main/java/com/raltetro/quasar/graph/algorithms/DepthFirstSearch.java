package com.raltetro.quasar.graph.algorithms;

import com.raltetro.quasar.graph.InverseEdge;
import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.Vertex;

import java.util.HashSet;

public abstract class DepthFirstSearch {
	
	/**
	 * Shared by all traversals on this instance; a vertex visited once is never visited again.
	 */
	protected HashSet mVisited = new HashSet();
	
	public DepthFirstSearch() {
		
	}
	/** Creates an instance and traverses all vertices linked with <tt>start</tt>. */
	public DepthFirstSearch(Vertex start) throws Exception {
		this.traverse(start);
	}
	/** Traverses all vertices linked with <tt>start</tt>. */
	public void traverse(Vertex start) throws Exception {
		if (! mVisited.contains(start)) {
			mVisited.add(start);
			// Successors are traversed first, so a vertex is visited only after everything
			// reachable from it that was not already marked.
			for (SignedEdge e = start.firstOut(); e != null; e = e.nextOut())
				traverse(e.there());
			visit(start);
		}
	}
	
	public void reverseTraverse(Vertex start) throws Exception {
		if (! mVisited.contains(start)) {
			mVisited.add(start);
			for (InverseEdge e = start.firstIn(); e != null; e = e.nextIn()) {
				this.reverseTraverse(e.there());
			}
			visit(start);
		}
	}

	/**
	 * This method is called when a vertex is visited. Can be overridden to implement the required algorithm.
	 */
	protected abstract void visit(Vertex vertex) throws Exception;
}
