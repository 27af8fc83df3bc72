package com.raltetro.quasar.client.swing.data.plugins.impl;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.data.Context;
import com.raltetro.quasar.client.core.data.plugin.AbstractDataManagerPlugIn;
import com.raltetro.quasar.client.core.data.plugin.NodeController;
import com.raltetro.quasar.client.core.data.plugins.impl.EventNotificationValueHandler;
import com.raltetro.quasar.client.core.data.plugins.impl.EventNotificationValueHandlerListener;
import com.raltetro.quasar.client.core.data.structure.ComputedNode;
import com.raltetro.quasar.client.core.data.structure.ContextNodeComputation;
import com.raltetro.quasar.client.core.data.structure.IndexedNode;
import com.raltetro.quasar.client.swing.data.plugins.CUFValueModelPlugIn;
import com.raltetro.util.model.AbstractValueModel;
import com.raltetro.util.model.DelegateAccess;
import com.raltetro.util.model.SelectionInList;
import com.raltetro.util.model.ValueModel;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *	Plug-in that provides CUF ValueModels, SelectionInLists and DelegateAccesses
 *	for the nodes of the data core. The adapters are stored as metadata at the nodes.
 *	<p>
 *  
  * @see CUFValueModelPlugIn
 */
public class DefaultCUFValueModelPlugIn extends AbstractDataManagerPlugIn implements CUFValueModelPlugIn, EventNotificationValueHandlerListener {

	private static final String METADATA_KEY_VALUE_MODEL_ADAPTER = "valueModelAdapter";
	private static final String METADATA_KEY_SELECTION_IN_LIST_ADAPTER = "selectionInListAdapter";
	private static final String METADATA_KEY_DELEGATE_ACCESS_ADAPTER = "delegateAccessAdapter";
	/**************
	 * field declarations
	 **************/
	private EventNotificationValueHandler eventNotificationValueHandler;

	/**************
	 * instance methods
	 **************/
	/**
	 * constructor
	 */
	public DefaultCUFValueModelPlugIn() {
		// One handler is shared by every node, and it reports back to this plug-in's notify
		// methods.
		this.eventNotificationValueHandler = new EventNotificationValueHandler(this);
	}
	/* (non-Javadoc)
	 * @see com.raltetro.quasar.client.core.data.plugin.AbstractDataManagerPlugIn#notifyNodeAdded(com.raltetro.quasar.client.core.data.plugin.NodeController)
	 */
	protected void notifyNodeAdded(NodeController node) {
		// Registering the handler on each added node is what routes its value, child and source
		// changes to the notify methods below.
		node.addValueHandler(this.eventNotificationValueHandler);
	}

	/* (non-Javadoc)
	 * @see com.raltetro.quasar.client.core.data.plugin.AbstractDataManagerPlugIn#notifyNodeWillBeRemoved(com.raltetro.quasar.client.core.data.plugin.NodeController)
	 */
	protected void notifyNodeWillBeRemoved(NodeController node) {
		// dispose sub-models before disposing main model
		DelegateAccessAdapter delegateAccess = this.getDelegateAccessAdapter(node);
		// Either adapter may be absent, because each is created only on its first request.
		if(delegateAccess != null) {
			delegateAccess.dispose();
		}
		SelectionInListAdapter selectionInList = this.getSelectionInListAdapter(node);
		if(selectionInList != null) {
			selectionInList.dispose();
		}
		ValueModelAdapter valueModel = this.getValueModelAdapter(node);
		if(valueModel != null) {
			valueModel.dispose();
		}
	}

	/* (non-Javadoc)
	 * @see com.raltetro.quasar.client.swing.data.plugins.CUFValueModelPlugIn#getValueModel(java.lang.String)
	 */
	public ValueModel getValueModel(String key) {
		// An unknown key fails with IllegalArgumentException rather than returning null.
		NodeController node = this.getDataCore().getNodeController(key);
		if(node == null) {
			throw new IllegalArgumentException("There is no ValueModel defined with key " + key);
		}
		
		// The adapter is created lazily and cached in the node's metadata, so every call for one
		// key returns the same instance.
		ValueModelAdapter valueModel = this.getValueModelAdapter(node);
		if(valueModel == null) {
			valueModel = new ValueModelAdapter(this, node, key);
			this.setValueModelAdapter(node, valueModel);
		}
		return valueModel;
	}

