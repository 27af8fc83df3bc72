/*
 * Adds to the lifecycle operations read access to the controlled DialogInstance, its completion
 * level and status flags, plus system info reporting through SystemInfoProvider.
 */
package com.raltetro.quasar.client.core.dialog.impl;

import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoProvider;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleCompletionLevel;

public interface DialogInstanceController extends SystemInfoProvider, DialogLifeCycleController {
    
    DialogInstance getDialogInstance();
    LifeCycleCompletionLevel getLifeCycleCompletionLevel();
    boolean isMarkedForPreparation();
    boolean isMarkedForActivation();
    boolean isDisposedOrDisposing();
    boolean isDisposed();
}
