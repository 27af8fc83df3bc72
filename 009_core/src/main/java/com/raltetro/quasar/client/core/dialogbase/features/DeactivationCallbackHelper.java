/*
 * Forwards one deactivation of a given dialog instance to a callback. The constructor rejects null
 * arguments and then adds an anonymous listener to the lifecycle service found through the given
 * DialogControl. When the matching dialog's deactivated event arrives, the listener removes itself
 * before calling the callback, so later deactivations of that dialog are not forwarded. The caller
 * need not keep the helper, since the listener holds it.
 */
package com.raltetro.quasar.client.core.dialogbase.features;

import com.raltetro.quasar.client.core.dialog.DeactivationCallback;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleAdapter;
import com.raltetro.quasar.client.core.dialog.services.DialogLifeCycleService;

public class DeactivationCallbackHelper {

	private final DialogInstanceId dialogInstanceId;
	
	private final DialogControl dialogControl;

	private final DeactivationCallback deactivationCallback;
	
	public DeactivationCallbackHelper(DeactivationCallback deactivationCallback, DialogInstanceId diid, DialogControl dialogControl) {
		if (dialogControl == null) {
			throw new IllegalArgumentException("The DialogControl given must not be null.");
		} else {
			this.dialogControl = dialogControl;
		}
		
		if (deactivationCallback == null) {
			throw new IllegalArgumentException("The DeactivationCallback given must not be null.");
		} else {
			this.deactivationCallback = deactivationCallback;
		}
		
		if (diid == null) {
			throw new IllegalArgumentException("The DialogInstanceId given must not be null.");
		} else {
			this.dialogInstanceId = diid;
		}
		
		DialogLifeCycleService dialogLifeCycleService = (DialogLifeCycleService) dialogControl.findServiceInHierarchy(DialogLifeCycleService.class);
		dialogLifeCycleService.addLifeCycleListener(new LifeCycleAdapter() {
			public void deactivated(DialogInstanceId diid) {
				// Events for other dialog instances are ignored and leave the listener registered.
				if (diid.equals(dialogInstanceId)) {	
					// The service is looked up again at event time; the constructor's local
					// variable is not reachable here.
					DialogLifeCycleService dialogLifeCycleService = (DialogLifeCycleService) DeactivationCallbackHelper.this.dialogControl.findServiceInHierarchy(DialogLifeCycleService.class);
					// Removed before the callback runs, so a callback that throws still leaves no
					// listener behind.
					dialogLifeCycleService.removeLifeCycleListener(this);
					
					DeactivationCallbackHelper.this.deactivationCallback.deactivated(diid);
				}
			}
		});
	}

}
