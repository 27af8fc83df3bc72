package com.raltetro.quasar.client.core.data.plugins.impl;

import com.raltetro.quasar.client.core.data.plugin.NodeController;
import com.raltetro.quasar.client.core.data.structure.IndexedNode;
import com.raltetro.quasar.client.core.data.structure.Node;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Handler for IndexedNodes over a Map; the index is the map key.
 */
public class IndexedMapValueHandler extends AbstractIndexedValueHandler
{

public IndexedMapValueHandler()
{
}

public boolean canHandle(Node node)
{
  if (node instanceof IndexedNode) {
    return Map.class.isAssignableFrom(((IndexedNode)node).getSourceType());
  }
  return false;
}

protected Object getIndexedValue(Object source, Object index)
{
  return ((Map)source).get(index);
}

protected void setIndexedValue(Object source, Object index, NodeController node, Object value)
{
  Map sourceMap = (Map)source;
  if (!sourceMap.containsKey(index) || sourceMap.get(index) != value) {
    sourceMap.put(index, value);
    node.startNodeValueChangedNotification();
  }
}

/**
 * A copy of the key set, so the caller can iterate while the map changes.
 */
protected Set getIndexSet(Object source)
{
  return new HashSet(((Map)source).keySet());
}
}
