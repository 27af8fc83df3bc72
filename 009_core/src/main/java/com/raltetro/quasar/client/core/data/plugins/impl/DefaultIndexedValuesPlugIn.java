/*
 * Plug-in that attaches list, map or array value handlers to indexed nodes according to their
 * source type. It also finds the index under which an indexed node yields a given object.
 */
package com.raltetro.quasar.client.core.data.plugins.impl;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.data.Context;
import com.raltetro.quasar.client.core.data.plugin.AbstractDataManagerPlugIn;
import com.raltetro.quasar.client.core.data.plugin.DataCore;
import com.raltetro.quasar.client.core.data.plugin.NodeController;
import com.raltetro.quasar.client.core.data.plugins.IndexedValuesPlugIn;
import com.raltetro.quasar.client.core.data.structure.IndexedNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultIndexedValuesPlugIn extends AbstractDataManagerPlugIn implements IndexedValuesPlugIn
{
private IndexedListValueHandler indexedListValueHandler = new IndexedListValueHandler();
private IndexedMapValueHandler indexedMapValueHandler = new IndexedMapValueHandler();
private IndexedArrayValueHandler indexedArrayValueHandler = new IndexedArrayValueHandler();

public void install(DataCore dataCore)
{
  super.install(dataCore);
}

protected void notifyNodeAdded(NodeController node)
{
  if (node.getNode() instanceof IndexedNode) {
    IndexedNode indexedNode = (IndexedNode)node.getNode();
    Class sourceClass = indexedNode.getSourceType();
    // The three tests are independent rather than else-if, so a source type that is both a List
    // and a Map gets both handlers, while an ArrayList source gets only the list handler.
    if (List.class.isAssignableFrom(sourceClass)) {
      node.addValueHandler(indexedListValueHandler);
    }
    if (Map.class.isAssignableFrom(sourceClass)) {
      node.addValueHandler(indexedMapValueHandler);
    }
    if (sourceClass.isArray()) {
      node.addValueHandler(indexedArrayValueHandler);
    }
  }
}

protected void notifyNodeWillBeRemoved(NodeController node)
{
  //nothing to do
}

public void dispose() throws DisposeException
{
  //nothing to do
}

public Object getIndexForValue(String key, Object value)
{
  NodeController nodeController = getDataCore().getNodeController(key);
  // A fresh empty Context is used to ask for the full index set.
  Set indexSet = nodeController.getIndexSet(new Context());
  //a node that is not indexed has no index for any value
  if (indexSet == null)
    return null;
  //walk over all the indexes to find the one that produces a value == value
  Context context = new Context();
  // One context is reused, with its index for this key overwritten on each pass. Matching is by
  // identity, so an equal but distinct object is not found and null is returned. When several
  // indexes match, the first in the set's iteration order wins.
  Iterator indexes = indexSet.iterator();
  while(indexes.hasNext()) {
    Object decomposedIndex = indexes.next();
    context.setIndex(key, decomposedIndex);
    if (nodeController.getValue(context) == value) {
      return decomposedIndex;
    }
  }
  return null;
}

}
