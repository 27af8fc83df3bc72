package com.raltetro.quasar.client.core.dialogsupport.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.data.Context;
import com.raltetro.quasar.client.core.data.DataManager;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;

/**
 * The foundation of all core features for a dialog. It holds basic references
 * to the dialogs data manager and command manager as well as some convenience
 * methods regarding these two services. If the feature only needs to access
 * data or is dependent on the current context of a command or data collection,
 * then the {@link AbstractDialogCoreFeature} should be used as the base
 * class.
 * <p>
 * Subclasses need to implement the methods {@link #initDataManager},
 * {@link #initStates} and {@link #initCommandManager} in order to handle
 * the registration of data models, states and commands for the respective
 * concrete feature.
 * </p>
 */
public abstract class AbstractDialogCoreFeature extends AbstractFeature {
	/**
	 * This class holds no resources of its own, so there is nothing to release here.
	 */
	protected void dispose() throws DisposeException {
		// nothing to dispose yet.
	}

	/**
	 * The steps run in a fixed order: data manager, then states, then commands. A subclass may
	 * rely on its data models being registered before its states and commands are set up.
	 */
	protected void init() {
		initDataManager();
		initStates();
		initCommandManager();
	}

	/**
	 * Initialize the additional data model for the specific feature. This
	 * method will be called during the initialization of the feature
	 * (i.e. during {@link #init}).
	 */
	protected abstract void initDataManager();

	/**
	 * Initializes the states and state dependent interceptors for this
	 * feature. This method will be called during the initialization of the
	 * feature (i.e. during {@link #init}).
	 */
	protected abstract void initStates();

	/**
	 * Initialize the additional commands for the specific feature. This
	 * method will be called during the initialization of the feature
	 * (i.e. during {@link #init}).
	 */
	protected abstract void initCommandManager();

	/**
	 * Return the {@link com.raltetro.quasar.client.core.dialogsupport.features.DataManagerFeature}
	 * of the dialog, as required from the dialogs {@link DialogControl}.
	 *
	 * @return the DataManagerFeature of the dialogs DialogControl.
	 */
	protected DataManagerFeature getDataManagerFeature() {
		// The feature is looked up on every call rather than cached, so whatever
		// DataManagerFeature is currently registered with the dialog control is used.
		return (DataManagerFeature) getDialogControl().requireFeature(DataManagerFeature.class);
	}

	/**
	 * Return the {@link com.raltetro.quasar.client.core.data.DataManager} used in this
	 * dialog.
	 *
	 * @return the {@link com.raltetro.quasar.client.core.data.DataManager} for this dialog.
	 */
	protected DataManager getDataManager() {
		// Resolved anew on each call. The DataManagerFeature creates its component lazily, so the
		// first call here may trigger creating it.
		return getDataManagerFeature().getDataManager();
	}

	/**
	 * Return the value of the DataNode residing at the given ValueRef. If this
	 * convenience method is used, the DataManager of the feature's dialog is
	 * used to get the value.
	 *
	 * @return the value of the DataNode at the given ValueRef.
	 *
	 * @see com.raltetro.quasar.client.core.data.DataManager#getValue(String)
	 */
	protected Object getValue(String valueRef) {
		return getDataManager().getValue(valueRef);
	}

	/**
	 * Set the value of the DataNode residing at the given ValueRef. If this
	 * convenience method is used, the DataManager of the feature's dialog is
	 * used to set the value.
	 *
	 * @see com.raltetro.quasar.client.core.data.DataManager#setValue(String,Object)
	 */
	protected void setValue(String valueRef, Object value) {
		getDataManager().setValue(valueRef, value);
	}

	/**
	 * Set the value of the DataNode residing at the given ValueRef within the
	 * given context. If this convenience method is used, the DataManager of the
	 * feature's dialog is used to set the value.
	 *
	 * @see com.raltetro.quasar.client.core.data.DataManager#setValue(String,com.raltetro.quasar.client.core.data.Context,Object)
	 */
	protected void setValue(String valueRef, Context context, Object value) {
		getDataManager().setValue(valueRef, context, value);
	}

	/**
	 * Return the {@link com.raltetro.quasar.client.core.dialogsupport.features.CommandManagerFeature}
	 * of the dialog which may be used in order to access the dialogs commands.
	 *
	 * @return the CommandManagerFeature set to the dialogs DialogControl.
	 */
	protected CommandManagerFeature getCommandManagerFeature() {
		// There is no getCommandManager shortcut. The returned feature implements CommandManager
		// itself and throws IllegalStateException until a CommandManager has been set on it.
		return (CommandManagerFeature) getDialogControl().requireFeature(CommandManagerFeature.class);
	}
}
