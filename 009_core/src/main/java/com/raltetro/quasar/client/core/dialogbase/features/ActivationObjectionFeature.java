package com.raltetro.quasar.client.core.dialogbase.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.services.DialogHierarchyService;
import com.raltetro.quasar.client.core.dialogbase.services.ActivationObjectionService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the ActivationObjectionService.
 */
public class ActivationObjectionFeature extends AbstractFeature implements ActivationObjectionService {

    /**
     * Pairs a registered objection callback with the dialog it was registered for.
     */
    private static class CallbackInfo {

        private DialogInstanceId diid;

        private DeactivationObjectionCallback callback;

        /**
         * Holds DialogInstanceId and DeactivationObjectionCallback registered
         * @param diid no null allowed
         * @param callback no null allowed
         */
        CallbackInfo(DialogInstanceId diid, DeactivationObjectionCallback callback) {
            super();
            this.diid = diid;
            this.callback = callback;
        }

        DeactivationObjectionCallback getCallback() {
            return callback;
        }

        DialogInstanceId getDiid() {
            return diid;
        }
    }

    /**
     * May hold the same pair more than once, and each registration needs its own unregister.
     * canDeactivate consults entries in registration order.
     */
    private final List objectionCallbacks = new ArrayList();

    /**
     * Registers this feature as {@link ActivationObjectionService} for the hierarchy.
     */
    protected void init() {
        final DialogControl dialogControl = getDialogControl();

        // Registers this feature under the ActivationObjectionService class for the dialog
        // hierarchy.
        dialogControl.registerServiceForHierarchy(ActivationObjectionService.class, this);
    }

    /**
     * Unregisters this feature as {@link ActivationObjectionService}.
     */
    protected void dispose() throws DisposeException {
        final DialogControl dialogControl = getDialogControl();

        dialogControl.unregisterService(ActivationObjectionService.class, this);
    }

    /**
     * Registers an objection callback.
     * @param diid
     * @param callback
     */
    public void registerObjectionCallback(DialogInstanceId diid, DeactivationObjectionCallback callback) {
        objectionCallbacks.add(new CallbackInfo(diid, callback));
    }

    /**
     * Unregisters the first matching objection callback.
     * @param diid
     * @param callback
     */
    public void unregisterObjectionCallback(DialogInstanceId diid, DeactivationObjectionCallback callback) {
        for (Iterator iter = objectionCallbacks.iterator(); iter.hasNext();) {
            final CallbackInfo info = (CallbackInfo)iter.next();
            // Matches the dialog by equals but the callback by identity, and removes only the
            // first match.
            if (info.getDiid().equals(diid)) {
                if (info.getCallback() == callback) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    /**
     * @return false if the dialog with given diid or one direct or indirect sub dialog sends an objection (the callback
     *         {@link DeactivationObjectionCallback#canDeactivate()} returned false). The method returns true is no objection
     *         occured.
     * @see ActivationObjectionService#canDeactivate(DialogInstanceId)
     */
    public boolean canDeactivate(DialogInstanceId diid) {
        for (Iterator iter = objectionCallbacks.iterator(); iter.hasNext();) {
            final CallbackInfo info = (CallbackInfo)iter.next();

            // Consults only callbacks registered for diid itself or for a dialog the hierarchy
            // service reports as its child; all others are skipped.
            if (!diid.equals(info.getDiid()) && !getDialogHierarchyService().isChild(diid, info.getDiid(), true)) {
                continue;
            }

            // The first objecting callback ends the check with false, so later callbacks are not
            // called.
            if (info.getCallback().canDeactivate()) {
                continue;
            }

            return false;
        }
        // No callbacks, or none relevant to diid, means no objection.
        return true;
    }

    /**
     * @return {@link #getDialogControl()}. {@link DialogControl#findServiceInHierarchy(Class)} (
     *         {@link DialogHierarchyService})
     */
    protected DialogHierarchyService getDialogHierarchyService() {
        final DialogControl dialogControl = getDialogControl();

        // The service itself is looked up on every call.
        return (DialogHierarchyService)dialogControl.findServiceInHierarchy(DialogHierarchyService.class);
    }
}
