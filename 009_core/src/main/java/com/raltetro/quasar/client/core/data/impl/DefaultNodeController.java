package com.raltetro.quasar.client.core.data.impl;

import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.data.Context;
import com.raltetro.quasar.client.core.data.plugin.DataCore;
import com.raltetro.quasar.client.core.data.plugin.NestedValueHandler;
import com.raltetro.quasar.client.core.data.plugin.NodeController;
import com.raltetro.quasar.client.core.data.plugin.ValueHandler;
import com.raltetro.quasar.client.core.data.structure.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The default implementation of a {@link NodeController} which just delegates
 * all invocations to a {@link ValueHandler} chain.
 * 
 */
public final class DefaultNodeController implements NodeController, SystemInfoProvider {


	private Node node;

	// A map is used to store the metadata.
	private Map metadata;

	private DefaultDataCore dataCore;

	private boolean valueHandlersLocked;

	private final List valueHandlers;

	private final List dependentNodes;

	private ValueHandlerChain valueHandlerChain;

	private int eventNotificationStopCount;

	/**
	 * Creates a default node controller for a node. To have the controller
	 * associated with the node, the node controller must be added to the
	 * {@link DefaultDataCore}.
	 * <p>
	 * <b>Note:</b> All implementations that may have instances visible to plug in
	 * developer must not allow public constructors; no other instances of a
	 * {@link NodeController} may be created!
	 * 
	 * @param dataCore
	 *            the data core the node belongs to
	 * @param node
	 *            the node for which the controller should be created
	 */
	DefaultNodeController(DefaultDataCore dataCore, Node node) {
		super();
		// The controller calls into both the data core and the node from almost every method, so
		// neither may be null.
		if (dataCore == null) {
			throw new IllegalArgumentException("dataCore must not be null");
		}
		if (node == null) {
			throw new IllegalArgumentException("node must not be null");
		}
		this.dataCore = dataCore;
		this.node = node;
		this.valueHandlersLocked = false;
		this.metadata = new HashMap();
		this.valueHandlers = new ArrayList();
		this.dependentNodes = new ArrayList();
		this.eventNotificationStopCount = 0;
	}




	public String getKey() {
		return node.getKey();
	}




	public Node getNode() {
		return node;
	}




	public DataCore getDataCore() {
		return this.dataCore;
	}




	/**
	 * Returns null both when nothing is stored and when null was stored under the key.
	 */
	public Object getMetadata(Class storingClass, String key) {
		// Entries are separated by storing class, so the same key string used by two classes gives
		// two independent entries.
		return metadata.get(new MetadataKey(storingClass,key));
	}




	public void setMetadata(Class storingClass, String key, Object value) {
		metadata.put(new MetadataKey(storingClass,key), value);
	}




	public Object removeMetadata(Class storingClass, String key) {
		return metadata.remove(new MetadataKey(storingClass,key));
	}




	/**
	 * Adds a value handler to the NodeController. The value handlers are
	 * evaluated according to the order in which they were added. The last added
	 * value handler is the first who will be notified about a
	 * {@link ValueHandler#notifyNodeValueChanged(NodeController) value-changed-event}
	 * .
	 * <p>
	 * If one of the value handler methods are called (for example
	 * {@link ValueHandler#getValue(NodeController, Context, NestedValueHandler)}),
	 * it is within the responsibility of the value handler to ask the given
	 * <code>nestedValueHandler</code> for help if it is not able to handle the
	 * request. Notice that the method can throw an
	 * {@link UnsupportedOperationException} if the <code>nestedValueHandler</code>
	 * cannot handle the request.
	 * <p>
	 * Because of the fact that the {@link ValueHandler} is not able to handle a
	 * set of arbitrary {@link Node} instances, the method
	 * {@link ValueHandler#canHandle(Node)} is used for checking if this value
	 * handler is able to handle the node instance handled by the node
	 * controller.
	 * 
	 * @param valueHandler
	 *            the value handler that should be added
	 */
	public synchronized void addValueHandler(ValueHandler valueHandler) {
		// Once lockValueHandlers has built the chain, it is never rebuilt by this method, so later
		// handlers could never be reached.
		if (valueHandlersLocked) {
			throw new IllegalStateException(
					"The node has been already initialized and no further value handlers may be added");
		}
		// A null handler fails here with a NullPointerException and is not stored.
		if (!valueHandler.canHandle(getNode())) {
			throw new IllegalArgumentException(
					"The value handler "
							+ valueHandler.getClass().getName()
							+ " is not able to handle values of nodes "
							+ getNode().getClass().getName());
		}
		this.valueHandlers.add(valueHandler);
	}


