package com.raltetro.quasar.client.core.data.impl;

import com.raltetro.quasar.client.core.data.structure.AspectNode;
import com.raltetro.quasar.client.core.data.structure.BaseNode;
import com.raltetro.quasar.client.core.data.structure.Computation;
import com.raltetro.quasar.client.core.data.structure.ComputedNode;
import com.raltetro.quasar.client.core.data.structure.DataStructureConfiguration;
import com.raltetro.quasar.client.core.data.structure.IndexedNode;
import com.raltetro.quasar.client.core.data.structure.Node;

import java.util.Set;

//---------------------------------------------------------------------------
/**
 * The data structure configuration available within a data structure plugin.
 * This implementation is strictly bound to the DefaultDataCore implementation
 * and delegates all calls to it.
 */
public class DefaultDataStructureConfiguration 
			implements DataStructureConfiguration {

	/**
	 * The data core this structure configuration is defining the structure for.
	 */
	private DefaultDataCore dataCore;

	/**
	 * Create and initialize a new default data structure configuration linked to
	 * the given data core.
	 * 
	 * @param dataCore
	 *            the data core this structure configuration can configure
	 * @see DefaultDataCore
	 */
	public DefaultDataStructureConfiguration(DefaultDataCore dataCore) {
		super();
		// Every method delegates to this data core, so this class keeps no node state of its own.
		this.dataCore = dataCore;
	}

	/**
	 * Add a new base node to the dataCore component. A base node represents a
	 * source of information within the DataManager.
	 * 
	 * @param key
	 *            the key node to be created and accessed using this key
	 * @param type
	 *            the node type bounding the node implementation
	 * @return the added node
	 */
	public BaseNode addBaseNode(String key, Class type) {
		// The node is built first and returned only after the data core has accepted it. Anything
		// addNode throws propagates, and no node is returned.
		BaseNode baseNode = new BaseNode(key, type);
		dataCore.addNode(baseNode);
		return baseNode;
	}

	/**
	 * Add an aspect node to the dataCore component. An aspect node provides
	 * access to a named aspect of the values of a source node.
	 * 
	 * @param key
	 *            the key to be used for accessing the aspect node
	 * @param sourceKey
	 *            the key of the source node the aspect is taken from
	 * @param sourceType
	 *            the type of the source node
	 * @param aspectName
	 *            the name of the aspect this node represents
	 * @param aspectType
	 *            the type of the aspect this node represents
	 * @return the added node
	 */
	public AspectNode addAspectNode(String key, String sourceKey,
			Class sourceType, String aspectName, Class aspectType) {
		// The source node is referenced only by key and type. Whether that key exists is left to
		// the data core.
		AspectNode aspectNode = new AspectNode(key, sourceKey, sourceType,
				aspectName, aspectType);
		dataCore.addNode(aspectNode);
		return aspectNode;
	}

	/**
	 * Add a computed node to the dataCore component. A computed node allows to
	 * provide additional information by applying computations on information
	 * provided by given source nodes.
	 * 
	 * @param key
	 *            the key node to be created and accessed using this key
	 * @param sourceKeys
	 *            the keys of all source nodes the computation of the node value
	 *            will depend on
	 * @param computation
	 *            the computation to be applied in order to compute the node
	 *            value
	 * @return the added node
	 */
	public ComputedNode addComputedNode(String key, String[] sourceKeys,
			Computation computation) {
		// The source keys array is passed to the node as given. The computation's dependencies are
		// named by these keys.
		ComputedNode computedNode = new ComputedNode(key, sourceKeys,
				computation);
		dataCore.addNode(computedNode);
		return computedNode;
	}

	/**
	 * Add a new indexed node to the data Core component. An indexed node is a
	 * source of information indexed by an information provided by another node.
	 * 
	 * @param key
	 *            the key node to be created and accessed using this key
	 * @param sourceKey
	 *            the key of the source node providing the index information for
	 *            this node
	 * @param sourceType
	 *            the type of the source node
	 * @param indexType
	 *            the data type of the index information
	 * @param type
	 *            the value type of the indexed node
	 * @return the added node
	 */
	public IndexedNode addIndexedNode(String key, String sourceKey,
			Class sourceType, Class indexType, Class type) {
		IndexedNode indexedNode = new IndexedNode(key, sourceKey, sourceType,
				indexType, type);
		dataCore.addNode(indexedNode);
		return indexedNode;
	}

	/**
	 * Check whether a node accessed by given key has been configured.
	 * 
	 * @param key
	 *            the node key to be checked
	 * 
	 * @return true if a node is configured accessed by given key; false
	 *         otherwise
	 */
	public boolean hasNode(String key) {
		// Callers can test a key here before getNode or removeNode, which do no check of their
		// own.
		return dataCore.hasNode(key);
	}

	/**
	 * Get the node configured accessed by the given key.
	 * 
	 * @param key
	 *            the key to access the node to be returned
	 * @return the configured node accessed by given key
	 */
	public Node getNode(String key) {
		// The data core holds node controllers, so the node is unwrapped from its controller. An
		// unknown key is not checked here.
		return dataCore.getNodeController(key).getNode();
	}

	/**
	 * Remove the node configured accessed by given key from the structure.
	 * 
	 * @param key
	 *            the key to access node to be removed from structure
	 * @return the removed node
	 */
	public Node removeNode(String key) {
		// The removed controller is unwrapped to its node. Nothing in this class tests the key
		// first.
		return dataCore.removeNode(key).getNode();
	}

	/**
	 * Add a new node to the configuration.
	 * 
	 * @param node
	 *            the node to be added to the configuration
	 */
	public void addNode(Node node) {
		// Nodes built elsewhere take the same path as the typed add methods above.
		dataCore.addNode(node);
	}

	/**
	 * Get the node keys of all keys currently configured.
	 * 
	 * @return the set of keys of all configured nodes
	 */
	public Set getNodeKeys() {
		return dataCore.getNodeKeys();
	}
}
