package com.raltetro.quasar.client.core.data.structure;

/**
 * A {@link Node} without source nodes that holds a value of its type.
 */
public class BaseNode extends Node {

  /**
   * @param key  the key of this node - must not be null
   * @param type the type of the value - must not be null
   */
  public BaseNode(String key, Class type) {
    super(key, type);
  }
}
