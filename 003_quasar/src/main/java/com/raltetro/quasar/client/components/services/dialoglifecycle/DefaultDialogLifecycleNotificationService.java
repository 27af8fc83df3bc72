/*
 * Relays dialog creation and destruction events from an observable dialog manager to the listeners
 * registered here. The constructor subscribes an anonymous listener to the manager. Each of its
 * four callbacks passes the dialog instance id to the matching fire method. That method calls
 * every registered listener in registration order.
 */
package com.raltetro.quasar.client.components.services.dialoglifecycle;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.dialogmanagement.DialogManagerListener;
import com.raltetro.quasar.client.architecture.dialogmanagement.ObservableDialogManager;

import java.util.ArrayList;
import java.util.List;

public class DefaultDialogLifecycleNotificationService implements DialogLifecycleNotificationService {
	
	/**
	 * Raw list of DialogLifecycleListener entries in the order they were added; adding the same
	 * listener twice keeps both entries, so it is notified twice per event.
	 */
	private List             listeners;
	private ObservableDialogManager dialogManager;
	
	public DefaultDialogLifecycleNotificationService (ObservableDialogManager dialogManager) {
		this.dialogManager = dialogManager;
		
		listeners = new ArrayList();
		
		// Subscribing in the constructor means events reach this service's listeners from
		// construction on, and this subscription is kept for the service's lifetime.
		this.dialogManager.addDialogManagerListener (new DialogManagerListener() {
			public void beforeDialogCreate(DialogInstanceId diid) {
				DefaultDialogLifecycleNotificationService.this.fireBeforeDialogCreate(diid);
			}
			public void afterDialogCreate(DialogInstanceId diid){
				DefaultDialogLifecycleNotificationService.this.fireAfterDialogCreate(diid);
			}
			public void beforeDialogDestroy(DialogInstanceId diid) {
				DefaultDialogLifecycleNotificationService.this.fireBeforeDialogDestroy(diid);
			}
			public void afterDialogDestroy(DialogInstanceId diid){
				DefaultDialogLifecycleNotificationService.this.fireAfterDialogDestroy(diid);
			}
		});
	}

	public void addDialogListener(DialogLifecycleListener listener) {
		this.listeners.add(listener);
	}

	public void removeDialogListener(DialogLifecycleListener listener) {
		// ArrayList.remove drops only the first entry equal to the listener, so a listener added
		// twice is still notified once after one removal.
		this.listeners.remove(listener);
	}

	public void fireBeforeDialogCreate (DialogInstanceId diid) {
		// Notification runs over an array snapshot, so a listener that adds or removes listeners
		// during the callback changes only later events, not the current loop.
		DialogLifecycleListener[]   listenersToNotify = (DialogLifecycleListener[])(
															listeners.toArray(new DialogLifecycleListener[listeners.size()]));
		for (int i=0; i<listenersToNotify.length; i++) {
			listenersToNotify[i].beforeDialogCreate(diid);
		}		
	}
	
	public void fireAfterDialogCreate (DialogInstanceId diid) {
		DialogLifecycleListener[]   listenersToNotify = (DialogLifecycleListener[])(
															listeners.toArray(new DialogLifecycleListener[listeners.size()]));
		for (int i=0; i<listenersToNotify.length; i++) {
			listenersToNotify[i].afterDialogCreate(diid);
		}		
	}
	
	public void fireBeforeDialogDestroy (DialogInstanceId diid) {
		DialogLifecycleListener[]   listenersToNotify = (DialogLifecycleListener[])(
															listeners.toArray(new DialogLifecycleListener[listeners.size()]));
		for (int i=0; i<listenersToNotify.length; i++) {
			listenersToNotify[i].beforeDialogDestroy(diid);
		}		
	}
	
	public void fireAfterDialogDestroy (DialogInstanceId diid) {
		DialogLifecycleListener[]   listenersToNotify = (DialogLifecycleListener[])(
															listeners.toArray(new DialogLifecycleListener[listeners.size()]));
		for (int i=0; i<listenersToNotify.length; i++) {
			listenersToNotify[i].afterDialogDestroy(diid);
		}		
	}	

}
