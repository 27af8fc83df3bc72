/*
 * Incoming view of a SignedEdge at its end vertex: alpha and omega match the sibling, while here
 * and there are swapped. mNextIn chains the incoming edges at that vertex.
 */
package com.raltetro.quasar.graph;

public class InverseEdge extends Edge {

  SignedEdge mSibling;
  InverseEdge mNextIn;

  public InverseEdge(SignedEdge pSibling) {
    mSibling = pSibling;
  }

  public SignedEdge sibling() {
    return mSibling;
  }

  public InverseEdge nextIn() {
    return mNextIn;
  }

  public Vertex alpha() {
    return mSibling.mStartVertex;
  }

  public Vertex omega() {
    return mSibling.mEndVertex;
  }

  public Vertex here() {
    return mSibling.there();
  }

  public Vertex there() {
    return mSibling.here();
  }

  public SignedEdge normal() {
    return mSibling;
  }
}
