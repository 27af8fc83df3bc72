package com.raltetro.quasar.client.core.embedding;

import com.raltetro.quasar.client.core.dialog.SubDialogControl;

/**
 * The ActivationControllerListener is used to consume the current state
 * of an ActivationController as well as its changes.
 */
public interface ActivationControllerListener {

    /**
     * Called right after a sub dialog has been added to an ActivationController,
     * and for every sub dialog already present when the listener is
     * {@link ActivationController#addActivationControllerListener added}.
     *
     * @param localName the local name of the sub dialog able to be used as a flyweight key
     * 		by the receiver of the method call.
     * @param subDialogControl the sub dialog's DialogControl added to the ActivationController.
     */
    public void childAdded(String localName, SubDialogControl subDialogControl);

    /**
     * Called right after a sub dialog has been removed from an ActivationController.
     *
     * @param localName the local name of the sub dialog able to be used as a flyweight key
     * 		by the receiver of the method call.
     * @param subDialogControl the sub dialog's DialogControl removed from the ActivationController.
     */
    public void childRemoved(String localName, SubDialogControl subDialogControl);

    /**
     * Called right after a sub dialog managed by an ActivationController has been activated.
     *
     * @param localName the local name of the sub dialog that has been activated.
     * @param subDialogControl the sub dialog's DialogControl that has been activated.
     */
    public void childActivated(String localName, SubDialogControl subDialogControl);

    /**
     * Called right after a sub dialog managed by an ActivationController has been deactivated.
     *
     * @param localName the local name of the sub dialog that has been deactivated.
     * @param subDialogControl the sub dialog's DialogControl that is deactivated.
     */
    public void childDeactivated(String localName, SubDialogControl subDialogControl);
}
