package com.raltetro.quasar.client.core.dialog.lifecycle;

/**
 * Provides the current {@link LifeCycleState} of a dialog.
 */
public interface LifeCycleStateProvider {

    LifeCycleState getLifeCycleState();
}