	synchronized void lockValueHandlers() {
		// A node needs at least one handler, or every value call would end in the throwing handler
		// at the end of the chain.
		if (this.valueHandlers.isEmpty()) {
			throw new IllegalStateException(
					"No value handlers have been registered for node "
							+ getKey() + " of type " + getNode());
		}
		this.valueHandlersLocked = true;
		// Until this runs, getValue, setValue, hasValue, canModifyValue and getIndexSet all throw
		// IllegalStateException.
		this.valueHandlerChain = new ValueHandlerChain(this.valueHandlers);
	}


	private NestedValueHandler getFirstNestedValueHandler() {
		if (this.valueHandlerChain == null) {
			throw new IllegalStateException(
					"Node has not been initialized yet");
		}
		return this.valueHandlerChain.firstNestedValueHandler;
	}


	/**
	 * Returns the handled value for the specified context. Please see the
	 * interface documentation of {@link ValueHandler} for further details.
	 * 
	 * @param context
	 *            the context in which the data value should be read.
	 * @return the value of the node
	 * @see #hasValue(Context)
	 */
	public Object getValue(Context context) {
		return getFirstNestedValueHandler()
				.getValue(context);
	}


	/**
	 * Updates the value to the given <code>value</code> for the specified
	 * <code>context</code>. Please see the interface documentation of
	 * {@link ValueHandler} for further details.
	 * 
	 * @param context
	 *            the context in which the value should be set
	 * @param value
	 *            the value to be set
	 */
	public void setValue(Context context, Object value) {
		getFirstNestedValueHandler().setValue(context, value);
	}


	/**
	 * Returns the value index for the specified context. Please see the
	 * interface documentation of {@link ValueHandler} for further details.
	 * 
	 * @param context
	 *            the context in which the value index should be read.
	 * @return the value index
	 * @see #hasValue(Context)
	 */
	public Set getIndexSet(Context context) {
		return getFirstNestedValueHandler().getIndexSet(
				context);
	}


	/**
	 * Checks wether a valid value is present for the specified context. Please
	 * see the interface documentation of {@link ValueHandler} for further
	 * details.
	 * 
	 * @param context
	 *            the context for which it is to be checked wether a valid value
	 *            is present
	 * @return <code>true</code> if a valid value is present, <code>false</code>
	 *         if not
	 */
	public boolean hasValue(Context context) {
		return getFirstNestedValueHandler().hasValue(
				context);
	}


	/**
	 * Checks the capability of the node to update its value for the specified
	 * context. Please see the interface documentation of {@link ValueHandler}
	 * for further details.
	 * 
	 * @param context
	 *            the context for which the capability of the node has to be
	 *            checked
	 * @return <code>true</code> if the value can be updated for the given
	 *         context, otherwise <code>false</code>
	 */
	public boolean canModifyValue(Context context) {
		return getFirstNestedValueHandler().canModifyValue(
				context);
	}


	/**
	 * Notifies all registered value handlers about a changed value in a
	 * source node. After that, the notification is passed to all
	 * dependent nodes.
	 * <p>
	 * If event notification has been stopped through
	 * {@link #stopNotification()} no notification is done!
	 */
	protected void notifySourceValueChanged(String sourceKey) {
		if (eventNotificationStopCount == 0) {
			// Walks the list backwards so the last added handler is notified first, the same order
			// in which the chain asks handlers for values.
			for (int i = this.valueHandlers.size() - 1; i >= 0; i--) {
				((ValueHandler) this.valueHandlers.get(i))
						.notifySourceValueChanged(this, sourceKey);
			}

			notifyChildrenOfSourceValueChange();
		}
	}


