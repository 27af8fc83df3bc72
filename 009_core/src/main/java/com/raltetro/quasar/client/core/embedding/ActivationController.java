package com.raltetro.quasar.client.core.embedding;

/**
 * An ActivationController manages a list of sub dialogs and provides a
 * notification mechanism for added and removed sub dialogs as well as
 * changes in a sub dialog's active state.
 */
public interface ActivationController {

    /**
     * Adds a {@link ActivationControllerListener} listener to this ActivationController.
     * The listener is notified about the sub dialogs already managed and, if this
     * ActivationController is active, about the sub dialogs marked active.
     *
     * @param listener the listener to add.
     */
    public void addActivationControllerListener(ActivationControllerListener listener);

    /**
     * Removes a {@link ActivationControllerListener} listener from this ActivationController.
     *
     * @param listener the listener to remove.
     */
    public void removeActivationControllerListener(ActivationControllerListener listener);
}
