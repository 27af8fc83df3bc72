/*
 * A vertex keeps three singly linked edge chains: incoming InverseEdges through mNextIn, outgoing
 * SignedEdges through mNextOut, and all incident edges through mNext. Constructing a SignedEdge
 * calls linkAlpha and linkOmega to append to the tails, and unlink calls the skip methods to
 * splice edges out. The iterators and degree counts walk these chains live, so they reflect each
 * change at once. Attribute values are stored in the owning Graph, not in the vertex.
 */
package com.raltetro.quasar.graph;

import java.util.Enumeration;

public class Vertex implements AttributedObject {
  protected Graph mGraph;
  protected InverseEdge mFirstIn;
  protected SignedEdge mFirstOut;
  /**
   * Head of the mixed chain; it is null exactly when no edge touches this vertex, which isIsolated
   * tests.
   */
  protected Edge mFirst;

  static class InEdgeIterator implements Enumeration {
    InverseEdge mEdge;

    InEdgeIterator(Vertex v) {
      mEdge = v.mFirstIn;
    }

    public boolean hasMoreElements() {
      return mEdge != null;
    }

    /**
     * Call only while hasMoreElements is true, because this dereferences the current edge.
     */
    public Object nextElement() {
      Edge result = mEdge;
      mEdge = mEdge.mNextIn;
      return result;
    }
  }

  static class OutEdgeIterator implements Enumeration {
    SignedEdge mEdge;

    OutEdgeIterator(Vertex v) {
      mEdge = v.mFirstOut;
    }

    public boolean hasMoreElements() {
      return mEdge != null;
    }

    public Object nextElement() {
      Edge result = mEdge;
      mEdge = mEdge.mNextOut;
      return result;
    }
  }

  static class EdgeIterator implements Enumeration {
    Edge mEdge;

    EdgeIterator(Vertex v) {
      mEdge = v.mFirst;
    }

    public boolean hasMoreElements() {
      return mEdge != null;
    }

    public Object nextElement() {
      Edge result = mEdge;
      mEdge = mEdge.mNext;
      return result;
    }
  }

  public Vertex(Graph pGraph) {
    // Registering with the graph also sets mGraph, so the vertex is usable at once.
    pGraph.createVertex(this);
  }

  public boolean isIsolated() {
    return mFirst == null;
  }

  /**
   *  Gets the value of the attribute pSymbol of this object.
   *
   *@return    The attribute value
   */
  public Object getAttribute(Object pSymbol)
      throws UnknownAttributeKeyException {
    return graph().getAttribute(this, pSymbol);
  }

  public Enumeration edges() {
    return new EdgeIterator(this);
  }

  public Enumeration inEdges() {
    return new InEdgeIterator(this);
  }


  public Enumeration outEdges() {
    return new OutEdgeIterator(this);
  }


  public void delete() {
    // The vertex's own attributes are cleared first; each edge deletion below clears that edge's
    // attributes.
    graph().deleteAttributes(this);

    // Each delete unlinks the edge from both endpoints, moving mFirst forward until the chain is
    // empty.
    while (mFirst != null) {
      mFirst.normal().delete();
    }
    mGraph.deleteVertex(this);
  }


  /**
   * Counts by walking the chain, so the cost grows with the degree.
   */
  public int inDegree() {
    InverseEdge e = mFirstIn;
    int d = 0;

    while (e != null) {
      e = e.mNextIn;
      d++;
    }
    return d;
  }


  public int outDegree() {
    SignedEdge e = mFirstOut;
    int d = 0;

    while (e != null) {
      e = e.mNextOut;
      d++;
    }
    return d;
  }

  public Graph graph() {
    return mGraph;
  }

  public Edge first() {
    return mFirst;
  }

  public SignedEdge firstOut() {
    return mFirstOut;
  }

  public InverseEdge firstIn() {
    return mFirstIn;
  }

  /**
   *  Gets the attributeContainer attribute of the Vertex object
   *
   *@return    The attributeContainer value
   */
  public AttributeContainer getAttributeContainer() {
    return mGraph;
  }

