package com.raltetro.quasar.client.core.dialog.lifecycle;

import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.DisposeException;

/**
 * A participant in the life cycle of a dialog (e.g. a feature). It is attached to the dialog with
 * {@link LifeCycleControl#attachToLifeCycle(LifeCycle)} and follows the dialog's transitions.
 */
public interface LifeCycle extends Disposable {

    /**
     * Called while the dialog is preparing.
     */
    void prepare();

    /**
     * Called while the dialog is activating.
     */
    void activate();

    /**
     * Called while the dialog is deactivating.
     */
    void deactivate();

    /**
     * Called while the dialog is releasing.
     */
    void release();

    /**
     * Called while the dialog is disposing.
     */
    void dispose() throws DisposeException;
}
