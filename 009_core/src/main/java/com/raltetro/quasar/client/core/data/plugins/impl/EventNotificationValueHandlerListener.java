/*
 * Callback for the three change notices an EventNotificationValueHandler forwards: the node's own
 * value, one of its sources, or an indexed child.
 */
package com.raltetro.quasar.client.core.data.plugins.impl;

import com.raltetro.quasar.client.core.data.plugin.NodeController;

public interface EventNotificationValueHandlerListener
{

public void notifyNodeValueChanged(NodeController node);
public void notifySourceValueChanged(NodeController nodeAffected, String sourceKey);
public void notifyChildValueChanged(NodeController nodeAffected, String indexKey);

}
