package com.raltetro.quasar.client.core.dialog.lifecycle;

import com.raltetro.quasar.client.core.dialog.DialogInstanceId;

import java.util.EventListener;

/**
 * Is notified about every step of the life cycle of dialogs.
 */
public interface LifeCycleListener extends EventListener {

    /**
     * Called on each life cycle step of a dialog.
     * 
     * @param diid the dialog whose state changed
     * @param state the (new) state of the dialog
     * @param previousState the state the dialog left (or the state it is in, while the
     *        completion level advances within a state)
     * @param completionLevel the progress within <code>state</code>
     */
    void lifeCycleStateChanged(DialogInstanceId diid, LifeCycleState state,
            LifeCycleState previousState, LifeCycleCompletionLevel completionLevel);
}
