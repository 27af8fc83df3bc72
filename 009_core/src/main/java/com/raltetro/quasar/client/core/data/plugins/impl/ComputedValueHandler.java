/*
 * Supplies values for computed nodes by running each node's Computation over the nodes named by
 * its source keys. Reads and index sets go forward through the computation, while writes go
 * through its reverse computation, which pushes new values back into the sources. A computation
 * reaches its sources only through a ComputationValueAccess that wraps their node controllers by
 * position. That access object is built on first use and cached in the node's metadata, so one
 * handler instance can serve every computed node.
 */
package com.raltetro.quasar.client.core.data.plugins.impl;

import com.raltetro.quasar.client.core.data.Context;
import com.raltetro.quasar.client.core.data.plugin.DataCore;
import com.raltetro.quasar.client.core.data.plugin.NestedValueHandler;
import com.raltetro.quasar.client.core.data.plugin.NodeController;
import com.raltetro.quasar.client.core.data.plugin.ValueHandler;
import com.raltetro.quasar.client.core.data.structure.Computation;
import com.raltetro.quasar.client.core.data.structure.ComputationValueAccess;
import com.raltetro.quasar.client.core.data.structure.ComputedNode;
import com.raltetro.quasar.client.core.data.structure.Node;

import java.util.Set;

public class ComputedValueHandler implements ValueHandler
{
//metadata constants
private static final String METADATA_KEY_ACCESS_OBJECTS = "accessObjects";

//internal classes
private static class DefaultComputationValueAccess implements ComputationValueAccess
{
  private NodeController[] nodeControllers;
  
  private DefaultComputationValueAccess(NodeController[] nodeControllers)
  {
    this.nodeControllers = nodeControllers;
  }

  public Object getSourceValue(int indexOfSource, Context context)
  {
    return nodeControllers[indexOfSource].getValue(context);
  }
  
  public Set getIndexSet(int indexOfSource, Context context)
  {
    return nodeControllers[indexOfSource].getIndexSet(context);
  }

  public void setSourceValue(int indexOfSource, Context context, Object object)
  {
    nodeControllers[indexOfSource].setValue(context, object);
  }

  public int getSourceCount()
  {
    return nodeControllers.length;
  }
}

public ComputedValueHandler()
{
}

public boolean canHandle(Node node)
{
  if (node instanceof ComputedNode) {
    return true;
  }
  return false;
}

public boolean hasValue(NodeController node, Context context,
                        NestedValueHandler nestedValueHandler)
{
  ComputedNode computedNode = (ComputedNode)node.getNode();
  // Source controllers are looked up afresh here rather than taken from the cached access object.
  // A value exists only when every source has one, so a node with no sources always reports true.
  NodeController[] sourceNodes = getNodes(node.getDataCore(),
                                          computedNode.getSourceNodeKeys());
  for (int i = 0; i < sourceNodes.length; i++) {
    if (!sourceNodes[i].hasValue(context)) {
      return false;
    }
  }
  return true;
}

public Object getValue(NodeController node, Context context,
                       NestedValueHandler nestedValueHandler)
{
  ComputedNode computedNode = (ComputedNode)node.getNode();
  Computation computation = computedNode.getComputation();
  // The access object is created and cached on the first read, write or index-set call for this
  // node.
  ComputationValueAccess accessObject = getAccessObject(node);
  return computation.computeValue(accessObject, context);
}

public boolean canModifyValue(NodeController node, Context context,
                              NestedValueHandler nestedValueHandler)
{
  ComputedNode computedNode = (ComputedNode)node.getNode();
  Computation computation = computedNode.getComputation();
  if (!computation.supportsReverse()) {
    return false;
  }
  return true;
}

public void setValue(NodeController node, Context context, Object value,
                     NestedValueHandler nestedValueHandler)
{
  ComputedNode computedNode = (ComputedNode)node.getNode();
  Computation computation = computedNode.getComputation();
  if (!computation.supportsReverse()) {
    throw new UnsupportedOperationException("Value may not be modified because the computation "+computation+" does not support a reverse computation");
  }
  // A null value passes this check; otherwise its runtime class must be the node's type or a
  // subtype, so an Integer is accepted for a node of type Number.
  if (value != null && !computedNode.getType().isAssignableFrom(value.getClass())) {
    throw new IllegalArgumentException("value must be of type "+computedNode.getType());
  }
  //the reverse computation may set several source values, so notifications
  //are held back until it is done
  ComputationValueAccess accessObject = getAccessObject(node);
  // Notifications are allowed again in finally, so a failing reverse computation does not leave
  // the node muted. The single change notice below is sent only if the reverse computation
  // returned normally.
  node.stopNotification();
  try {
    computation.reverseValueComputation(value, accessObject, context);
  } finally {
    node.allowNotification();
  }
  //now let other nodes know we changed
  node.startNodeValueChangedNotification();
}

public Set getIndexSet(NodeController node, Context context,
                       NestedValueHandler nestedValueHandler)
{
  ComputedNode computedNode = (ComputedNode)node.getNode();
  Computation computation = computedNode.getComputation();
  ComputationValueAccess accessObject = getAccessObject(node);
  return computation.computeIndexSet(accessObject, context);
}

public void notifyNodeValueChanged(NodeController node)
{
  //no work to do
}

public void notifySourceValueChanged(NodeController node, String sourceKey)
{
  //no work to do
}

public void notifyChildValueChanged(NodeController node, String childKey)
{
  //no work to do
}

/**
 * Resolves keys to controllers in the same order, which keeps the access object's indexes aligned
 * with the node's source keys; no keys give an empty array.
 */
private NodeController[] getNodes(DataCore dataCore, String[] keys)
{
  NodeController[] sourceNodes = new NodeController[keys.length];
  for (int i = 0; i < sourceNodes.length; i++) {
    sourceNodes[i] = dataCore.getNodeController(keys[i]);
  }
  return sourceNodes;
}

private ComputationValueAccess getAccessObject(NodeController node)
{
  // The lookup uses this class plus a name, the same pair written below, so later calls on the
  // same node find the cached object instead of building a new one.
  ComputationValueAccess accessObject = (ComputationValueAccess)node.getMetadata(ComputedValueHandler.class, METADATA_KEY_ACCESS_OBJECTS);
  if (accessObject == null) {
    accessObject = new DefaultComputationValueAccess(getNodes(node.getDataCore(),
                                                     node.getNode().getSourceNodeKeys()));
    node.setMetadata(ComputedValueHandler.class, METADATA_KEY_ACCESS_OBJECTS, accessObject);
  }
  return accessObject;
}


}
