package com.raltetro.quasar.client.core.data.structure;

import java.util.Set;

/**
 * Defines the nodes of a data manager.
 */
public interface DataConfiguration {

  public boolean hasNode(String key);

  /**
   * @return the node with the given key
   */
  public Node getNode(String key);

  /**
   * Removes the node with the given key and the nodes depending on it.
   *
   * @return the removed node
   */
  public Node removeNode(String key);

  /**
   * Adds the given node; its source nodes must be defined already.
   */
  public void addNode(Node node);

  /**
   * @return the keys of all nodes
   */
  public Set getNodeKeys();
}
