package com.raltetro.quasar.client.core.data.plugin;

import com.raltetro.quasar.client.core.data.Context;
import com.raltetro.quasar.client.core.data.structure.Node;

import java.util.List;
import java.util.Set;

/**
 * Controls one node of the data core: its value handler chain, its metadata (kept per storing
 * class, e.g. per plug-in) and the notification of value changes to its source and dependent
 * nodes.
 */
public interface NodeController
{
    public String getKey();

    public Node getNode();

    public DataCore getDataCore();

    public Object getMetadata(Class storingClass, String key);

    public void setMetadata(Class storingClass, String key, Object value);

    public Object removeMetadata(Class storingClass, String key);

    /**
     * Adds a value handler; only allowed while the node is being added.
     */
    public void addValueHandler(ValueHandler valueHandler);

    public Object getValue(Context context);

    public void setValue(Context context, Object value);

    public Set getIndexSet(Context context);

    public boolean hasValue(Context context);

    public boolean canModifyValue(Context context);

    /**
     * Notifies the value handlers of this node about a change of its value, then the source and
     * dependent nodes.
     */
    public void startNodeValueChangedNotification();

    /**
     * Passes a change of this node's value on to the source and dependent nodes.
     */
    public void continueNodeValueChangedNotification();

    public void notifySourcesOfChildValueChange();

    public void notifyChildrenOfSourceValueChange();

    /**
     * Stops the passing on of notifications until {@link #allowNotification()} is called as often.
     */
    public void stopNotification();

    public void allowNotification();

    /**
     * @return the keys of the nodes that have this node as source
     */
    public List getDependentNodes();
}
