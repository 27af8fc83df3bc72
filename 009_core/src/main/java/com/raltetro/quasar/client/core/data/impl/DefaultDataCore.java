package com.raltetro.quasar.client.core.data.impl;

import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.core.data.DataManagerPlugIn;
import com.raltetro.quasar.client.core.data.plugin.AbstractDataManagerPlugIn;
import com.raltetro.quasar.client.core.data.plugin.DataCore;
import com.raltetro.quasar.client.core.data.plugin.DataManagerPluginCallback;
import com.raltetro.quasar.client.core.data.plugin.NodeController;
import com.raltetro.quasar.client.core.data.structure.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is the default core implementation. The core contains
 * all nodes and some basic methods for controlling the nodes added.
 *
 */
public final class DefaultDataCore implements Disposable, DataCore, SystemInfoProvider
{

    /**
     * The synchronize object used for syncing on.
     */
    private Object synchronizeObject = null;

    /**
     * The collection of node controllers, indexed by their key.
     */
    private final Map nodes = new HashMap();

    /**
     * The collection of plug ins, indexed by their interface key.
     */
    private final Map plugIns = new HashMap();

    /**
     * The list of base nodes, that is the nodes that are 'roots' of
     * the dependency graph (they do not have any source nodes).
     */
    private final List baseNodes = new ArrayList();

    /**
     * A flag indicating that plug ins may still be registered.
     * Registration is only allowed till the first node has been added.
     */
    private boolean plugInConfigurationAllowed = true;

    /**
     * A flag indicating that the data core is beeing disposed.
     */
    private boolean disposing = false;

    /**
     * A list of all registered listeners.
     */
    private DataManagerPluginCallback[] nodeListener = null;

    /**
     * Creates a new data core.
     */
    public DefaultDataCore()
    {
        // This is a separate lock object handed out to plug-ins. The synchronized methods of this
        // class lock on the core instance itself, not on this object.
        synchronizeObject = new Object();
    }

    /**
     * Returns the object that is used to synchronize the data manager plugins.
     *
     * @return The object used to synchronize the data manager plugins
     */
    public Object getSynchronizeObject()
    {
        return synchronizeObject;
    }

    /**
     * Returns <code>true</code> if the node with the given key is defined, otherwise <code>false</code>.
     *
     * @param key the node's ID
     * @return node defined
     */
    public boolean hasNode(final String key)
    {
        return nodes.containsKey(key);
    }

    /**
     * Returns the node controller for the node identified by the given key.
     * Every access to the node handles is handled through this node controller.
     *
     * @param key the node's ID
     * @return the node controller identified by the key or null, if a node
     * with the given key does not exist.
     */
    public NodeController getNodeController(final String key)
    {
        return getDefaultNodeController(key);
    }

    /**
     * Returns the node controller for the node identified by the given key.
     * Every access to the node handles is handles through this node controller.
     *
     * @param key the node's ID
     * @return the node controller identified by the key or null, if a node
     * with the given key does not exist.
     */
    DefaultNodeController getDefaultNodeController(final String key)
    {
        // The cast holds because addNode is the only place that stores entries, and it stores only
        // DefaultNodeController instances. An unknown key gives null.
        return (DefaultNodeController) nodes.get(key);
    }

