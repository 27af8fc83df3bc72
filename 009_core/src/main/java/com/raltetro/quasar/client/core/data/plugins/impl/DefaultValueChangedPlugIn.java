/*
 * Tracks, per node, whether its current value differs from a saved reference value, and exposes
 * that as boolean states. Each node gets a shared notification handler whose callbacks recompute
 * the node's own changed flag. Each node also gets an OR state combining that flag with the OR
 * states of all nodes built from it, so a source's combined state turns true when it or anything
 * derived from it changes. Reference values, comparators and both states live in node metadata
 * under this class.
 */
package com.raltetro.quasar.client.core.data.plugins.impl;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.data.plugin.AbstractDataManagerPlugIn;
import com.raltetro.quasar.client.core.data.plugin.NodeController;
import com.raltetro.quasar.client.core.data.plugins.ValueChangedPlugIn;
import com.raltetro.quasar.client.core.states.BooleanState;
import com.raltetro.quasar.client.core.states.MutableBooleanState;
import com.raltetro.quasar.client.core.states.ORBooleanState;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DefaultValueChangedPlugIn extends AbstractDataManagerPlugIn implements ValueChangedPlugIn
{

private static final String METADATA_KEY_VALUE_CHANGED_STATE = "valueChangedState";
private static final String METADATA_KEY_VALUES_CHANGED_STATE = "valuesChangedState";
private static final String METADATA_KEY_COMPARATOR = "comparator";
private static final String METADATA_KEY_REFERENCE_VALUE = "referenceValue";

private EventNotificationValueHandler eventNotificationValueHandler;
/**
 * Used for any node without its own comparator; updateStateValue only checks whether the result is
 * zero.
 */
private Comparator defaultComparator;

public DefaultValueChangedPlugIn()
{
  // All three kinds of change notice lead to the same recomputation for the affected node.
  eventNotificationValueHandler = new EventNotificationValueHandler(new EventNotificationValueHandlerListener(){
     public void notifyChildValueChanged(NodeController nodeAffected, String indexKey)
     {
       updateStateValue(nodeAffected);
     }

     public void notifyNodeValueChanged(NodeController node)
     {
       updateStateValue(node);
     }

     public void notifySourceValueChanged(NodeController nodeAffected, String sourceKey)
     {
       updateStateValue(nodeAffected);
     }
   });
   
  defaultComparator = new Comparator() {
    public int compare(Object valueOne, Object valueTwo)
    {
      // An equality test only, not an ordering: null vs null gives 0 and null vs anything else
      // gives 1. Otherwise equals decides, so "a" vs "a" gives 0 and "a" vs null gives 1.
      if (valueOne == null) {
        if (valueTwo == null) {
          return 0;
        } else {
          return 1;
        }
      } else {
        return (valueOne.equals(valueTwo))?(0):(1);
      }
    }
  };
}

protected void notifyNodeAdded(NodeController node)
{
  node.addValueHandler(eventNotificationValueHandler);
  MutableBooleanState valueChangedState = new MutableBooleanState(METADATA_KEY_VALUE_CHANGED_STATE,false);
  node.setMetadata(DefaultValueChangedPlugIn.class, METADATA_KEY_VALUE_CHANGED_STATE, valueChangedState);
  // The combined state starts as just this node's own flag; dependent nodes add theirs to it as
  // they are added.
  ORBooleanState valuesChangedState = new ORBooleanState(METADATA_KEY_VALUES_CHANGED_STATE, new BooleanState[] {valueChangedState}, null);
  node.setMetadata(DefaultValueChangedPlugIn.class, METADATA_KEY_VALUES_CHANGED_STATE, valuesChangedState);
  //connect state to all of its inputs valuesChangedStates
  String[] sourceNodeKeys = node.getNode().getSourceNodeKeys();
  for (int i = 0; i < sourceNodeKeys.length; i++) {
    // Each source node must already have been added, since its OR state is read from metadata set
    // in its own notifyNodeAdded.
    NodeController souceNode = getDataCore().getNodeController(sourceNodeKeys[i]);
    ORBooleanState ancestorValuesChangedState = getValuesChangedStateInternal(souceNode);
    ancestorValuesChangedState.add(valuesChangedState, true);
  }
}

protected void notifyNodeWillBeRemoved(NodeController node)
{
  ORBooleanState valuesChangedState = getValuesChangedStateInternal(node);
  //disconnect this state from whom its connected to
  String[] sourceNodeKeys = node.getNode().getSourceNodeKeys();
  for (int i = 0; i < sourceNodeKeys.length; i++) {
    NodeController souceNode = getDataCore().getNodeController(sourceNodeKeys[i]);
    ORBooleanState ancestorValuesChangedState = getValuesChangedStateInternal(souceNode);
    ancestorValuesChangedState.remove(valuesChangedState);
  }
}

private void updateStateValue(NodeController node)
{
  // The comparator is read on every call so setComparator takes effect at once; a null one means
  // the default.
  Comparator comparator = getComparator(node);
  if (comparator == null) {
    comparator = defaultComparator;
  }
  Object ancestorsReferenceValue = getReferenceValue(node);
  Object ancestorsNewValue;
  try {
    // A null context is passed. A NullPointerException while reading is treated like having no
    // value, so the new value counts as null, which against a null reference is unchanged under
    // the default comparator.
    if (node.hasValue(null)) {
      ancestorsNewValue = node.getValue(null);
    } else {
      ancestorsNewValue = null;
    }
  } catch (NullPointerException e) {
    ancestorsNewValue = null;
  }
  //see if they are the same
  boolean valueChanged = comparator.compare(ancestorsReferenceValue, ancestorsNewValue) != 0;
  getValueChangedStateInternal(node).setValue(valueChanged);
}


public BooleanState getValueChangedState(String key)
{
  NodeController node = getDataCore().getNodeController(key);
  return getValueChangedStateInternal(node);
}

public BooleanState getValuesChangedState(String startKey)
{
  NodeController node = getDataCore().getNodeController(startKey);
  return getValuesChangedStateInternal(node);
}

public void saveReferenceValues(String startKey)
{
  NodeController node = getDataCore().getNodeController(startKey);
  try {
    // Without a value the method returns here, leaving this node's state and all its dependents
    // untouched.
    node.setMetadata(DefaultValueChangedPlugIn.class, METADATA_KEY_REFERENCE_VALUE, node.getValue(null));
  } catch (NullPointerException e) {
    //no value available
    return;
  }
  // update state
  updateStateValue(node);
  //walk to dependent nodes to save their state too
  List dependentNodeKeys = node.getDependentNodes();
  // Depth-first: each dependent saves its own reference value and then walks its own dependents in
  // turn.
  Iterator iter = dependentNodeKeys.iterator();
  while (iter.hasNext()) {
    String dependentNodeKey = (String)iter.next();
    saveReferenceValues(dependentNodeKey);
  }
}

public void setComparator(String key, Comparator comparator)
{
  NodeController node = getDataCore().getNodeController(key);
  // A null comparator is stored as given, making the node fall back to the default; the reference
  // value is kept.
  node.setMetadata(DefaultValueChangedPlugIn.class, METADATA_KEY_COMPARATOR, comparator);
  //do not save a new reference value just update state from comparator change
  updateStateValue(node);
}

public void setDefaultComparator(Comparator comparator)
{
  ArgumentChecker.checkNotNull(comparator, "Comparator");
  defaultComparator = comparator;
}

protected MutableBooleanState getValueChangedStateInternal(NodeController node)
{
  return (MutableBooleanState)node.getMetadata(DefaultValueChangedPlugIn.class, METADATA_KEY_VALUE_CHANGED_STATE);
}

protected ORBooleanState getValuesChangedStateInternal(NodeController node)
{
  return (ORBooleanState)node.getMetadata(DefaultValueChangedPlugIn.class, METADATA_KEY_VALUES_CHANGED_STATE);
}

protected Comparator getComparator(NodeController node)
{
  return (Comparator)node.getMetadata(DefaultValueChangedPlugIn.class, METADATA_KEY_COMPARATOR);
}

protected Object getReferenceValue(NodeController node)
{
  return node.getMetadata(DefaultValueChangedPlugIn.class, METADATA_KEY_REFERENCE_VALUE);
}

public void notifyExternalChange(String key)
{
  //get node and notify to run some value change code
  NodeController node = getDataCore().getNodeController(key);
  // Starts the node's usual value-changed notification on demand, without any value being set
  // through it.
  node.startNodeValueChangedNotification();
}

}
