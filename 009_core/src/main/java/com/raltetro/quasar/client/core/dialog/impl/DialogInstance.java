/*
 * Gives one dialog's id, creation context and its managers and controllers;
 * DefaultSubDialogControl reads services, parent id and state through it, and
 * DefaultSubDialogLifeCycleController forwards its lifecycle calls to
 * getDialogLifeCycleController.
 */
package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.common.hierarchy.HierarchyManager;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.FeatureManager;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleControl;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleStateProvider;

/**
 * A single dialog instance which is managed by the dialog implementation.
 */
public interface DialogInstance {
	
	DialogInstanceId getDialogInstanceId();

	Object getCreationContext();
	
	DialogManager getDialogManager();

    DialogServiceManager getDialogServiceManager();
	
	HierarchyManager getHierarchyManager();
	
	LifeCycleStateProvider getLifeCycleStateProvider();
	
	LifeCycleControl getLifeCycleControl();
	
	DialogLifeCycleController getDialogLifeCycleController();
    
    FeatureManager getFeatureManager();

}
