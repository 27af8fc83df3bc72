package com.raltetro.quasar.client.core.dialogsupport.features;

import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.data.DataManager;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;

import java.util.ArrayList;
import java.util.List;

/**
 * The basic implementation of a presentation feature. In addition to
 * the base class {@link com.raltetro.quasar.client.core.dialog.AbstractFeature}, an
 * {@link AbstractPresentationFeature} binds its data and actions and configures
 * its states while being prepared, and disposes all registered
 * {@link Disposable disposables} while being released.
 */
public abstract class AbstractPresentationFeature extends AbstractFeature {
	/**
	 * Holds Disposable entries in registration order. Release does not clear the list, so a second
	 * release disposes the same entries again unless they were unregistered.
	 */
	protected List disposables = new ArrayList();

	/**
	 * super.prepare runs first. Data is bound before actions, and states are configured last so
	 * they can refer to both.
	 */
	protected void prepare() {
		super.prepare();
		bindData();
		bindActions();
		configureStates();
	}

	/**
	 * super.release runs before any disposable is touched. Disposal follows registration order. An
	 * unchecked exception from one dispose call stops the loop, and later entries are not
	 * disposed.
	 */
	protected void release() {
		super.release();
		for (int i = 0; i < disposables.size(); ++i)
			((Disposable) disposables.get(i)).dispose();
	}

	/**
	 * Bind the data models which are to be used in the {@link AbstractPresentationFeature}.
	 * This method is called during {@link #prepare}.
	 */
	protected abstract void bindData();

	/**
	 * Bind the actions which are to be used in an {@link AbstractPresentationFeature}.
	 * This method is called during {@link #prepare}.
	 */
	protected abstract void bindActions();

	/**
	 * Configure the states of this feature. This method is called during
	 * {@link #prepare}, after the data and actions have been bound.
	 */
	protected abstract void configureStates();

	/**
	 * Register a disposable that is disposed within the features {@link #release}
	 * method. A disposable is registered only once. <b>Note:</b> disposing it
	 * during release does <b>not</b> {@link #unregisterDisposable unregister} it
	 * from the feature.
	 *
	 * @param disposable the disposable to register.
	 */
	protected void registerDisposable(Disposable disposable) {
		// Duplicates are detected with equals, so an equal instance registered twice is disposed
		// only once per release.
		if (!disposables.contains(disposable))
			disposables.add(disposable);
	}

	/**
	 * Unregister a disposable that was registered to an {@link AbstractPresentationFeature}
	 * by {@link #registerDisposable registering} it earlier.
	 *
	 * @param disposable the disposable to unregister.
	 */
	protected void unregisterDisposable(Disposable disposable) {
		// Removing a disposable that was never registered leaves the list unchanged.
		disposables.remove(disposable);
	}

	/**
	 * Return the {@link DataManagerFeature} of the dialog which is used by the dialog
	 * control.
	 *
	 * @return the DataManagerFeature.
	 */
	protected DataManagerFeature getDataManagerFeature() {
		return (DataManagerFeature) getDialogControl().requireFeature(DataManagerFeature.class);
	}

	/**
	 * Return the {@link DataManager} of this feature.
	 */
	protected DataManager getDataManager() {
		return getDataManagerFeature().getDataManager();
	}

	/**
	 * Return the value of the data node residing at the specified value
	 * ref.
	 *
	 * @param valueRef the value ref of the data node to retrieve the value for.
	 *
	 * @return the values of the data node.
	 */
	protected Object getValue(String valueRef) {
		return getDataManager().getValue(valueRef);
	}

	/**
	 * Return the {@link CommandManagerFeature} of the dialog which is used by the
	 * dialog control.
	 *
	 * @return the command manager feature of the dialog.
	 */
	protected CommandManagerFeature getCommandManagerFeature() {
		return (CommandManagerFeature) getDialogControl().requireFeature(CommandManagerFeature.class);
	}
}
