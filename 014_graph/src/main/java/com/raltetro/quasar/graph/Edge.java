/*
 * One end of a directed edge; mNext chains all edges at a single vertex, outgoing and incoming
 * mixed.
 */
package com.raltetro.quasar.graph;

public abstract class Edge {
  Edge mNext;

  public Edge() {
  }

  public Edge next() {
    return mNext;
  }

  public Graph graph() {
    return alpha().graph();
  }

  public abstract Vertex alpha();

  public abstract Vertex omega();

  public abstract Vertex here();

  public abstract Vertex there();

  public abstract SignedEdge normal();
}