    /**
     * Removes a node from the data core. All dependent nodes
     * (see {@link com.raltetro.quasar.client.core.data.structure.DependentNode})
     * linked to this node are removed first, recursively. The node is
     * then unregistered from its source nodes.
     *
     * Every registered {@link com.raltetro.quasar.client.core.data.plugin.DataManagerPluginCallback}
     * is notified before the node is removed.
     *
     * The returned {@link com.raltetro.quasar.client.core.data.plugin.NodeController} has been disposed
     * and is no longer valid. It is no longer in the list of nodes
     * returned by {@link #getNodeKeys()}.
     *
     * @param key The key to be removed.
     *
     * @return the removed node controller
     * @throws IllegalArgumentException if there is no node controller defined
     *  for the given key.
     */
    public synchronized NodeController removeNode(final String key)
    {
        if (!hasNode(key))
        {
            throw new IllegalArgumentException("The node with key "
                    + key + " is not defined");
        }

        // The dependent keys are copied into an array first, because each recursive removeNode
        // call removes its key from this node's dependent set while the loop is running.
        final DefaultNodeController node = getDefaultNodeController(key);
        // remove all dependent nodes right now. we have always the guarantee
        // that all remaining, dependent nodes have valid source nodes.
        final String[] dependentNodes = (String[]) node.getDependentNodes().toArray
                (new String[node.getDependentNodes().size()]);
        for (int i = 0; i < dependentNodes.length; i++)
        {
            // A dependent may already be gone. Example: A has dependents B and D, and D also
            // depends on B. Removing B removes D first, so D is missing when the loop reaches it.
            if (hasNode(dependentNodes[i]))
            {
                removeNode(dependentNodes[i]);
            }
        }
        // At this point every dependent must have unregistered itself through removeDependentNode.
        if (!node.getDependentNodes().isEmpty())
        {
            throw new IllegalStateException("Internal error: not all dependent nodes have been removed.");
        }
        Logger.log(LoggingLevel.DEBUG,
                "Removing node: " + node.getKey());

        // remove the listener from the parents - all dependent nodes
        // have been removed before.
        final String[] sourceNodeKeys = node.getNode().getSourceNodeKeys();
        for (int i = 0; i < sourceNodeKeys.length; i++)
        {
            // The source nodes still exist here. A node can only be removed after all of its
            // dependents have been removed, so a source is never removed before the nodes that
            // depend on it.
            final DefaultNodeController parentNode = getDefaultNodeController(sourceNodeKeys[i]);
            parentNode.removeDependentNode(key);
        }
        // notify all listeners about the fact that the node will
        // be disposed
        final DataManagerPluginCallback[] listeners = nodeListener;
        // The array is read once into a local variable. Registration replaces the array instead of
        // changing it, so this loop works on a stable snapshot. Listeners run before disposal, so
        // they can still use the node.
        if (listeners != null)
        {
            for (int i = 0; i < listeners.length; i++)
            {
                listeners[i].notifyNodeWillBeRemoved(node);
            }
        }

        // remove node from internal lists
        nodes.remove(key);
        // List.remove(Object) compares keys with equals. For a node that is not a base node, the
        // key is not in the list and nothing happens.
        baseNodes.remove(key);
        // The node is disposed only after it has been unlinked from all maps and lists, so it can
        // no longer be reached through the core.
        node.dispose();
        return node;
    }

    /**
     * Adds a new node to the data core. After the first node has been
     * added, no more plug ins may be registered.
     *
     * The key must be unique and may not already used.
     *
     *
     * @param node the node to add
     *
     * @return the created node controller
     * @throws IllegalArgumentException if the key was already defined.
     * @throws IllegalArgumentException if the node has a source node, and
     *      the source node is not defined as node yet.
     * @throws IllegalStateException if the data core is disposing right
     *      now.
     *
     * @throws IllegalArgumentException if the given node is null
     */
    public synchronized NodeController addNode(final Node node)
    {
        if (disposing)
        {
            throw new IllegalStateException
                    ("Nodes may not be added while disposing the dialog core");
        }

        // from now on no plug ins may be registered anymore
        plugInConfigurationAllowed = false;

        // Plug-in registration is already closed at this point, even if the validation below
        // rejects this call.
        if (node == null)
        {
            throw new IllegalArgumentException("node must not be null");
        }
        if (hasNode(node.getKey()))
        {
            throw new IllegalArgumentException("The node with key "
                    + node.getKey() + " has already been defined");
        }

        // check that all source keys could be accessed fine
        final String[] sourceNodeKeys = node.getSourceNodeKeys();
        // All sources are checked before anything is changed. A failure therefore leaves the nodes
        // and the graph as they were. Because sources must already exist, no cycle can be built.
        for (int i = 0; i < sourceNodeKeys.length; i++)
        {
            if (!hasNode(sourceNodeKeys[i]))
            {
                throw new IllegalArgumentException("Source node ["
                        + i + "] (" + sourceNodeKeys[i]
                        + ") has not been defined yet");
            }
        }

        Logger.log(LoggingLevel.DEBUG,
                "Creating new node: "
                + node.getKey() + " of type "
                + node.getClass().getName());

        // create the new node controller and store it.
        final DefaultNodeController nodeController = new DefaultNodeController(this, node);
        // The controller is stored before it is linked to its sources.
        nodes.put(nodeController.getKey(), nodeController);

        // register the new node at its source nodes.
        // if there is no source node, it is a base node.
        if (sourceNodeKeys.length != 0)
        {
            for (int i = 0; i < sourceNodeKeys.length; i++)
            {
                final DefaultNodeController sourceNode = getDefaultNodeController(sourceNodeKeys[i]);
                sourceNode.addDependentNode(nodeController.getKey());
            }
        }
        else
        {
            // add as base node
            baseNodes.add(nodeController.getKey());
        }

        // notify all listeners about the new node
        final DataManagerPluginCallback[] listeners = nodeListener;
        // Listeners run after the node is fully linked but before lockValueHandlers is called.
        // This means plug-in callbacks can still install value handlers, and after this method
        // returns they are locked.
        if (listeners != null)
        {
            for (int i = 0; i < listeners.length; i++)
            {
                listeners[i].notifyNodeAdded(nodeController);
            }
        }

        // lock the node controller so no more plug in value handler can be set.
        nodeController.lockValueHandlers();
        return nodeController;
    }

