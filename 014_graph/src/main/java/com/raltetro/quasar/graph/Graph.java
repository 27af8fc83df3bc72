/*
 * Holds a graph's vertex and edge lists and, as an AttributeContainer, the attribute values of its
 * vertices and edges. Vertices and edges add themselves through the package-private create
 * methods. main builds a three-vertex cycle plus a chord, then runs the traversals on it.
 */
package com.raltetro.quasar.graph;

import com.raltetro.quasar.graph.algorithms.DepthFirstSearch;
import com.raltetro.quasar.graph.algorithms.TopologicalSort;

import java.util.ArrayList;
import java.util.Enumeration;

public class Graph extends AttributeContainer {
  protected ArrayList mVertices;
  protected ArrayList mEdges;

  public Graph() {
    mVertices = new ArrayList();
    mEdges = new ArrayList();
  }

  /**
   * Returns the live list, not a copy; only SignedEdge objects are added to it, when an edge
   * links.
   */
  public ArrayList edges() {
    return mEdges;
  }

  public ArrayList vertices() {
    return mVertices;
  }

  void createVertex(Vertex pVertex) {
    mVertices.add(pVertex);
    // Sets the back-pointer that Vertex.graph and the attribute lookups rely on.
    pVertex.mGraph = this;
  }

  void deleteVertex(Vertex pVertex) {
    mVertices.remove(pVertex);
  }

  void createEdge(Edge pEdge) {
    mEdges.add(pEdge);
  }

  void deleteEdge(Edge pEdge) {
    mEdges.remove(pEdge);
  }

  public static void main(String[] args)
      throws Exception {
    Graph g = new Graph();
    Object attrType = "STRING".intern();

    // Must precede setAttribute, which would otherwise throw UnknownAttributeKeyException.
    g.registerAttribute(attrType);

    Vertex v1 = new Vertex(g);

    v1.setAttribute(attrType, "Eins");

    Vertex v2 = new Vertex(g);

    v2.setAttribute(attrType, "Zwei");

    Vertex v3 = new Vertex(g);

    v3.setAttribute(attrType, "Three");
    System.out.println("v1.attr = " + (String) v1.getAttribute(attrType));

    new SignedEdge(v1, v2);
    new SignedEdge(v2, v3);
    new SignedEdge(v3, v1);
    SignedEdge eD = new SignedEdge(v1, v3);

    // v1's mixed chain is in insertion order: out to v2, in from v3, out to v3.
    Enumeration iter = v1.edges();

    while (iter.hasMoreElements()) {
      System.out.print("Edge: ");
      System.out.print(iter.nextElement());
      System.out.println();
    }

    try {
      new TopologicalSort(g) {
        protected void pick(Vertex current)
            throws Exception {
          System.out.println("picked: " + current);
        }

      };
    }
    catch (Exception e) {
      System.out.println(e.getMessage());
    }

    new DepthFirstSearch(v1) {
      protected void visit(Vertex current)
          throws Exception {
        System.out.println("visit: " + current);
      }

    };

    eD.delete();
  }
}
