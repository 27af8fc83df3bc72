package com.raltetro.quasar.client.core.data.plugin;

import com.raltetro.quasar.client.core.data.Context;
import com.raltetro.quasar.client.core.data.structure.Node;

import java.util.Set;

/**
 * Handles the values of nodes. The handlers added to a node form a chain: the last one added is
 * asked first and may pass a request on to the <code>nestedValueHandler</code>. A handler that
 * stores or computes values answers the request itself.
 */
public interface ValueHandler
{
    /**
     * @return true if this handler can handle values of the given node
     */
    public boolean canHandle(Node node);

    public boolean hasValue(NodeController node, Context context, NestedValueHandler nestedValueHandler);

    public Object getValue(NodeController node, Context context, NestedValueHandler nestedValueHandler);

    public boolean canModifyValue(NodeController node, Context context, NestedValueHandler nestedValueHandler);

    public void setValue(NodeController node, Context context, Object value, NestedValueHandler nestedValueHandler);

    public Set getIndexSet(NodeController node, Context context, NestedValueHandler nestedValueHandler);

    /**
     * Called when the value of the node itself changed.
     */
    public void notifyNodeValueChanged(NodeController node);

    /**
     * Called when the value of a source node of the node changed.
     */
    public void notifySourceValueChanged(NodeController nodeAffected, String sourceKey);

    /**
     * Called when the value of a node depending on the node changed.
     */
    public void notifyChildValueChanged(NodeController nodeAffected, String childKey);
}