    /**
     * Returns a set of keys for the nodes known to this data core.
     * The returned set is an unmodifiable view containing plain
     * string objects.
     *
     * @return a set containing only string object describing all nodes,
     *      this data core stores.
     */
    public Set getNodeKeys()
    {
        // This is a read-only view backed by the map, so it reflects nodes added or removed later.
        return Collections.unmodifiableSet(nodes.keySet());
    }

    /**
     * Registers a new plug in for this data core. A plug in is exposed using
     * an interface given to as a parameter of this method. The method may
     * only be called <b>before addNode is called.</b>
     * A violation of the calling sequence will result in a
     * {@link IllegalStateException}.
     *
     * @param plugInInterface the interface class to describe the plug in.
     * @param plugIn the plugIn to install
     *
     * @throws IllegalArgumentException if the plugInInterface
     *      is not an interface, is a interface not extending {@link DataManagerPlugIn}
     *      or is {@link DataManagerPlugIn} itself.
     * @throws IllegalArgumentException if a plug in has already
     *     been registered for the interface
     * @throws IllegalArgumentException if the plugIn does not
     *      extend the given plugInInterface.
     * @throws IllegalArgumentException if the plugInInterface
     *      argument or the plugIn argument are null.
     * @throws IllegalStateException if registerPlugIn has been called
     *      after addNode or while disposing
     */
    public synchronized void registerPlugIn(final Class plugInInterface, final AbstractDataManagerPlugIn plugIn)
    {
        // The state checks come before the argument checks, so a late call fails with
        // IllegalStateException even when its arguments are invalid.
        if (disposing)
        {
            throw new IllegalStateException
                    ("Plug ins may not be registered while the date core is disposing");
        }
        if (!plugInConfigurationAllowed)
        {
            throw new IllegalStateException
                    ("Plug in configuration is only allowed before the first"
                    + " data structure definition - addNode has been called");
        }

        if (plugInInterface == null)
        {
            throw new IllegalArgumentException("plugInInterface must not be null");
        }
        if (!plugInInterface.isInterface())
        {
            throw new IllegalArgumentException("plugInInterface must be an interface: "
                    + plugInInterface);
        }
        if (!DataManagerPlugIn.class.isAssignableFrom(plugInInterface))
        {
            throw new IllegalArgumentException("plugInInterface must extend "
                    + DataManagerPlugIn.class.getName()
                    + ": " + plugInInterface);
        }
        // Only a strict sub-interface is accepted. Each plug-in is therefore looked up under its
        // own interface, never under the shared base interface.
        if (DataManagerPlugIn.class.equals(plugInInterface))
        {
            throw new IllegalArgumentException("plugInInterface must not be "
                    + DataManagerPlugIn.class.getName());
        }
        if (plugIns.containsKey(plugInInterface))
        {
            throw new IllegalArgumentException("plugInInterface "
                    + plugInInterface.getName()
                    + " has already been registered.");
        }
        if (plugIn == null)
        {
            throw new IllegalArgumentException("plugIn must not be null");
        }
        if (!plugInInterface.isAssignableFrom(plugIn.getClass()))
        {
            throw new IllegalArgumentException("plugIn must implement "
                    + plugInInterface.getName()
                    + ": " + plugIn.getClass().getName());
        }

        // The plug-in is stored before install is called, so getPlugIn already finds it during
        // installation. If install throws, the plug-in stays registered.
        plugIns.put(plugInInterface, plugIn);
        plugIn.install(this);
    }

