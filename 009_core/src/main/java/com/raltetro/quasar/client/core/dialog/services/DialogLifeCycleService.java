package com.raltetro.quasar.client.core.dialog.services;

import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleListenerSupport;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;

/**
 * The <code>DialogLifeCycleService</code> provides the information of the life cycle state of
 * a Dialog instance and sends life cycle events to registered {@link LifeCycleListener} instances.
 * This <code>Service</code> is a part of the Dialog architecture.
 */
public interface DialogLifeCycleService extends LifeCycleListenerSupport, Service {

    /**
     * Returns the current life cycle state of the Dialog instance for the given Dialog instance ID.
     *
     * @param diid the instance ID of the dialog instance
     * @return the current life cycle state of the given Dialog
     */
    LifeCycleState getLifeCycleState(DialogInstanceId diid);
}
