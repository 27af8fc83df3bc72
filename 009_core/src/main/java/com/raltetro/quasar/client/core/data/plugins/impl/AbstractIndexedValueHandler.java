package com.raltetro.quasar.client.core.data.plugins.impl;

import com.raltetro.quasar.client.core.data.Context;
import com.raltetro.quasar.client.core.data.plugin.NestedValueHandler;
import com.raltetro.quasar.client.core.data.plugin.NodeController;
import com.raltetro.quasar.client.core.data.plugin.ValueHandler;

import java.util.Set;

/**
 * Base handler for IndexedNode values. The source node holds a container (list, map, array); the
 * index is taken from the Context under the key of the indexed node. Sub-classes access the
 * container.
 */
public abstract class AbstractIndexedValueHandler implements ValueHandler
{

public AbstractIndexedValueHandler()
{
}

/**
 * @return true if the source node holds a container; the elements are then reached through the
 *         index in the Context (an index without element gives null)
 */
public boolean hasValue(NodeController node, Context context,
                        NestedValueHandler nestedValueHandler)
{
  return getSourceValue(node, context) != null;
}

/**
 * A source without value, or a Context without index for the node, gives null.
 */
public Object getValue(NodeController node, Context context,
                       NestedValueHandler nestedValueHandler)
{
  Object source = getSourceValue(node, context);
  if (source == null || context == null || !context.containsIndex(node.getKey())) {
    return null;
  }
  return getIndexedValue(source, context.getIndex(node.getKey()));
}

public boolean canModifyValue(NodeController node, Context context,
                              NestedValueHandler nestedValueHandler)
{
  return hasValue(node, context, nestedValueHandler);
}

public void setValue(NodeController node, Context context, Object value,
                     NestedValueHandler nestedValueHandler)
{
  Object source = getSourceValue(node, context);
  if (source == null) {
    throw new IllegalStateException("The source node of node "+node.getKey()+" has no value");
  }
  setIndexedValue(source, context.getIndex(node.getKey()), node, value);
}

/**
 * @return the indexes of the container, or null if the source has no value
 */
public Set getIndexSet(NodeController node, Context context,
                       NestedValueHandler nestedValueHandler)
{
  Object source = getSourceValue(node, context);
  return source == null ? null : getIndexSet(source);
}

public void notifyNodeValueChanged(NodeController node)
{
}

public void notifySourceValueChanged(NodeController node, String sourceKey)
{
}

public void notifyChildValueChanged(NodeController node, String childKey)
{
}

private Object getSourceValue(NodeController node, Context context)
{
  NodeController source = node.getDataCore().getNodeController(node.getNode().getSourceNodeKeys()[0]);
  return source.hasValue(context) ? source.getValue(context) : null;
}

/**
 * @return the element of the container at the index, or null if there is none
 */
protected abstract Object getIndexedValue(Object source, Object index);

/**
 * Sets the element of the container at the index and starts the node's value changed
 * notification if it changed.
 */
protected abstract void setIndexedValue(Object source, Object index, NodeController node, Object value);

/**
 * @return the indexes of the container
 */
protected abstract Set getIndexSet(Object source);
}
