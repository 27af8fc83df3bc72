package com.raltetro.quasar.graph.algorithms;

import com.raltetro.quasar.graph.InverseEdge;
import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.Vertex;

import java.util.HashSet;

public abstract class BreadthFirstSearch {
	
	/**
	 * Shared by all traverse and reverseTraverse calls on this instance, so vertices reached
	 * earlier are skipped later.
	 */
	protected HashSet mVisited = new HashSet();

	public BreadthFirstSearch() {
	}
	/** Creates an instance and traverses all vertices linked with <tt>start</tt>. */
	public BreadthFirstSearch(Vertex start) throws Exception {
		this.traverse(start);
	}
	/** Traverses all vertices linked with <tt>start</tt>. */
	public void traverse(Vertex start) throws Exception {
		// Marking before recursing stops endless recursion on cycles; each vertex is visited
		// before the vertices reached through its out-edges.
		if (! mVisited.contains(start)) {
            mVisited.add(start);
            visit(start);
            for (SignedEdge e = start.firstOut(); e != null; e = e.nextOut())
                traverse(e.there());
        }
	}
	
	public void reverseTraverse(Vertex start) throws Exception {
		if (! mVisited.contains(start)) {
			mVisited.add(start);
			visit(start);
			for (InverseEdge e = start.firstIn(); e != null; e = e.nextIn()) {
				this.reverseTraverse(e.there());
			}
		}
	}

    /**
	 * This method is called when a vertex is visited. Can be overridden to implement the required algorithm.
	 */
	protected abstract void visit(Vertex vertex) throws Exception;
}
