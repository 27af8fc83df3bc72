/*
 * Stores attribute values outside the objects they describe, with one inner map per registered
 * symbol, keyed by owner. A symbol must be registered first. Get, set and remove look up that
 * symbol's inner map, and when it is missing the NullPointerException that follows is turned into
 * UnknownAttributeKeyException. deleteAttributes drops one owner from every inner map, which is
 * why deleting vertices and edges call it.
 */
package com.raltetro.quasar.graph;

import com.raltetro.quasar.util.Assertion;

import java.util.HashMap;
import java.util.Iterator;

public class AttributeContainer {
  /**
   * Maps each symbol to its own map from owner to value.
   */
  protected HashMap mAttributes = new HashMap(3);

  public void registerAttribute(Object pSymbol) {
    Assertion.check(!mAttributes.containsKey(pSymbol),
                    "attribute already declared");
    mAttributes.put(pSymbol, new HashMap(7));
  }

  public boolean isRegistered(Object pSymbol) {
    return mAttributes.containsKey(pSymbol);
  }

  protected Object getAttribute(AttributedObject pOwner, Object pSymbol)
      throws UnknownAttributeKeyException {
    try {
      // A registered symbol with no value for this owner yields null, not an exception.
      return ((HashMap) mAttributes.get(pSymbol)).get(pOwner);
    }
    catch (NullPointerException e) {
      throw new UnknownAttributeKeyException(pSymbol);
    }
  }

  protected void setAttribute(AttributedObject pOwner, Object pValue, Object pSymbol)
      throws UnknownAttributeKeyException {
    try {
      ((HashMap) mAttributes.get(pSymbol)).put(pOwner, pValue);
    }
    catch (NullPointerException e) {
      throw new UnknownAttributeKeyException(pSymbol);
    }
  }

  protected void removeAttribute(AttributedObject pOwner, Object pSymbol)
      throws UnknownAttributeKeyException {
    try {
      ((HashMap) mAttributes.get(pSymbol)).remove(pOwner);
    }
    catch (NullPointerException e) {
      throw new UnknownAttributeKeyException(pSymbol);
    }
  }

  protected void deleteAttributes(AttributedObject pAttributedObject) {

    Iterator values = mAttributes.values().iterator();

    while (values.hasNext()) {
      ((HashMap) values.next()).remove(pAttributedObject);
    }
  }
}
