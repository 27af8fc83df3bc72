/*
 * Orders a graph's vertices topologically and hands each one, in that order, to a subclass's pick.
 * In-degrees are stored by vertex index, and a stack holds vertices with none left. Each popped
 * vertex is picked, then its successors' counts drop. If any vertex is never picked, it throws.
 */
package com.raltetro.quasar.graph.algorithms;

import com.raltetro.quasar.graph.Graph;
import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.Vertex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

public abstract class TopologicalSort {

	/**
	 * Sorting runs inside the constructor, so pick is called before any subclass field
	 * initializers have run.
	 */
	public TopologicalSort(Graph graph) throws Exception {
		sort(graph);
	}
	
    /**
     * This method is called for all vertices of <tt>graph</tt> in topological order. Should be overridden.
     */
     protected abstract void pick(Vertex vertex) throws Exception;

     private void sort(Graph graph) throws Exception {
         int verticesCount = graph.vertices().size();
         HashMap verticesToIndex = new HashMap();
         Stack sortedStack = new java.util.Stack();
         int[] inDegrees = new int[verticesCount];
         int i = 0;
         for (Iterator iterator = graph.vertices().iterator(); iterator.hasNext();) {
             Vertex vertex = (Vertex) iterator.next();
             verticesToIndex.put(vertex, new Integer(i));
             // Vertices with no incoming edges can go first, so they seed the stack.
             if ((inDegrees[i] = vertex.inDegree()) == 0)
                 sortedStack.push(vertex);
             i++;
         }
         while (! sortedStack.empty()) {
             Vertex vertex = (Vertex) sortedStack.pop();
             // Counts down the unpicked vertices so the cycle check below can use it.
             verticesCount--;
             pick(vertex);
             i = ((Integer) verticesToIndex.get(vertex)).intValue();
             inDegrees[i] = 0;
             for (SignedEdge e = vertex.firstOut(); e != null; e = e.nextOut()) {
                Vertex there = e.omega();
                i = ((Integer) verticesToIndex.get(there)).intValue();
                // A successor becomes ready only when its last unpicked predecessor is picked; one
                // with in-degree 2 is pushed after its second predecessor.
                if (--inDegrees[i] == 0)
                    sortedStack.push(there);
             }
         }
         // vertices left unpicked lie on a cycle
         if (verticesCount > 0)
             throw new Exception("unable to sort topologically");
     }
}
