/*
 * Plug-in that gives each newly added node the value handler matching its kind: base, aspect or
 * computed. One handler instance of each kind is shared by all nodes.
 */
package com.raltetro.quasar.client.core.data.plugins.impl;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.data.plugin.AbstractDataManagerPlugIn;
import com.raltetro.quasar.client.core.data.plugin.DataCore;
import com.raltetro.quasar.client.core.data.plugin.NodeController;
import com.raltetro.quasar.client.core.data.plugins.BasicValuesPlugIn;
import com.raltetro.quasar.client.core.data.structure.AspectNode;
import com.raltetro.quasar.client.core.data.structure.BaseNode;
import com.raltetro.quasar.client.core.data.structure.ComputedNode;

public class DefaultBasicValuesPlugIn extends AbstractDataManagerPlugIn implements BasicValuesPlugIn
{
private BaseValueHandler baseValueHandler = new BaseValueHandler();
private AspectValueHandler aspectValueHandler = new AspectValueHandler();
private ComputedValueHandler computedValueHandler = new ComputedValueHandler();

public DefaultBasicValuesPlugIn()
{
}

/**
 * Only delegates to the superclass, but does so under this object's lock.
 */
public synchronized void install(DataCore dataCore)
{
  super.install(dataCore);
}

/**
 * Checks run in this order and the first match wins; a node of none of these kinds gets no handler
 * from this plug-in.
 */
protected void notifyNodeAdded(NodeController node)
{
  if (node.getNode() instanceof BaseNode) {
    node.addValueHandler(baseValueHandler);
  } else if (node.getNode() instanceof AspectNode) {
   node.addValueHandler(aspectValueHandler);
  } else if (node.getNode() instanceof ComputedNode) {
    node.addValueHandler(computedValueHandler);
  }
}

protected void notifyNodeWillBeRemoved(NodeController node)
{
  //no work to do
}

public void dispose() throws DisposeException
{
  //no work to do
}

}
