/*
 * Collects close-objection callbacks, each tied to a dialog instance id, and offers them to the
 * whole hierarchy as CloseObjectionService. canClose(diid) asks every entry registered for diid
 * itself, or for a dialog where the hierarchy service reports isChild(diid, registered id, true).
 * It refuses as soon as one of those callbacks answers false. With no matching entries the dialog
 * may close.
 */
package com.raltetro.quasar.client.core.dialogbase.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.services.DialogHierarchyService;
import com.raltetro.quasar.client.core.dialogbase.services.CloseObjectionService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloseObjectionFeature extends AbstractFeature implements CloseObjectionService {

	private static class CallbackInfo {
		private DialogInstanceId diid;
		private CloseObjectionService.CloseObjectionCallback callback;
		
		CallbackInfo(DialogInstanceId diid, CloseObjectionService.CloseObjectionCallback callback) {
			this.diid = diid;
			this.callback = callback;
		}

		CloseObjectionService.CloseObjectionCallback getCallback() {
			return callback;
		}
		
		DialogInstanceId getDiid() {
			return diid;
		}
	}

	/**
	 * Raw list of CallbackInfo in registration order. The same pair may be added more than once,
	 * and access is not synchronized.
	 */
	private final List objectionCallbacks = new ArrayList();

	protected void init() {
		getDialogControl().registerServiceForHierarchy(CloseObjectionService.class, this);
	}

	protected void dispose() throws DisposeException {
		getDialogControl().unregisterService(CloseObjectionService.class, this);
	}

	public void registerObjectionCallback(DialogInstanceId diid, CloseObjectionService.CloseObjectionCallback callback) {
		objectionCallbacks.add(new CallbackInfo(diid, callback));
	}

	public void unregisterObjectionCallback(DialogInstanceId diid,
			CloseObjectionService.CloseObjectionCallback callback) {
		Iterator iter = objectionCallbacks.iterator();
		while (iter.hasNext()) {
			CallbackInfo info = (CallbackInfo)iter.next();
			// The dialog id is compared by equals, but the callback by identity, so an equal but
			// distinct callback object is not removed.
			if (info.getDiid().equals(diid) && 
					info.getCallback() == callback) {
				iter.remove();
				// Only the first match is removed, so a pair registered twice needs two unregister
				// calls.
				break;
			}
		}
	}

	public boolean canClose(DialogInstanceId diid) {
		Iterator iter = objectionCallbacks.iterator();
		while (iter.hasNext()) {
			CallbackInfo info = (CallbackInfo)iter.next();
			if (diid.equals(info.getDiid()) || getDialogHierarchyService().isChild(diid, info.getDiid(), true)) {
				// Stops at the first objection, so later callbacks are not asked.
				if (info.getCallback().canClose() == false) {
					return false;
				}
			}
		}
		
		return true;
	}

	protected DialogHierarchyService getDialogHierarchyService() {
		// Looked up on every call rather than cached.
		return (DialogHierarchyService)getDialogControl().findServiceInHierarchy(DialogHierarchyService.class);
	}
}
