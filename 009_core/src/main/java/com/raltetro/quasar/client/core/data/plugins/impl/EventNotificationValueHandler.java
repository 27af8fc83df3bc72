/*
 * Pass-through value handler that accepts any node and forwards every value operation unchanged to
 * the nested handler. It adds behaviour only for change notices, which it hands to a listener.
 */
package com.raltetro.quasar.client.core.data.plugins.impl;

import com.raltetro.quasar.client.core.data.Context;
import com.raltetro.quasar.client.core.data.plugin.NestedValueHandler;
import com.raltetro.quasar.client.core.data.plugin.NodeController;
import com.raltetro.quasar.client.core.data.plugin.ValueHandler;
import com.raltetro.quasar.client.core.data.structure.Node;

import java.util.Set;

public class EventNotificationValueHandler implements ValueHandler
{

private EventNotificationValueHandlerListener listener;

public EventNotificationValueHandler(EventNotificationValueHandlerListener listener)
{
  this.listener = listener;
}

public boolean canHandle(Node node)
{
  //I'll take anything
  return true;
}

/**
 * Each value method only delegates, so what this handler reports is exactly what the handlers
 * beneath it report.
 */
public boolean hasValue(NodeController node, Context context, NestedValueHandler nestedValueHandler)
{
  return nestedValueHandler.hasValue(context);
}

public Object getValue(NodeController node, Context context, NestedValueHandler nestedValueHandler)
{
  return nestedValueHandler.getValue(context);
}

public boolean canModifyValue(NodeController node, Context context, NestedValueHandler nestedValueHandler)
{
  return nestedValueHandler.canModifyValue(context);
}

public void setValue(NodeController node, Context context, Object value, NestedValueHandler nestedValueHandler)
{
  nestedValueHandler.setValue(context, value);
}

public Set getIndexSet(NodeController node, Context context, NestedValueHandler nestedValueHandler)
{
  return nestedValueHandler.getIndexSet(context);
}

/**
 * The three notify methods are where this handler does its work. Each passes the node and key
 * straight to the listener given at construction, which must not be null for these calls to
 * succeed.
 */
public void notifyNodeValueChanged(NodeController node)
{
  listener.notifyNodeValueChanged(node);
}

public void notifySourceValueChanged(NodeController nodeAffected, String sourceKey)
{
  listener.notifySourceValueChanged(nodeAffected, sourceKey);
}

public void notifyChildValueChanged(NodeController nodeAffected, String indexKey)
{
  listener.notifyChildValueChanged(nodeAffected, indexKey);
}

}
