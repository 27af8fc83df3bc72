/*
 * Builds one DefaultDataCore and wraps it in three views: a data manager, a setup adapter and a
 * structure configuration, each constructed around that same core. The getters hand out these
 * views. Disposal and system-info collection go straight to the core, so the core is the state
 * shared by everything this component exposes.
 */
package com.raltetro.quasar.client.core.data.impl;

import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.data.DataManager;
import com.raltetro.quasar.client.core.data.DataManagerComponent;
import com.raltetro.quasar.client.core.data.plugin.DataManagerSetup;
import com.raltetro.quasar.client.core.data.structure.DataConfiguration;
import com.raltetro.quasar.client.core.data.structure.DataStructureConfiguration;

public class DefaultDataManagerComponent implements DataManagerComponent, Disposable, SystemInfoProvider {

  // //////////////////////////////////////////////////////////////////////////////////////////////////
  // ctor
  // ///////////////////////////////////////////////////////////////////////////////////////////////////

  public DefaultDataManagerComponent() {
    super();
    // The core has to be created first, because the next three constructors each receive it and so
    // work on one shared instance.
    dataCore = new DefaultDataCore();
    dataManager = new DefaultDataManager(dataCore);

    dataManagerSetup = new DefaultDataManagerSetupAdapter(dataCore);
    dataStructureConfiguration = new DefaultDataStructureConfiguration(dataCore);
  }

  // ///////////////////////////////////////////////////////////////////////////////////////////////////
  // public methods defined in interface DataManagerComponent
  //////////////////////////////////////////////////////////////////////////////////////////////////////

  public DataManager getDataManager() {
    return dataManager;
  }

  public DataConfiguration getDataConfiguration() {
    // This returns the same object as getDataStructureConfiguration, so callers of either method
    // see the same configuration state.
    return dataStructureConfiguration;
  }

  public DataStructureConfiguration getDataStructureConfiguration() {
    return dataStructureConfiguration;
  }

  public DataManagerSetup getDataManagerSetup() {
    return dataManagerSetup;
  }

  // ///////////////////////////////////////////////////////////////////////////////////
  // public methods defined in interface Disposable
  // ///////////////////////////////////////////////////////////////////////////////////

  public void dispose() throws DisposeException {
    // Disposal is delegated to the shared core alone; the manager, setup adapter and configuration
    // are not disposed separately here.
    dataCore.dispose();
  }

  public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
    // System info is gathered from the core only, under the caller's root node and with the
    // caller's options.
    dataCore.collectSystemInfo(root, options);
  }

  // //////////////////////////////////////////////////////////////////////////////////////////////////
  // attributes
  // //////////////////////////////////////////////////////////////////////////////////////////////////

  private DefaultDataCore dataCore;
  /**
   * These fields are assigned only in the constructor and never reassigned.
   */
  private DefaultDataManager dataManager;
  private DefaultDataStructureConfiguration dataStructureConfiguration;
  private DefaultDataManagerSetupAdapter dataManagerSetup;

}
