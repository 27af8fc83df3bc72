package com.raltetro.quasar.client.core.embedding.features;

import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.dialogbase.features.AbstractControllerFeature;
import com.raltetro.quasar.client.core.embedding.ActivationController;
import com.raltetro.quasar.client.core.embedding.ActivationControllerListener;

import java.util.Iterator;

/**
 * The AbstractActivationControllerFeature provides support for the notification mechanism
 * of an ActivationController that is not dependent on the type of controller
 * to be implemented. Implementers of this abstract feature are responsible for
 * providing the add, remove and activation state operations depending on the
 * concrete ActivationController to be implemented, and for calling the
 * <code>onChild...</code> notification methods.
 */
public abstract class AbstractActivationControllerFeature extends AbstractControllerFeature implements ActivationController {
    /**
     * Copy-on-write array, null when there are no listeners. It is only replaced, never changed in
     * place, and only under the instance lock. The onChild methods iterate a local snapshot
     * without locking, so a listener added or removed during a notification affects only later
     * notifications.
     */
    private volatile ActivationControllerListener[] activationControllerListeners = null;


    public AbstractActivationControllerFeature(String serviceRegistrationContext) {
        super(serviceRegistrationContext);
    }

    /**
     * No duplicate check: adding the same listener twice makes it receive every notification
     * twice, and one remove call drops only its first occurrence.
     */
    public synchronized void addActivationControllerListener(ActivationControllerListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("The ActivationControllerListener beeing added must not be null.");

        if (activationControllerListeners != null && activationControllerListeners.length >= 1) {
            // Growing by one, for example from 2 to 3 entries: indices 0 and 1 are copied and the
            // new listener goes to index 2.
            ActivationControllerListener tmp[] = new ActivationControllerListener[activationControllerListeners.length + 1];
            System.arraycopy(activationControllerListeners, 0, tmp, 0, activationControllerListeners.length);
            tmp[tmp.length - 1] = listener;
            activationControllerListeners = tmp;
        }
        else
            activationControllerListeners = new ActivationControllerListener[]{listener};


        // notify the new listener about each child
        Iterator iterator = this.iterateSubDialogControllers();
        // Replays the current state to the new listener only. It gets childAdded for every
        // existing sub dialog, then childActivated for those marked active. Both loops run while
        // holding the lock.
        SubDialogController sdc;
        while (iterator.hasNext()) {
            sdc = (SubDialogController) iterator.next();
            listener.childAdded(sdc.getLocalName(), sdc.getSubDialogControl());
        }
        // Activation is replayed only while this controller is activating or active. Otherwise the
        // listener learns just the added sub dialogs.
        if (!getLifeCycleState().isActivatingOrActive())
            return;

        for (Iterator activeIterator = this.iterateSubDialogControllers(); activeIterator.hasNext();) {
            sdc = (SubDialogController) activeIterator.next();
            if (sdc.isMarkedActive())
                listener.childActivated(sdc.getLocalName(), sdc.getSubDialogControl());
        }
    }

    public synchronized void removeActivationControllerListener(ActivationControllerListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("The ActivationControllerListener beeing removed must not be null.");

        // Removing a listener that is not registered does nothing, but null is rejected.
        int idx = getActivationControllerListenerIndex(listener);
        if (idx < 0)
            return;

        // Removing index 1 of 3 copies entry 0 and then moves entry 2 into slot 1. Removing the
        // last listener sets the array to null, never to an empty array.
        if (activationControllerListeners != null && activationControllerListeners.length >= 2) {
            ActivationControllerListener tmp[] = new ActivationControllerListener[activationControllerListeners.length - 1];
            if (idx > 0)
                System.arraycopy(activationControllerListeners, 0, tmp, 0, idx);
            if (idx < (activationControllerListeners.length - 1))
                System.arraycopy(activationControllerListeners, idx + 1, tmp, idx, activationControllerListeners.length - idx - 1);
            activationControllerListeners = tmp;
        }
        else
            activationControllerListeners = null;
    }

    /**
     * Compares by identity, not equals, and returns the first match.
     */
    private int getActivationControllerListenerIndex(ActivationControllerListener listener) {
        if (activationControllerListeners == null)
            return -1;

        for (int i = 0; i < activationControllerListeners.length; ++i)  {
            if (activationControllerListeners[i] == listener)
                return i;
        }
        return -1;
    }

    /**
     * Notifies all registered
     * {@link com.raltetro.quasar.client.core.embedding.ActivationControllerListener ActivationControllerListeners}
     * that a sub dialog has been added to the ActivationController.
     *
     * @param localName the local name of the added sub dialog.
     * @param subDialogControl the sub dialog's DialogControl to notify each
     * 		{@link com.raltetro.quasar.client.core.embedding.ActivationControllerListener ActivationControllerListener} about.
     */
    protected final void onChildAdded(String localName, SubDialogControl subDialogControl)  {
        ActivationControllerListener listeners[] = activationControllerListeners;
        if (listeners == null)
            return;

        for (int i = 0; i < listeners.length; ++i) {
            listeners[i].childAdded(localName, subDialogControl);
        }
    }

    /**
     * Notifies all registered
     * {@link com.raltetro.quasar.client.core.embedding.ActivationControllerListener ActivationControllerListeners}
     * that a sub dialog has been removed from the ActivationController.
     *
     * @param localName the local name of the removed sub dialog.
     * @param subDialogControl the sub dialog's DialogControl to notify each
     * 		{@link com.raltetro.quasar.client.core.embedding.ActivationControllerListener ActivationControllerListener} about.
     */
    protected final void onChildRemoved(String localName, SubDialogControl subDialogControl) {
        ActivationControllerListener listeners[] = activationControllerListeners;
        if (listeners == null)
            return;

        for (int i = 0; i < listeners.length; ++i) {
            listeners[i].childRemoved(localName, subDialogControl);
        }
    }

    /**
     * Notifies each listener in the snapshot, in registration order, that the sub dialog was
     * activated.
     */
    protected final void onChildActivated(String localName, SubDialogControl subDialogControl) {
        ActivationControllerListener listeners[] = activationControllerListeners;
        if (listeners == null)
            return;

        for (int i = 0; i < listeners.length; ++i)
            listeners[i].childActivated(localName, subDialogControl);
    }

    /**
     * Notifies each listener in the snapshot, in registration order, that the sub dialog was
     * deactivated.
     */
    protected final void onChildDeactivated(String localName, SubDialogControl subDialogControl) {
        ActivationControllerListener listeners[] = activationControllerListeners;
        if (listeners == null)
            return;

        for (int i = 0; i < listeners.length; ++i) {
            listeners[i].childDeactivated(localName, subDialogControl);
        }
    }
}
