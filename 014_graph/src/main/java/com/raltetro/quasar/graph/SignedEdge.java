package com.raltetro.quasar.graph;

public class SignedEdge extends Edge
    implements AttributedObject {

  InverseEdge mSibling;
  SignedEdge mNextOut;
  Vertex mStartVertex;
  Vertex mEndVertex;

  /**
   * The constructor links the edge, so it is listed on both endpoints and in the graph at once.
   */
  public SignedEdge(Vertex pStartVertex, Vertex pEndVertex) {
    mStartVertex = pStartVertex;
    mEndVertex = pEndVertex;
    mSibling = new InverseEdge(this);
    link();
  }

  public Object getAttribute(Object pSymbol)
      throws UnknownAttributeKeyException {
    return getAttributeContainer().getAttribute(this, pSymbol);
  }

  public Vertex alpha() {
    return mStartVertex;
  }

  public Vertex omega() {
    return mEndVertex;
  }

  public Vertex here() {
    return mStartVertex;
  }

  public Vertex there() {
    return mEndVertex;
  }

  public SignedEdge normal() {
    return this;
  }

  public InverseEdge sibling() {
    return mSibling;
  }

  public SignedEdge nextOut() {
    return mNextOut;
  }

  public void link() {
    // Start must be linked before end. For a self-loop, linkOmega then finds this edge last in the
    // combined list and leaves the sibling out.
    mStartVertex.linkAlpha(this);
    mEndVertex.linkOmega(mSibling);
    graph().createEdge(this);
  }

  public void unlink() {
    // Each endpoint's lists must hold the edge, since the skip methods walk until they find it.
    mStartVertex.skipNextOut(this);
    mStartVertex.skipNext(this);
    mEndVertex.skipNextIn(mSibling);
    mEndVertex.skipNext(mSibling);
    // Clears the links so a detached edge no longer points into the vertex lists.
    mNextOut = null;
    mNext = null;
    mSibling.mNextIn = null;
    mSibling.mNext = null;
    graph().deleteEdge(this);
  }

  public void delete() {
    // Drops this edge's value under every registered key.
    graph().deleteAttributes(this);
    unlink();
    // Cleared only after unlink(), which still needs the sibling.
    mSibling = null;
  }

  /**
   *  Gets the attributeContainer attribute of the SignedEdge object
   *
   *@return    The attributeContainer value
   */
  public AttributeContainer getAttributeContainer() {
    return graph();
  }

  /**
   *  Sets the attribute attribute of the SignedEdge object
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
   *  Removes the attribute attribute of the SignedEdge object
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
}