	/**
	 * Notifies all registered value handlers about a changed value in a
	 * child node. After that, the notification is passed to the source
	 * nodes.
	 * <p>
	 * If event notification has been stopped through
	 * {@link #stopNotification()} no notification is done!
	 */
	protected void notifyChildValueChanged(String childKey) {
		if (eventNotificationStopCount == 0) {
			for (int i = this.valueHandlers.size() - 1; i >= 0; i--) {
				((ValueHandler) this.valueHandlers.get(i))
						.notifyChildValueChanged(this, childKey);
			}
		}
		// This call is outside the check above, but it checks the stop count itself, so a stopped
		// node neither notifies its own handlers nor informs its sources.
		notifySourcesOfChildValueChange();
	}


	public void continueNodeValueChangedNotification() {
		if (eventNotificationStopCount == 0) {
			notifySourcesOfChildValueChange();
			notifyChildrenOfSourceValueChange();
		}
	}


	public void notifySourcesOfChildValueChange() {
		if (eventNotificationStopCount == 0) {
			String[] sourceNodes = getNode().getSourceNodeKeys();
			for (int i = 0; i < sourceNodes.length; i++) {
				// Source keys that are not registered in the data core are skipped without error.
				if (dataCore.hasNode(sourceNodes[i])) {
					DefaultNodeController sourceNode = dataCore
							.getDefaultNodeController(sourceNodes[i]);
					sourceNode.notifyChildValueChanged(getKey());
				}
			}
		}
	}


	public void notifyChildrenOfSourceValueChange() {
		if (eventNotificationStopCount == 0) {
			// Copies the dependent keys into an array first, so children that add or remove
			// dependents while being notified do not disturb this loop.
			String[] childNodes = (String[]) getDependentNodes()
					.toArray(
							new String[getDependentNodes()
									.size()]);
			for (int i = 0; i < childNodes.length; i++) {
				if (dataCore.hasNode(childNodes[i])) {
					DefaultNodeController childNode = dataCore
							.getDefaultNodeController(childNodes[i]);
					// Each child passes the change on to its own dependents in turn, so one change
					// reaches the whole chain of dependent nodes.
					childNode.notifySourceValueChanged(getKey());
				}
			}
		}
	}


	public void stopNotification() {
		// Stops nest: two calls to stopNotification need two calls to allowNotification before
		// notifications flow again.
		this.eventNotificationStopCount++;
	}


	public void allowNotification() {
		// Extra calls are ignored, so the count never goes below zero.
		if (this.eventNotificationStopCount > 0) {
			this.eventNotificationStopCount--;
		}
	}


	/**
	 * Notifies all registered value handlers about a value change. This is
	 * called if the "value-changed-event" at the node itself takes place.
	 * <p>
	 * After that, the notification is passed to the source and dependent nodes.
	 * <p>
	 * If event notification has been stopped through
	 * {@link #stopNotification()} the notification is not passed on to
	 * other nodes.
	 */
	public void startNodeValueChangedNotification() {
		// The node's own handlers are always told, even while notification is stopped; only
		// propagation to source and dependent nodes is held back.
		for (int i = this.valueHandlers.size() - 1; i >= 0; i--) {
			((ValueHandler) this.valueHandlers.get(i))
					.notifyNodeValueChanged(this);
		}
		continueNodeValueChangedNotification();
	}


	/**
	 * Returns the live list, so changes made by a caller change which nodes get notified.
	 */
	public List getDependentNodes() {
		return this.dependentNodes;
	}


	void addDependentNode(String key) {
		this.dependentNodes.add(key);
	}


	/**
	 * Removes only the first occurrence; a key added twice stays registered once.
	 */
	void removeDependentNode(String key) {
		this.dependentNodes.remove(key);
	}

	// A simple key wrapper which is used to store the metadata. The key
	// combines the class-key and the feature-key.
	private class MetadataKey {

		private Class plugin;
		private String key;

		private MetadataKey(Class feature, String key) {
			super();
			this.plugin = feature;
			this.key = key;
		}


		/**
		 * A null class or key fails here with a NullPointerException on any get, put or remove.
		 */
		public int hashCode() {
			return this.plugin.hashCode() + this.key.hashCode();
		}


		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (!(obj instanceof MetadataKey)) {
				return false;
			}
			MetadataKey otherKey = (MetadataKey) obj;
			if (!this.plugin.equals(otherKey.plugin)) {
				return false;
			}
			if (!this.key.equals(otherKey.key)) {
				return false;
			}
			return true;
		}


