/*
 * Reads and writes elements of an array that is the source of an indexed node, using Integer
 * indexes. Reads outside the array give null, while writes outside it throw.
 */
package com.raltetro.quasar.client.core.data.plugins.impl;

import com.raltetro.quasar.client.core.common.util.IndexSet;
import com.raltetro.quasar.client.core.data.plugin.NodeController;
import com.raltetro.quasar.client.core.data.structure.IndexedNode;
import com.raltetro.quasar.client.core.data.structure.Node;

import java.util.Set;

public class IndexedArrayValueHandler extends AbstractIndexedValueHandler
{

public IndexedArrayValueHandler()
{
}

public boolean canHandle(Node node)
{
  if (node instanceof IndexedNode) {
    IndexedNode indexedNode = (IndexedNode)node;
    Class indexTypeClass = indexedNode.getIndexType();
    // The source must be an array type and the index type must be Integer or a subtype of it.
    if (indexedNode.getSourceType().isArray() && Integer.class.isAssignableFrom(indexTypeClass)) {
        return true;
    } else {
      return false;
    }
  }
  return false;
}

protected Object getIndexedValue(Object source, Object index)
{
  int intIndex = ((Integer)index).intValue();
  Object[] sourceArray =(Object[]) source;
  // For an array of length 3, index 3 or -1 yields null here rather than an error.
  if (intIndex < 0 || intIndex >= sourceArray.length) {
    return null;
  }
  return sourceArray[intIndex];
}

protected void setIndexedValue(Object source, Object index, NodeController node, Object value)
{
  int intIndex = ((Integer)index).intValue();
  Object[] sourceArray =(Object[]) source;
  if (intIndex >= 0 && intIndex < sourceArray.length) {
    // Stores and notifies only when a different object is placed, compared by identity. For length
    // 3, index 3 throws with the range 0 to 2 in the message.
    if(sourceArray[intIndex] != value) {
      sourceArray[intIndex] = value;
      //only notify when a different object was stored
      node.startNodeValueChangedNotification();
    }
  } else {
    throw new IndexOutOfBoundsException("index value for node "+node.getKey()+" must be a value from 0 to "+(sourceArray.length - 1)+", it is "+intIndex);
  }
}

protected Set getIndexSet(Object source)
{
  Object[] sourceArray = (Object[])source;
  return new IndexSet(sourceArray.length);
}

}