  /**
   *  Sets the attribute attribute of the Vertex object
   *
   *@param  pSymbol                                        The attribute key
   *@param  pValue                                         The new attribute
   *      value
   *@exception  UnknownAttributeKeyException  if the key is not declared as
   *      an attribute
   *@see                                      #getAttribute
   *@see                                      #getAttributeContainer
   */
  public void setAttribute(Object pSymbol, Object pValue)
      throws UnknownAttributeKeyException {
    getAttributeContainer().setAttribute(this, pValue, pSymbol);
  }

  /**
   *  Removes the attribute attribute of the Vertex object
   *
   *@param  pSymbol                                        The attribute to
   *      remove
   *@exception  UnknownAttributeKeyException  if the key is not declared as
   *      an attribute
   *@see                                      #getAttributeContainer
   */
  public void removeAttribute(Object pSymbol)
      throws UnknownAttributeKeyException {
    getAttributeContainer().removeAttribute(this, pSymbol);
  }

  /**
   * Returns the tail of the outgoing chain, or null when it is empty.
   */
  protected SignedEdge lastOutEdge() {
    SignedEdge current = mFirstOut;
    SignedEdge next = current != null ? current.mNextOut : null;

    while (next != null) {
      current = next;
      next = current.mNextOut;
    }
    return current;
  }

  /**
   * Tail of the mixed chain, which both link methods use to append.
   */
  protected Edge lastEdge() {
    Edge current = mFirst;
    Edge next = current != null ? current.mNext : null;

    while (next != null) {
      current = next;
      next = current.mNext;
    }
    return current;
  }

  protected InverseEdge lastInEdge() {
    InverseEdge current = mFirstIn;
    InverseEdge next = current != null ? current.mNextIn : null;

    while (next != null) {
      current = next;
      next = current.mNextIn;
    }
    return current;
  }

  /**
   * Appends pEdge to the outgoing and mixed chains; on an isolated vertex it becomes the head of
   * both.
   */
  protected void linkAlpha(SignedEdge pEdge) {
    if (mFirst != null) {
      if (mFirstOut != null) {
        lastOutEdge().mNextOut = pEdge;
      }
      else {
        mFirstOut = pEdge;
      }
      lastEdge().mNext = pEdge;
    }
    else {
      mFirstOut = pEdge;
      mFirst = pEdge;
    }
  }

  /**
   * Appends pEdge to the incoming chain, and to the mixed chain except for self-loops.
   */
  protected void linkOmega(InverseEdge pEdge) {
    if (mFirst != null) {
      if (mFirstIn != null) {
        lastInEdge().mNextIn = pEdge;
      }
      else {
        mFirstIn = pEdge;
      }
      Edge l = lastEdge();

      // For a self-loop, linkAlpha has just appended the sibling SignedEdge, so the inverse is
      // left out and the loop appears once in the mixed chain.
      if (l.normal() != pEdge.normal()) {
        l.mNext = pEdge;
      }
    }
    else {
      mFirstIn = pEdge;
      mFirst = pEdge;
    }
  }


  /**
   * pEdge must be in the mixed chain. The walk stops only on reaching it, then links its
   * predecessor past it, or moves mFirst when it is the head.
   */
  protected void skipNext(Edge pEdge) {
    if (mFirst != pEdge) {
      Edge e1 = mFirst;
      Edge e2 = e1.mNext;

      while (e2 != pEdge) {
        e1 = e2;
        e2 = e2.mNext;
      }
      e1.mNext = e2.mNext;
    }
    else {
      mFirst = pEdge.mNext;
    }
  }


  /**
   * Same splice, on the incoming chain.
   */
  protected void skipNextIn(InverseEdge pEdge) {
    if (mFirstIn != pEdge) {
      InverseEdge e1 = mFirstIn;
      InverseEdge e2 = e1.mNextIn;

      while (e2 != pEdge) {
        e1 = e2;
        e2 = e2.mNextIn;
      }
      e1.mNextIn = e2.mNextIn;
    }
    else {
      mFirstIn = pEdge.mNextIn;
    }
  }

  /**
   * Same splice, on the outgoing chain.
   */
  protected void skipNextOut(SignedEdge pEdge) {
    if (mFirstOut != pEdge) {
      SignedEdge e1 = mFirstOut;
      SignedEdge e2 = e1.mNextOut;

      while (e2 != pEdge) {
        e1 = e2;
        e2 = e2.mNextOut;
      }
      e1.mNextOut = e2.mNextOut;
    }
    else {
      mFirstOut = pEdge.mNextOut;
    }
  }
}