    /**
     * Returns if the plug in is defined. If this method returns true, a call to
     * {@link #getPlugIn(Class)} is guaranteed to result in a valid, initialized
     * plug in object.
     *
     * @param plugInInterface the plug in to query.
     * @return true if the plug in has been registered and is ready to use.
     *
     * @throws IllegalArgumentException if the plugInInterface is null.
     */
    public boolean hasPlugIn(final Class plugInInterface)
    {
        if (plugInInterface == null)
        {
            throw new IllegalArgumentException("plugInInterface must not be null");
        }
        return plugIns.containsKey(plugInInterface);
    }

    /**
     * Returns the plug in reference for the given interface. If the plug in
     * has not been registered for this interface, an IllegalArgumentException
     * is thrown.
     *
     * @param plugInInterface the interface defining the plug in.
     * @return the plug in.
     *
     * @throws IllegalArgumentException if the plugInInterface argument is null
     *     OR
     *      if the requested plug in is not registered
     */
    public DataManagerPlugIn getPlugIn(final Class plugInInterface)
    {
        if (plugInInterface == null)
        {
            throw new IllegalArgumentException("plugInInterface must not be null");
        }
        final DataManagerPlugIn plugIn = (DataManagerPlugIn) plugIns.get(plugInInterface);
        // An unregistered interface throws instead of returning null, so callers should check
        // hasPlugIn first.
        if (plugIn == null)
        {
            throw new IllegalArgumentException("The plug in " + plugInInterface.getName()
                    + " is not available");
        }
        return plugIn;
    }

    /**
     * Disposes this data core.
     *
     * @throws DisposeException in case an error happened during the dispose. 
     */
    public synchronized void dispose() throws DisposeException
    {
        // A second call returns at once. disposing is never reset, so addNode and registerPlugIn
        // fail from now on.
        if (disposing)
        {
            return;
        }
        disposing = true;

        // Every node has at least one source or is a base node, and sources must exist before a
        // node is added. Removing the base nodes recursively therefore removes every node. Index 0
        // is used because each removeNode call shrinks the list.
        while (!baseNodes.isEmpty())
        {
            removeNode((String) baseNodes.get(0));
        }
        if (!nodes.isEmpty())
        {
            throw new IllegalStateException
                    ("Somehow I thought that removing all base values would remove"
                    + " all nodes. I'm wrong since there are nodes left.");
        }

        // Plug-ins are disposed only after all nodes are gone, so removal callbacks could still
        // reach them.
        for (final Iterator iter = plugIns.values().iterator(); iter.hasNext();)
        {
            final AbstractDataManagerPlugIn plugIn = (AbstractDataManagerPlugIn) iter.next();
            plugIn.dispose();
        }
        plugIns.clear();
        // Listeners are dropped last, after each of them has been told about the removal of every
        // node.
        nodeListener = null;
    }

    /**
     * Registers a listener for changes onto the structure of this data
     * core.
     *
     * The listener will be notified BEFORE a node is removed
     * and AFTER a node has been added.
     *
     * @param nodeControllerListener the listener who will be informed once
     *      a node is added to the data core or if a node is removed.
     */
    public synchronized void registerDataManagerPluginCallback(final DataManagerPluginCallback nodeControllerListener)
    {
        Assertion.checkNotNull(nodeControllerListener,
                "The NodeControllerListener beeing added cannot be null.");
        // This is copy-on-write: a new array is built on every change, so notification loops
        // holding the old array are not affected. The same listener may be added twice, and it is
        // then notified twice.
        if ((nodeListener != null) && nodeListener.length >= 1)
        {
            // Example: a length of 2 becomes 3, with the new listener appended at the end and the
            // earlier order kept.
            final DataManagerPluginCallback[] tmp = new DataManagerPluginCallback[nodeListener.length + 1];
            System.arraycopy(nodeListener, 0, tmp, 0, nodeListener.length);
            tmp[tmp.length - 1] = nodeControllerListener;
            nodeListener = tmp;
        }
        else
        {
            nodeListener = new DataManagerPluginCallback[]{nodeControllerListener};
        }
    }