	/* (non-Javadoc)
	 * @see com.raltetro.quasar.client.swing.data.plugins.CUFValueModelPlugIn#getSelectionInListValueModel(java.lang.String)
	 */
	public SelectionInList getSelectionInListValueModel(String key) {
		NodeController node = this.getDataCore().getNodeController(key);
		if(node == null) {
			throw new IllegalArgumentException("There is no ValueModel defined with key " + key);
		}
		
		SelectionInListAdapter selectionInList = this.getSelectionInListAdapter(node);
		if(selectionInList == null) {
			selectionInList = new SelectionInListAdapter(this, node, key);
			this.setSelectionInListAdapter(node, selectionInList);
		}
		return selectionInList;
	}

	/* (non-Javadoc)
	 * @see com.raltetro.quasar.client.swing.data.plugins.CUFValueModelPlugIn#getDelegateAccess(java.lang.String, java.lang.String)
	 */
	public DelegateAccess getDelegateAccess(String key, String keyIndexedValue) {
		NodeController node = this.getDataCore().getNodeController(key);
		if(node == null) {
			throw new IllegalArgumentException("There is no ValueModel defined with key " + key);
		}
		NodeController indexedNode = this.getDataCore().getNodeController(keyIndexedValue);
		if(indexedNode == null) {
			throw new IllegalArgumentException("There is no ValueModel defined with key " + keyIndexedValue);
		}
		// the indexedNode has to be an instanceof IndexedNode
		if(!(indexedNode.getNode() instanceof IndexedNode)) {
			throw new IllegalArgumentException("The ValueModel for key " + keyIndexedValue + " is not an indexed value model");
		}
		
		// The adapter is cached per node, so keyIndexedValue only takes effect on the first call.
		// Later calls with a different indexed key still return the first adapter.
		DelegateAccessAdapter delegateAccessAdapter = this.getDelegateAccessAdapter(node);
		if(delegateAccessAdapter == null) {
			// This uses the indexed node's own ValueModelAdapter, so the adapter's listener fires
			// whenever that node signals an external update.
			delegateAccessAdapter = new DelegateAccessAdapter(node, indexedNode, this.getValueModel(keyIndexedValue));
			this.setDelegateAccessAdapter(node, delegateAccessAdapter);
		}
		return delegateAccessAdapter;
	}

