/*
 * Gives a dialog one DataManagerComponent, built on first use from the DataManagerConfiguration
 * that a ConfigProviderService in the dialog hierarchy supplies, and forwards the component
 * interface to it. The data manager, configuration and setup getters all go through the lazy
 * builder. The plug-in methods ask the configuration directly and never build the component.
 * Disposal and system info only touch a component that already exists.
 */
package com.raltetro.quasar.client.core.dialogsupport.features;

import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.config.services.ConfigProviderService;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.data.DataManager;
import com.raltetro.quasar.client.core.data.DataManagerComponent;
import com.raltetro.quasar.client.core.data.DataManagerConfiguration;
import com.raltetro.quasar.client.core.data.DataManagerPlugIn;
import com.raltetro.quasar.client.core.data.plugin.DataManagerSetup;
import com.raltetro.quasar.client.core.data.structure.DataConfiguration;
import com.raltetro.quasar.client.core.data.structure.DataStructureConfiguration;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;

/**
 * Use a DataManagerComponent within a {@link DialogControl}. The component is
 * created lazily from the DataManagerConfiguration found in the dialog hierarchy.
 */
public class DataManagerFeature extends AbstractFeature implements DataManagerComponent {
	/**
	 * Null until the first getter call builds it; volatile so that the unlocked first check in
	 * getDataManagerComponent sees a fully built component published by another thread.
	 */
	private volatile DataManagerComponent dataManagerComponent;
	/**
	 * Read only when the component is built, so changing it after the first getter call has no
	 * effect on the existing component.
	 */
	private boolean installPlugins = true;

	protected void init() {
		// nothing to initialize yet
	}

	protected void dispose() throws DisposeException {
		// instanceof is false for null, so a feature whose component was never built disposes
		// nothing; the field is not cleared afterwards.
		if (dataManagerComponent instanceof Disposable) {
			((Disposable) dataManagerComponent).dispose();
		}
	}

	public boolean isInstallPlugins() {
		return installPlugins;
	}

	public void setInstallPlugins(boolean installPlugins) {
		this.installPlugins = installPlugins;
	}

	private DataManagerConfiguration getDataManagerConfiguration() {
		DialogControl dialogControl = getDialogControl();
		// Looked up again on each call rather than cached, so it reflects whatever the hierarchy's
		// ConfigProviderService returns at that moment.
		return (DataManagerConfiguration) ((ConfigProviderService) dialogControl.findServiceInHierarchy(ConfigProviderService.class)).requireValue(DataManagerConfiguration.class);
	}

	private DataManagerComponent getDataManagerComponent() {
		if (dataManagerComponent == null) {
			// Double-checked locking: the second null test inside the lock keeps two threads that
			// both saw null from each building a component.
			synchronized (this) {
				if (dataManagerComponent == null) {
					dataManagerComponent = getDataManagerConfiguration().createDataManagerComponent(installPlugins);
				}
			}
		}
		return dataManagerComponent;
	}

	public DataManager getDataManager() {
		return getDataManagerComponent().getDataManager();
	}

	public DataConfiguration getDataConfiguration() {
		return getDataManagerComponent().getDataConfiguration();
	}

	public DataStructureConfiguration getDataStructureConfiguration() {
		// The cast throws ClassCastException when the component's configuration is a
		// DataConfiguration that is not a DataStructureConfiguration.
		return (DataStructureConfiguration) getDataManagerComponent().getDataConfiguration();
	}

	public DataManagerSetup getDataManagerSetup() {
		return getDataManagerComponent().getDataManagerSetup();
	}

	public boolean canCreateDataManagerPlugInForClass(Class cls) {
		return getDataManagerConfiguration().canCreateDataManagerPlugInForClass(cls);
	}

	public DataManagerPlugIn createDataManagerPlugInForClass(Class cls) {
		return getDataManagerConfiguration().createDataManagerPlugInForClass(cls);
	}

	public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
		// Reads the field directly, so collecting system info never builds the component; before
		// first use nothing is added to root.
		if (dataManagerComponent instanceof SystemInfoProvider) {
			((SystemInfoProvider) dataManagerComponent).collectSystemInfo(root, options);
		}
	}

}
