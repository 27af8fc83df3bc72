/*
 * Thrown for an unregistered symbol; keeps that symbol in mKey.
 */
package com.raltetro.quasar.graph;

public class UnknownAttributeKeyException extends AttributeException {
  Object mKey;

  public UnknownAttributeKeyException(Object pKey) {
    super();
    mKey = pKey;
  }

}