	/* (non-Javadoc)
	 * @see com.raltetro.quasar.client.core.data.plugins.impl.EventNotificationValueHandlerListener#notifyNodeValueChanged(com.raltetro.quasar.client.core.data.plugin.NodeController)
	 */
	public void notifyNodeValueChanged(NodeController node) {
		ValueModelAdapter adapter = this.getValueModelAdapter(node);
		if(adapter != null) {
			adapter.signalExternalUpdate();
		}
		SelectionInList selInList = this.getSelectionInListAdapter(node);
		if(selInList != null) {
			selInList.signalExternalUpdate();;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.raltetro.quasar.client.core.data.plugins.impl.EventNotificationValueHandlerListener#notifyChildValueChanged(com.raltetro.quasar.client.core.data.plugin.NodeController, java.lang.String)
	 */
	public void notifyChildValueChanged(NodeController node, String childKey) {
		SelectionInList selInList = this.getSelectionInListAdapter(node);
		if(selInList != null) {
			selInList.signalExternalUpdate();
		}
		ValueModelAdapter adapter = this.getValueModelAdapter(node);
		if(adapter != null) {
			adapter.signalExternalUpdate();
		}
	}

	/* (non-Javadoc)
	 * @see com.raltetro.quasar.client.core.data.plugins.impl.EventNotificationValueHandlerListener#notifySourceValueChanged(com.raltetro.quasar.client.core.data.plugin.NodeController, java.lang.String)
	 */
	public void notifySourceValueChanged(NodeController node, String sourceKey) {
		ValueModelAdapter adapter = this.getValueModelAdapter(node);
		if(adapter != null) {
			adapter.signalExternalUpdate();
		}
		SelectionInListAdapter selInList = this.getSelectionInListAdapter(node);
		if(selInList != null) {
			// only the source of the indexes can change the view
			if(sourceKey.equals(selInList.getIndexKey())) {
				selInList.updateSelectionFromIndexNode();
			} else {
				selInList.signalExternalUpdate();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.raltetro.quasar.client.core.common.Disposable#dispose()
	 */
	public void dispose() throws DisposeException {
		// do the dispose of the sub-models already by the appropriate
		// notify call.
	}
	
	/**************
	 * metadata access
	 **************/
	protected ValueModelAdapter getValueModelAdapter(NodeController node) {
		// Metadata is scoped by this plug-in class plus key, so these entries cannot collide with
		// other plug-ins' metadata on the same node.
		return (ValueModelAdapter)node.getMetadata(DefaultCUFValueModelPlugIn.class, METADATA_KEY_VALUE_MODEL_ADAPTER);
	}

	protected void setValueModelAdapter(NodeController node, ValueModelAdapter adapter) {
		node.setMetadata(DefaultCUFValueModelPlugIn.class, METADATA_KEY_VALUE_MODEL_ADAPTER, adapter);
	}

	protected SelectionInListAdapter getSelectionInListAdapter(NodeController node) {
		return (SelectionInListAdapter)node.getMetadata(DefaultCUFValueModelPlugIn.class, METADATA_KEY_SELECTION_IN_LIST_ADAPTER);
	}

	protected void setSelectionInListAdapter(NodeController node, SelectionInListAdapter selectionInList) {
		node.setMetadata(DefaultCUFValueModelPlugIn.class, METADATA_KEY_SELECTION_IN_LIST_ADAPTER, selectionInList);
	}

	protected DelegateAccessAdapter getDelegateAccessAdapter(NodeController node) {
		return (DelegateAccessAdapter)node.getMetadata(DefaultCUFValueModelPlugIn.class, METADATA_KEY_DELEGATE_ACCESS_ADAPTER);
	}

	protected void setDelegateAccessAdapter(NodeController node, DelegateAccessAdapter delegateAccess) {
		node.setMetadata(DefaultCUFValueModelPlugIn.class, METADATA_KEY_DELEGATE_ACCESS_ADAPTER, delegateAccess);
	}

	/**************
	 * nested classes & interfaces
	 **************/
 
	protected static class ValueModelAdapter extends AbstractValueModel {

		/**************
		 * field declarations
		 **************/
		private NodeController node;
		private final DefaultCUFValueModelPlugIn plugIn;

		/**************
		 * instance methods
		 **************/
		protected ValueModelAdapter(DefaultCUFValueModelPlugIn plugIn, NodeController node, String key) {
			super();
			this.plugIn = plugIn;
			this.node = node;
			this.setName(key);
		}

		/* (non-Javadoc)
		 * @see com.raltetro.util.model.ValueModel#setValue(java.lang.Object, boolean)
		 */
		public void setValue(Object pValue, boolean pIsSetForced) {
			// A forced set additionally starts the node's value-changed notification.
			this.node.setValue(new Context(), pValue);
			if(pIsSetForced) {
				node.startNodeValueChangedNotification();
			}
		}

		/* (non-Javadoc)
		 * @see com.raltetro.util.model.ValueModel#getValue()
		 */
		public Object getValue() {
			// A fresh, empty Context is used, so no index from elsewhere applies.
			return this.node.getValue(new Context());
		}

		/* (non-Javadoc)
		 * @see com.raltetro.util.model.ValueModel#isEditable()
		 */
		public boolean isEditable() {
			return this.node.canModifyValue(new Context());
		}

		/* (non-Javadoc)
		 * @see com.raltetro.quasar.client.core.common.Disposable#dispose()
		 */
		public void dispose() {
			// Once disposed, the adapter no longer references its node.
			super.dispose();
			// drop the appropriate references
			this.node = null;
		}
	}

	protected static class SelectionInListAdapter extends SelectionInList {

		/**************
		 * field declarations
		 **************/
		private NodeController indexNode;
		private boolean updatingIndex;
		private final DefaultCUFValueModelPlugIn plugIn;

		/**************
		 * instance methods
		 **************/
		SelectionInListAdapter(DefaultCUFValueModelPlugIn plugIn, NodeController nodeController, String key) {
			// The list model is computed by a static helper because it must be passed to super
			// before any field is set. That helper also rejects nodes that are not computed nodes,
			// so the cast further down cannot fail.
			super(DefaultCUFValueModelPlugIn.getValueModelForSource(nodeController));
			this.plugIn = plugIn;
			this.setName(key);
			
			// the selected index node has to be the first
			ComputedNode computedNode = (ComputedNode)nodeController.getNode();
			// The source keys have a fixed order: element 0 is the index node and element 1 is the
			// indexed node (see getValueModelForSource). Swapping them breaks both the selection
			// sync and the list lookup.
			String indexNodeKey = computedNode.getSourceNodeKeys()[0];
			this.indexNode = nodeController.getDataCore().getNodeController(indexNodeKey);
			
			// setup a listener that updates the index node whenever the selection changes
			this.selectionHolder().addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					updateIndexNodeFromSelection();
				}
			});
		}

		public Object getIndexKey() {
			return this.indexNode.getKey();
		}

		/**
		 * updates the currently set value of the index node from the 
		 * selection holder
		 */
		final void updateIndexNodeFromSelection() {
			// Writing the index node triggers notifySourceValueChanged, which calls
			// updateSelectionFromIndexNode, which changes the selection holder and fires this
			// method again. The flag stops that echo loop.
			if(!this.updatingIndex) {
				this.updatingIndex = true;
				// update value of indexNode with the selected index
				int index = this.getIndex();
				Context context = new Context();
				// No selection is stored as null in the index node; any other selection is stored
				// as an Integer.
				if(index == SelectionInList.NO_SELECTION.intValue()) {
					this.indexNode.setValue(context, null);
				} else {
					this.indexNode.setValue(context, new Integer(index));
				}
				this.updatingIndex = false;
			}
		}

		/**
		 * updates the currently selected index from the value stored in the
		 * index node.
		 */
		private void updateSelectionFromIndexNode() {
			// Same guard as updateIndexNodeFromSelection: setting the selection holder below fires
			// the change listener, which must not write the index node back.
			if(!this.updatingIndex) {
				this.updatingIndex = true;
				Context context = new Context();
				Object indexValue = this.indexNode.getValue(context);
				if(indexValue == null) {
					this.selectionHolder().setValue(SelectionInList.NO_SELECTION);
				} else {
					// The index node must hold null or an Integer; any other type throws
					// ClassCastException here.
					this.selectionHolder().setValue(((Integer)indexValue).intValue());
				}
				this.updatingIndex = false;
			}
		}		
	}
	

	protected class DelegateAccessAdapter implements DelegateAccess {

		/**************
		 * field declarations
		 **************/
		private NodeController indexedNode;
		private NodeController node;
		private boolean disposed;
		private IdentityHashMap indexMap;
		private Context context;
		private ValueModel indexNodeValueModel;
		private ChangeListener indexMapListener;
		
		/**************
		 * instance methods
		 **************/
		DelegateAccessAdapter(NodeController node, NodeController indexedNode, ValueModel indexNodeValueModel) {
			this.context = new Context();
			this.node = node;
			this.indexedNode = indexedNode;
			// register an additional listener at the indexNode's ValueModel so the
			// index map gets updated whenever the collection the indexes point into
			// gets changed.
			this.indexNodeValueModel = indexNodeValueModel;
			this.indexMapListener = new ChangeListener() {

				public void stateChanged(ChangeEvent e) {
					updateIndexMap();
				}
			};
			indexNodeValueModel.addChangeListener(this.indexMapListener);
			
			// update the indexMap the plugIn will use
			this.updateIndexMap();
		}
		/* (non-Javadoc)
		 * @see com.raltetro.util.model.DelegateAccess#getValue(java.lang.Object)
		 */
		public Object getValue(Object baseValue) {
			// Lookup is by identity, so an equal but different object gives null. If two indexes
			// yield the same object, the index put last wins.
			Object index = this.indexMap.get(baseValue);
			if(index == null) {
				return null;
			}
			
			// clear the context and add all needed values
			this.context.clearContext();
			this.context.setIndex(this.indexedNode.getKey(), index);
			
			return this.node.getValue(this.context);
		}

		/* (non-Javadoc)
		 * @see com.raltetro.quasar.client.core.common.Disposable#dispose()
		 */
		public void dispose() {
			this.disposed = true;
			this.indexNodeValueModel.removeChangeListener(this.indexMapListener);
		}

		protected void checkDisposed() throws IllegalStateException {
			if (this.disposed) {
				throw new IllegalStateException("delegate access was already disposed");
			}
		}
		
		protected void updateIndexMap() {
			// The map is rebuilt from scratch each time, so objects that left the collection drop
			// out.
			this.indexMap = new IdentityHashMap();
			
			// go through indexSet to find all objects the indices point into
			Set indexSet = this.indexedNode.getIndexSet(null);
			// A null index set leaves the map empty, and getValue then returns null for every base
			// value.
			if(indexSet != null) {
				// used for the index node
				Context context = new Context();
				
				Iterator iter = indexSet.iterator();
				while (iter.hasNext()) {
					Object index = iter.next();
					// A single context is reused; each pass overwrites the index for the indexed
					// node's key.
					context.setIndex(this.indexedNode.getKey(), index);
					Object baseValue = this.indexedNode.getValue(context);
					this.indexMap.put(baseValue, index);
				}
			}
		}		
	}

	/**
	 * Returns the value model of the list or array node that the indexed source
	 * node of the given computed node points into; arrays are wrapped as lists.
	 */
	private static ValueModel getValueModelForSource(NodeController nodeController) {
		if (! (nodeController.getNode() instanceof ComputedNode) ) {
			throw new IllegalArgumentException("Node " + nodeController.getKey() + " must be a " + ComputedNode.class.getName() + ". It is a " + nodeController.getNode().getClass().getName());
		}
		// determine the key of the list node this node is indexed into
		ComputedNode computedNode = (ComputedNode)nodeController.getNode();
		if(!(computedNode.getComputation() instanceof ContextNodeComputation)) {
			throw new IllegalArgumentException("Node " + nodeController.getKey() + " must be a " + ComputedNode.class.getName() + " with a " + ContextNodeComputation.class.getName() + ". It has a " + computedNode.getComputation().getClass().getName());
		}
		// Element 1 of the computed node's sources is the indexed node. Element 0 is the index
		// node used by SelectionInListAdapter.
		NodeController internalIndexedNode = nodeController.getDataCore().getNodeController(computedNode.getSourceNodeKeys()[1]);
		
		// query the indexed node
		if(!(internalIndexedNode.getNode() instanceof IndexedNode)) {
			throw new IllegalArgumentException("Node " + internalIndexedNode.getKey() + " must be a " + IndexedNode.class.getName() + ". It is a " + internalIndexedNode.getNode().getClass().getName());
		}
		IndexedNode indexedNode = (IndexedNode)internalIndexedNode.getNode();
		// get the List or Object[] node the indexedNode points into
		String listNodeKey = indexedNode.getSourceNodeKeys()[0];
		NodeController internalListNode = nodeController.getDataCore().getNodeController(listNodeKey);
		
		// fetch the value model for the object or list the selected object or list belongs to
		ValueModel valueModel = ((CUFValueModelPlugIn)nodeController.getDataCore().getPlugIn(CUFValueModelPlugIn.class)).getValueModel(listNodeKey);
		
		// now check that the object-list belongs to is either a java.util.List or an Object[]
		if(List.class.isAssignableFrom(internalListNode.getNode().getType())) {
			// no change necessary
			return valueModel;
		}
		// A List model is returned unchanged, while an Object[] model is wrapped so
		// SelectionInList always sees a List. Any other type is rejected below.
		if(Object[].class.isAssignableFrom(internalListNode.getNode().getType())) {
			// wrap the value model in an ArrayToListAdapterValueModel
			return new ArrayToListAdapterValueModel(valueModel);
		}
		throw new IllegalArgumentException("Node " + internalIndexedNode.getKey() + " must be a " + IndexedNode.class.getName() + " based on a source node that supplies a " + List.class.getName() + " or an Object[]." + " Its source node " + listNodeKey + " has a type " + internalListNode.getNode().getType().getName());
	}
}
