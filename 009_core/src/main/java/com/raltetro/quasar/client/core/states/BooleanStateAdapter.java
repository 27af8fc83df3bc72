package com.raltetro.quasar.client.core.states;

import com.raltetro.quasar.client.core.common.Disposable;

/**
 * Adapts the value of a {@link BooleanState} to targets (e.g. the enabled property of UI
 * components).
 */
public interface BooleanStateAdapter extends Disposable
{
    /**
     * Returns the name of this adapter.
     */
    String getName();

    /**
     * Sets the name of this adapter.
     */
    void setName(String name);

    /**
     * Returns the adapted {@link BooleanState}.
     */
    BooleanState getBooleanState();

    /**
     * Sets the adapted {@link BooleanState}; the targets follow its value from now on.
     */
    void setBooleanState(BooleanState state);

    /**
     * Sets the value of the adapted state to all targets.
     */
    void updateAdaptedValue();
}
