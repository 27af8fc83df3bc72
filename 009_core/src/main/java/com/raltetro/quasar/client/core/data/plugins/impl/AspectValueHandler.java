/*
 * Resolves the node's single source key through the data core and treats that source node's value
 * as a bean. It reaches the aspect through a PropertyDescriptor that is looked up anew by
 * Introspector on every call. getValue, canModifyValue and setValue all rely on that lookup, which
 * accepts only a readable property, so a property with only a setter counts as missing. Reflection
 * failures become IllegalStateException, while runtime exceptions thrown by the getter or setter
 * pass through unchanged.
 */
package com.raltetro.quasar.client.core.data.plugins.impl;

import com.raltetro.quasar.client.core.data.Context;
import com.raltetro.quasar.client.core.data.plugin.NestedValueHandler;
import com.raltetro.quasar.client.core.data.plugin.NodeController;
import com.raltetro.quasar.client.core.data.plugin.ValueHandler;
import com.raltetro.quasar.client.core.data.structure.AspectNode;
import com.raltetro.quasar.client.core.data.structure.Node;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * Handler for AspectNode values: reads and writes the bean property <code>aspectName</code> of
 * the value of the source node by reflection. Nothing is stored.
 */
public class AspectValueHandler implements ValueHandler
{

public AspectValueHandler()
{
}

public boolean canHandle(Node node)
{
  return node instanceof AspectNode;
}

public boolean hasValue(NodeController node, Context context,
                        NestedValueHandler nestedValueHandler)
{
  NodeController source = getSourceNode(node);
  // A source whose value is null counts as having no value here, so canModifyValue is false for it
  // as well.
  return source.hasValue(context) && source.getValue(context) != null;
}

/**
 * A source without value gives null.
 */
public Object getValue(NodeController node, Context context,
                       NestedValueHandler nestedValueHandler)
{
  NodeController source = getSourceNode(node);
  if (!source.hasValue(context)) {
    return null;
  }
  Object bean = source.getValue(context);
  if (bean == null) {
    return null;
  }
  // The descriptor lookup happens only after a non-null bean is found, so a wrong aspect name
  // surfaces as IllegalStateException only once the source holds a value.
  return invoke(getPropertyDescriptor(node).getReadMethod(), bean, new Object[0], node);
}

public boolean canModifyValue(NodeController node, Context context,
                              NestedValueHandler nestedValueHandler)
{
  // Because of the short-circuit, an empty source gives false without looking up the descriptor,
  // so a missing property does not throw here.
  return hasValue(node, context, nestedValueHandler)
      && getPropertyDescriptor(node).getWriteMethod() != null;
}

public void setValue(NodeController node, Context context, Object value,
                     NestedValueHandler nestedValueHandler)
{
  // A null value passes this check for any node type.
  if (value != null && !node.getNode().getType().isAssignableFrom(value.getClass())) {
    throw new IllegalArgumentException("value must be of type "+node.getNode().getType());
  }
  NodeController source = getSourceNode(node);
  Object bean = source.hasValue(context) ? source.getValue(context) : null;
  if (bean == null) {
    throw new IllegalStateException("The source node of node "+node.getKey()+" has no value");
  }
  PropertyDescriptor descriptor = getPropertyDescriptor(node);
  if (descriptor.getWriteMethod() == null) {
    throw new UnsupportedOperationException("The property "+descriptor.getName()+" of node "+node.getKey()+" is read-only");
  }
  // Identity comparison: the setter runs only for a different object, so an equal but distinct
  // object is still written.
  if (invoke(descriptor.getReadMethod(), bean, new Object[0], node) != value) {
    invoke(descriptor.getWriteMethod(), bean, new Object[] {value}, node);
  }
  // Writing back the current object announces it too: it may have been changed in place.
  node.startNodeValueChangedNotification();
}

/**
 * The aspect of an indexed value has the index set of its source.
 */
public Set getIndexSet(NodeController node, Context context,
                       NestedValueHandler nestedValueHandler)
{
  return getSourceNode(node).getIndexSet(context);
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

private NodeController getSourceNode(NodeController node)
{
  // AspectNode passes exactly one source key to its superclass, so element 0 is that source.
  return node.getDataCore().getNodeController(node.getNode().getSourceNodeKeys()[0]);
}

private PropertyDescriptor getPropertyDescriptor(NodeController node)
{
  AspectNode aspectNode = (AspectNode)node.getNode();
  PropertyDescriptor[] descriptors;
  try {
    // Introspects the declared source type, not the bean's runtime class, so a property defined
    // only on a subclass is not found.
    descriptors = Introspector.getBeanInfo(aspectNode.getSourceType()).getPropertyDescriptors();
  } catch (IntrospectionException e) {
    throw new IllegalStateException("Cannot inspect "+aspectNode.getSourceType().getName()+": "+e);
  }
  for (int i = 0; i < descriptors.length; i++) {
    // A descriptor with the matching name but no read method is skipped, which ends in the
    // exception below.
    if (descriptors[i].getName().equals(aspectNode.getAspectName())
        && descriptors[i].getReadMethod() != null) {
      return descriptors[i];
    }
  }
  throw new IllegalStateException("The type "+aspectNode.getSourceType().getName()+" has no property "
      +aspectNode.getAspectName()+" (node "+node.getKey()+")");
}

private Object invoke(Method method, Object bean, Object[] args, NodeController node)
{
  try {
    return method.invoke(bean, args);
  } catch (IllegalAccessException e) {
    throw new IllegalStateException("Cannot access "+method+" for node "+node.getKey()+": "+e);
  } catch (InvocationTargetException e) {
    // Unwraps the exception thrown inside the getter or setter; runtime exceptions are rethrown as
    // they are, so callers see their original type, and checked ones are wrapped.
    Throwable cause = e.getTargetException();
    if (cause instanceof RuntimeException) {
      throw (RuntimeException)cause;
    }
    throw new IllegalStateException("Calling "+method+" for node "+node.getKey()+" failed: "+cause);
  }
}
}