		public String toString() {
			// For storing class java.lang.String and key "color" this gives
			// "java.lang.String#color"; it is used as the id of metadata entries in the system
			// information.
			StringBuffer str = new StringBuffer();
			str.append(this.plugin.getName());
			str.append('#');
			str.append(this.key);
			return str.toString();
		}
	}

	// A container class for a chain of all registered value handlers.
	private class ValueHandlerChain {

		private NestedValueHandler firstNestedValueHandler;

		private ValueHandlerChain(List valueHandlers) {
			super();
			// The chain ends in a handler that throws UnsupportedOperationException for every
			// call, so a request no registered handler answers fails instead of returning a
			// default.
			NestedValueHandler nestedValueHandler = new LastNestedValueHandler();
			// Each pass wraps the handler added so far around a new, later one, so the last added
			// handler ends up outermost and is asked first. For handlers added as A, B, C, the
			// chain is C, then B, then A, then the terminal handler that always throws.
			for (int i = 0; i < valueHandlers.size(); i++) {
				ValueHandler valueHandler = (ValueHandler) valueHandlers.get(i);
				nestedValueHandler = new DefaultNestedValueHandler(valueHandler,
						nestedValueHandler);
			}
			this.firstNestedValueHandler = nestedValueHandler;
		}
	}

	// A container class for a single value handler and a reference to the
	// next nesting value handler. Using such list of nested value handlers
	// a value handler can redirect the invocation to the nested value handler
	// if the data of the context can not be handled by the value handler.
	private class DefaultNestedValueHandler implements NestedValueHandler {

		private ValueHandler valueHandler;
		private NestedValueHandler nestedValueHandler;

		private DefaultNestedValueHandler(ValueHandler valueHandler,
				NestedValueHandler nestedValueHandler) {
			super();
			this.valueHandler = valueHandler;
			this.nestedValueHandler = nestedValueHandler;
		}


		/**
		 * Each link passes the owning controller and the next link, so a handler can hand any
		 * request it cannot serve further down the chain.
		 */
		public boolean hasValue(Context context) {
			return this.valueHandler.hasValue(
					DefaultNodeController.this, context, this.nestedValueHandler);
		}


		public Object getValue(Context context) {
			return this.valueHandler.getValue(
					DefaultNodeController.this, context, this.nestedValueHandler);
		}


		public boolean canModifyValue(Context context) {
			return this.valueHandler.canModifyValue(
					DefaultNodeController.this, context, this.nestedValueHandler);
		}


		public void setValue(Context context, Object value) {
			this.valueHandler.setValue(DefaultNodeController.this,
					context, value, this.nestedValueHandler);
		}


		public Set getIndexSet(Context context) {
			return this.valueHandler.getIndexSet(DefaultNodeController.this,
					context, this.nestedValueHandler);
		}
	}

	// The last nested value handler is reached if no value handler added to
	// the node handles the data of the context. In that case an
	// UnsupportedOperationException is thrown, which allows the programmer
	// to detect that no plug in is able to handle nodes of the type of the
	// nodes represented by the node adapter.
	private class LastNestedValueHandler implements NestedValueHandler {

		public LastNestedValueHandler() {
		}


		public boolean hasValue(Context context) {
			throw new UnsupportedOperationException("The node "
					+ DefaultNodeController.this.getKey()
					+ " does not support a value handler that takes responsibility for storing the value. You must register a plug in that handles nodes of type "
					+ DefaultNodeController.this.getNode());
		}


		public Object getValue(Context context) {
			throw new UnsupportedOperationException("The node "
					+ DefaultNodeController.this.getKey()
					+ " does not support a value handler that takes responsibility for storing the value. You must register a plug in that handles nodes of type "
					+ DefaultNodeController.this.getNode());
		}


		public boolean canModifyValue(Context context) {
			throw new UnsupportedOperationException("The node "
					+ DefaultNodeController.this.getKey()
					+ " does not support a value handler that takes responsibility for storing the value. You must register a plug in that handles nodes of type "
					+ DefaultNodeController.this.getNode());
		}


		public void setValue(Context context, Object value) {
			throw new UnsupportedOperationException("The node "
					+ DefaultNodeController.this.getKey()
					+ " does not support a value handler that takes responsibility for storing the value. You must register a plug in that handles nodes of type "
					+ DefaultNodeController.this.getNode());
		}


		public Set getIndexSet(Context context) {
			throw new UnsupportedOperationException("The node "
					+ DefaultNodeController.this.getKey()
					+ " does not support a value handler that takes responsibility for storing the value. You must register a plug in that handles nodes of type "
					+ DefaultNodeController.this.getNode());
		}

	}

	///// Methods from java.lang.Object

	/**
	 * Returns a string representation for this {@link NodeController}.
	 * 
	 * @return a string representation for this {@link NodeController}.
	 */
	public String toString() {
		return getClass().getName() + "[key=" + getKey() + ",node=" + node
				+ "]";
	}


	protected void dispose() {
		// After this, metadata access and getKey fail with a NullPointerException; the lists are
		// final and can only be emptied.
		this.metadata.clear();
		this.metadata = null;
		this.valueHandlerChain = null;
		this.node = null;
		this.dataCore = null;
		this.valueHandlers.clear();
		this.dependentNodes.clear();
	}


	/**
	 * Writes system information for the object into the system info node.
	 * 
	 * @param node
	 *            the parent system info node to write the information into
	 * @param options
	 *            the options for the collection of system information
	 * @see SystemInfoProvider#collectSystemInfo(SystemInfoNode, SystemInfoOptions)
	 */
	public synchronized void collectSystemInfo(
			SystemInfoNode node,
			SystemInfoOptions options) {
		try {
			getNode().collectSystemInfo(node, options);

			// The value is read with a fresh, empty context.
			try {
			Context context = new Context();
			// Before lockValueHandlers has run, this throws; the catch below then skips only the
			// value section.
			if (hasValue(context)) {
				SystemInfoNode nodeValue = node
						.createChild("nodeValue");
				Object value = getValue(context);
				// The value is described only when this call returns true.
				if (options.markTraversedAndSetId(nodeValue, value)) {
					if (value instanceof SystemInfoProvider) {
						try {
							((SystemInfoProvider) value).collectSystemInfo(
									nodeValue,
									options);
						}
						catch (Exception e) {
							// A failing provider records its exception text, so the remaining
							// sections are still written.
							nodeValue.setValue(e.toString());
						}
					}
					else if (value != null) {
						nodeValue.setValue(value.toString());
					}
					else {
						nodeValue.setValue("<null>");
					}
				}
			}
			}
			catch (Exception e) {
				// The value section is skipped; the remaining sections are still written.
				e.printStackTrace();
			}

			SystemInfoNode valueHandlersNode = node
					.createChild("valueHandlers");
			for (Iterator i = this.valueHandlers.iterator(); i.hasNext();) {
				ValueHandler valueHandler = (ValueHandler) i.next();
				SystemInfoNode valueHandlerNode = valueHandlersNode
						.createChild("valueHandler");
				if (options.markTraversedAndSetId(valueHandlerNode,
						valueHandler)) {
					if (valueHandler instanceof SystemInfoProvider) {
						try {
							((SystemInfoProvider) valueHandler)
									.collectSystemInfo(
											valueHandlerNode,
											options);
						}
						catch (Exception e) {
							valueHandlerNode.setValue(e.toString());
						}
					}
					else {
						valueHandlerNode.setValue(valueHandler.toString());
					}
				}
			}

			SystemInfoNode metadataNode = node
					.createChild("metadata");
			for (Iterator i = this.metadata.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				SystemInfoNode metadataEntry = metadataNode
						.createChild("metadataEntry");
				metadataEntry.setId(entry.getKey().toString());
				if (entry.getValue() == null) {
					metadataEntry.setValue("<null>");
				}
				else {
					// The plain string is written first; a provider may then add its own detail,
					// and its failures are ignored so the other entries still appear.
					metadataEntry.setValue(entry.getValue().toString());
					if (entry.getValue() instanceof SystemInfoProvider) {
						try {
							((SystemInfoProvider) entry.getValue())
									.collectSystemInfo(
											metadataEntry,
											options);
						}
						catch (Exception e) {
							// No error handling necessary
						}
					}
				}
			}
		}
		catch (Exception e) {
			// Failures are only printed; the system info node keeps whatever was written before
			// the failure.
			e.printStackTrace();
		}
	}

}
