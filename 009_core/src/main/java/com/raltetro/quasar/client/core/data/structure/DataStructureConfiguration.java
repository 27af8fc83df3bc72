package com.raltetro.quasar.client.core.data.structure;

/**
 * A {@link DataConfiguration} with short-cuts for the standard node types.
 */
public interface DataStructureConfiguration extends DataConfiguration {

  /**
   * Adds a node that holds a value of the given type.
   */
  public BaseNode addBaseNode(String key, Class type);

  /**
   * Adds a node for the property <code>aspectName</code> of the value of the source node.
   */
  public AspectNode addAspectNode(String key, String sourceKey, Class sourceType,
      String aspectName, Class aspectType);

  /**
   * Adds a node whose value is computed from the values of the source nodes.
   */
  public ComputedNode addComputedNode(String key, String[] sourceKeys, Computation computation);

  /**
   * Adds a node for the elements of the list, map or array held by the source node; the index is
   * taken from the Context under the key of the new node.
   */
  public IndexedNode addIndexedNode(String key, String sourceKey, Class sourceType,
      Class indexType, Class type);
}
