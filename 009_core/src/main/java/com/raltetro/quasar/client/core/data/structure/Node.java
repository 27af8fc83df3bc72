package com.raltetro.quasar.client.core.data.structure;

import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;

/**
 * Base class for {@link Node}s.
 * Every {@link Node} has a key and a type and may reference the keys of source nodes.
 */

public abstract class Node implements SystemInfoProvider {

  private final String key;
  private final String[] sourceNodesKeys;
  private final Class type;

  /**
   * Shared by every node built without sources. It is zero-length, so sharing it cannot carry
   * writes from one node to another.
   */
  private static final String[] EMPTY_SOURCE_NODES_KEYS = new String[0];

  /**
   * Creates a new {@link Node} without source nodes.
   *
   * @param key  the key of this node - must not be null
   * @param type the type of this node - must not be null
   */
  protected Node(String key, Class type) {
    // Passing the shared empty array keeps sourceNodesKeys non-null, so later code can read its
    // length without a null check.
    this(key, EMPTY_SOURCE_NODES_KEYS, type);
  }

  /**
   * Creates a new {@link Node} referencing the given source nodes.
   *
   * @param key             the key of this node - must not be null
   * @param sourceNodesKeys the referenced source node keys - must not be null
   * @param type            the type of this node - must not be null
   */
  protected Node(String key, String[] sourceNodesKeys, Class type) {
    if (key == null) throw new IllegalArgumentException("key must not be null");
    if (sourceNodesKeys == null) throw new IllegalArgumentException("sourceNodesKeys must not be null");
    if (type == null) throw new IllegalArgumentException("type must not be null");
    this.key = key;
    // The array is stored as given, not copied. The caller and getSourceNodeKeys() therefore share
    // it with this node.
    this.sourceNodesKeys = sourceNodesKeys;
    this.type = type;
  }

  /**
   * Returns the key of this node.
   *
   * @return the key
   */
  public String getKey() {
    return this.key;
  }

  /**
   * Returns an array of the keys of the referenced source nodes.
   *
   * @return the source node keys
   */
  public String[] getSourceNodeKeys() {
    // Returns the stored array itself, so writing into it changes this node's sources.
    return this.sourceNodesKeys;
  }

  /**
   * Gets the type of this node.
   *
   * @return the type
   */
  public Class getType() {
    return this.type;
  }

  /**
   * @see Object#toString()
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(this.getClass().getName());
    sb.append("[key=");
    sb.append(this.key);
    sb.append(",type=");
    sb.append(this.type);
    sb.append(",sources={");
    // Keys are comma-separated with no spaces. For example, keys {"a","b"} give "sources={a,b}",
    // and no keys give "sources={}".
    for (int i = 0; i < this.sourceNodesKeys.length; i++) {
      if (i > 0) sb.append(",");
      sb.append(this.sourceNodesKeys[i]);
    }
    sb.append("}]");
    return sb.toString();
  }

  /**
   * @see SystemInfoProvider#collectSystemInfo(SystemInfoNode, SystemInfoOptions)
   */
  public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
    root.setId(this.key);
    root.setAttribute("type", this.type.getName());
    // The "sourceNodes" child is added only when at least one key exists. A node without sources
    // reports just its id and type.
    if (sourceNodesKeys.length > 0) {
      SystemInfoNode snns = root.createChild("sourceNodes");
      for (int i = 0; i < sourceNodesKeys.length; i++) {
        SystemInfoNode snn = snns.createChild("sourceNodeKey");
        snn.setId(sourceNodesKeys[i]);
      }
    }
  }

}
