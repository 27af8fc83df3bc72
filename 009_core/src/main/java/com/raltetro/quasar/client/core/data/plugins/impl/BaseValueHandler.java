package com.raltetro.quasar.client.core.data.plugins.impl;

import com.raltetro.quasar.client.core.data.Context;
import com.raltetro.quasar.client.core.data.plugin.NestedValueHandler;
import com.raltetro.quasar.client.core.data.plugin.NodeController;
import com.raltetro.quasar.client.core.data.plugin.ValueHandler;
import com.raltetro.quasar.client.core.data.structure.BaseNode;
import com.raltetro.quasar.client.core.data.structure.Node;

import java.util.Set;

/**
 * Handler for BaseNode values. The value is stored in the node's metadata; the Context is not
 * used. A node has a value once one was set (null included).
 */
public class BaseValueHandler implements ValueHandler
{
//metadata constants
private static final String METADATA_KEY_VALUE = "value";
private static final String METADATA_KEY_HAS_VALUE = "hasValue";

public BaseValueHandler()
{
}

public boolean canHandle(Node node)
{
  return node instanceof BaseNode;
}

public boolean hasValue(NodeController node, Context context,
                        NestedValueHandler nestedValueHandler)
{
  return node.getMetadata(BaseValueHandler.class, METADATA_KEY_HAS_VALUE) != null;
}

public Object getValue(NodeController node, Context context,
                       NestedValueHandler nestedValueHandler)
{
  return node.getMetadata(BaseValueHandler.class, METADATA_KEY_VALUE);
}

public boolean canModifyValue(NodeController node, Context context,
                              NestedValueHandler nestedValueHandler)
{
  return true;
}

/**
 * Stores the value; the node's value changed notification starts only if another object than
 * the current value (or the first value) is set.
 */
public void setValue(NodeController node, Context context, Object value,
                     NestedValueHandler nestedValueHandler)
{
  if (value != null && !node.getNode().getType().isAssignableFrom(value.getClass())) {
    throw new IllegalArgumentException("value must be of type "+node.getNode().getType());
  }
  boolean hadValue = hasValue(node, context, nestedValueHandler);
  if (hadValue && getValue(node, context, nestedValueHandler) == value) {
    return;
  }
  node.setMetadata(BaseValueHandler.class, METADATA_KEY_VALUE, value);
  node.setMetadata(BaseValueHandler.class, METADATA_KEY_HAS_VALUE, Boolean.TRUE);
  node.startNodeValueChangedNotification();
}

/**
 * A base value is not indexed.
 */
public Set getIndexSet(NodeController node, Context context,
                       NestedValueHandler nestedValueHandler)
{
  return null;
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
}
