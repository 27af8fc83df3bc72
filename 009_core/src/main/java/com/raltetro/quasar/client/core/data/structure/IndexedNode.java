package com.raltetro.quasar.client.core.data.structure;

/**
 * A {@link Node} for the elements of the list, map or array held by its source node. The index
 * is taken from the Context under the key of this node.
 */
public class IndexedNode extends Node {

  private final Class sourceType;
  private final Class indexType;

  /**
   * @param key        the key of this node
   * @param sourceKey  the key of the source node
   * @param sourceType the type of the source node's value (a List, Map or array type)
   * @param indexType  the type of the index
   * @param type       the type of the elements
   */
  public IndexedNode(String key, String sourceKey, Class sourceType, Class indexType, Class type) {
    super(key, new String[] { sourceKey }, type);
    if (sourceType == null) throw new IllegalArgumentException("sourceType must not be null");
    if (indexType == null) throw new IllegalArgumentException("indexType must not be null");
    this.sourceType = sourceType;
    this.indexType = indexType;
  }

  public Class getSourceType() {
    return this.sourceType;
  }

  public Class getIndexType() {
    return this.indexType;
  }
}
