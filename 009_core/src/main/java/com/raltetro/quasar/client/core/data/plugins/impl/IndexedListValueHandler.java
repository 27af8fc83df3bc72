/*
 * Supplies the List-specific read, write and index-set steps to AbstractIndexedValueHandler,
 * receiving the source value and the index as Object and casting them to List and Integer. Writes
 * replace existing elements only and never grow or shrink the list.
 */
package com.raltetro.quasar.client.core.data.plugins.impl;

import com.raltetro.quasar.client.core.common.util.IndexSet;
import com.raltetro.quasar.client.core.data.plugin.NodeController;
import com.raltetro.quasar.client.core.data.structure.IndexedNode;
import com.raltetro.quasar.client.core.data.structure.Node;

import java.util.List;
import java.util.Set;

/**
 * Handler for IndexedNodes over a List, indexed by Integer.
 */
public class IndexedListValueHandler extends AbstractIndexedValueHandler
{

public IndexedListValueHandler()
{
}

public boolean canHandle(Node node)
{
  if (node instanceof IndexedNode) {
    IndexedNode indexedNode = (IndexedNode)node;
    // Both checks must pass: a source type ArrayList with index type Integer is accepted, but the
    // same list with index type Long is refused.
    return List.class.isAssignableFrom(indexedNode.getSourceType())
        && Integer.class.isAssignableFrom(indexedNode.getIndexType());
  }
  return false;
}

protected Object getIndexedValue(Object source, Object index)
{
  int intIndex = ((Integer)index).intValue();
  List sourceList = (List)source;
  // With a list of size 3, index 3 or -1 gives null, so an out-of-range index reads like a null
  // element.
  if (intIndex < 0 || intIndex >= sourceList.size()) {
    return null;
  }
  return sourceList.get(intIndex);
}

protected void setIndexedValue(Object source, Object index, NodeController node, Object value)
{
  int intIndex = ((Integer)index).intValue();
  List sourceList = (List)source;
  if (intIndex >= 0 && intIndex < sourceList.size()) {
    // Identity comparison, so setting the same object again neither writes nor notifies.
    if (sourceList.get(intIndex) != value) {
      sourceList.set(intIndex, value);
      node.startNodeValueChangedNotification();
    }
  } else {
    throw new IndexOutOfBoundsException("index value for node "+node.getKey()+" must be a value from 0 to "+(sourceList.size() - 1)+", it is "+intIndex);
  }
}

protected Set getIndexSet(Object source)
{
  // Built from the size at call time, so later additions or removals in the list are not reflected
  // in the returned set.
  return new IndexSet(((List)source).size());
}
}
