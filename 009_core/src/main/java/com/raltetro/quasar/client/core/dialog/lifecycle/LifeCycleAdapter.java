package com.raltetro.quasar.client.core.dialog.lifecycle;

import com.raltetro.quasar.client.core.dialog.DialogInstanceId;

/**
 * A {@link LifeCycleListener} that turns the completed transitions into single calls. Sub-classes
 * override the hooks they are interested in; the default hooks do nothing.
 */
public class LifeCycleAdapter implements LifeCycleListener {

    public void lifeCycleStateChanged(DialogInstanceId diid, LifeCycleState state,
            LifeCycleState previousState, LifeCycleCompletionLevel completionLevel) {
        // only the step that enters the new state counts, not the progress within a state
        if (completionLevel != LifeCycleCompletionLevel.PLAIN) {
            return;
        }
        if (state.isPrepared() && previousState.isDeactivating()) {
            deactivated(diid);
        } else if (state.isDisposed()) {
            disposed(diid);
        }
    }

    /**
     * Called when the given dialog has been deactivated.
     */
    public void deactivated(DialogInstanceId diid) {
    }

    /**
     * Called when the given dialog has been disposed.
     */
    public void disposed(DialogInstanceId diid) {
    }
}