    /**
     * Removes a listener from the data core, if its
     * currently registered.
     *
     * @param nodeControllerListener the listener to be removed.
     */
    public synchronized void unregisterDataManagerPluginCallback(final DataManagerPluginCallback nodeControllerListener)
    {
        Assertion.checkNotNull(nodeControllerListener,
                "The NodeControllerListener beeing removed cannot be null.");

        // Only the first registration of the listener is removed.
        final int idx = getNodeControllerListenerIndex(nodeControllerListener);
        if (idx < 0)
        {
            return;
        }
        // Example: removing index 1 from [a, b, c] copies a, then copies c to index 1, giving [a,
        // c]. Removing the last listener leaves null instead of an empty array.
        if ((nodeListener != null) && nodeListener.length >= 2)
        {
            final DataManagerPluginCallback[] tmp = new DataManagerPluginCallback[nodeListener.length - 1];
            if (idx > 0)
            {
                System.arraycopy(nodeListener, 0, tmp, 0, idx);
            }
            if (idx < (nodeListener.length - 1))
            {
                System.arraycopy(nodeListener, idx + 1, tmp, idx, nodeListener.length - idx - 1);
            }
            nodeListener = tmp;
        }
        else
        {
            nodeListener = null;
        }
    }

    /**
     * Returns the index of the DataManagerPluginCallback in the array.
     * If the DataManagerPluginCallback is not in the array, this method
     * returns -1.
     *
     * @param listener the listener to look up
     * @return the index
     */
    private int getNodeControllerListenerIndex(final DataManagerPluginCallback listener)
    {
        if (nodeListener == null)
        {
            return -1;
        }
        for (int i = 0; i < nodeListener.length; i++)
        {
            // Listeners are compared by identity, not by equals.
            if (nodeListener[i] == listener)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Collects system information on the data core. The following
     * aspects are added:<br>
     * - data manager plugins are added
     * - nodes are added
     *
     * @param root the node to add the information
     * @param options the options to configure the system info action.
     */
    public void collectSystemInfo
        (
            final SystemInfoNode root,
            final SystemInfoOptions options
        )
    {
        // collect data manager plug ins
        final SystemInfoNode plugins = root.createChild("dataManagerPlugins");
        Class[] key = null;
        synchronized (this)
        {
            // Only the key snapshot is taken under the lock. The plug-in lookups and the reporting
            // below run without it.
            key = (Class[]) plugIns.keySet().toArray(new Class[plugIns.keySet().size()]);
        }
        for (int i = 0; i < key.length; i++)
        {
            final SystemInfoNode pluginKey = plugins.createChild("dataManagerPluginKeyClass");
            pluginKey.setId(key[i].getName());
            final SystemInfoNode plugin = pluginKey.createChild("dataManagerPlugin");

            final DataManagerPlugIn pluginImpl = getPlugIn(key[i]);
            if (options.markTraversedAndSetId(plugin, pluginImpl))
            {
                if (pluginImpl instanceof SystemInfoProvider)
                {
                    ((SystemInfoProvider) pluginImpl).collectSystemInfo(plugin, options);
                }
                else
                {
                    plugin.setValue(pluginImpl.toString());
                }
            }
        }

        // collect nodes
        final SystemInfoNode nodes = root.createChild("nodes");
        String[] nodeIds = null;
        synchronized (this)
        {
            // The node keys are copied under the lock so the loop below does not iterate the live
            // map.
            nodeIds = (String[]) this.nodes.keySet().toArray(new String[this.nodes.keySet().size()]);
        }
        // sort the ids for a stable order
        Arrays.sort(nodeIds);
        for (int i = 0; i < nodeIds.length; i++)
        {
            final DefaultNodeController nodeController = getDefaultNodeController(nodeIds[i]);
            if (nodeController == null)
            {
                continue;
            }
            final SystemInfoNode node = nodes.createChild("node");
            node.setId(nodeIds[i]);
            nodeController.collectSystemInfo(node, options);
        }
    }
}
