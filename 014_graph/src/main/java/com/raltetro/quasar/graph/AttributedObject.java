package com.raltetro.quasar.graph;

/**
 * Values are not stored on the object itself. Vertex and SignedEdge pass themselves as owner to
 * the container from getAttributeContainer(). A key must be registered there first, or calls throw
 * UnknownAttributeKeyException.
 */
public interface AttributedObject {

  /**
   *  Sets a new value for this attribute.
   *
   *@param  s                                             the attribute key
   *@param  value                                         the new value for the
   *      attribute
   *@exception  UnknownAttributeKeyException  if key is not declared as an
   *      attribute
   *@see    #getAttribute(Object)
   */
  void setAttribute(Object s, Object value) throws UnknownAttributeKeyException;


  /**
   *  Gets the value of this attribute for s.
   *
   *@param  s                                             the attribute key
   *@return                                     the value of this attribute
   *@exception  UnknownAttributeKeyException  if key is not declared as an
   *      attribute
   *@see    #setAttribute(Object,Object)
   */
  Object getAttribute(Object s) throws UnknownAttributeKeyException;


  /**
   *  Removes the value of this attribute for symbol.
   *
   *@param  symbol                                      the key to find the
   *      attribute
   *@exception  UnknownAttributeKeyException  if key is not declared as an
   *      attribute
   */
  void removeAttribute(Object symbol) throws UnknownAttributeKeyException;


  /**
   *  Gets the attributeContainer of this object.
   *
   *@return    The attributeContainer value
   */
  AttributeContainer getAttributeContainer();
}
