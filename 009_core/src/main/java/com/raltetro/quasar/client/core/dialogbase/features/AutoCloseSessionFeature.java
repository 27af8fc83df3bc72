/*
 * Closes the session through the SessionCloseService once the dialog this feature belongs to has
 * no direct child dialogs left. init looks up the lifecycle and hierarchy services and then builds
 * the listener, which registers itself with the lifecycle service. Whenever another dialog reaches
 * a disposed state, the listener recounts the children and calls closeSession when the count is
 * zero or less. dispose removes the listener again, so it needs init to have run first.
 * collectSystemInfo reports the same child count.
 */
package com.raltetro.quasar.client.core.dialogbase.features;

import com.raltetro.quasar.client.core.common.Disposable;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleCompletionLevel;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleListener;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;
import com.raltetro.quasar.client.core.dialog.services.DialogHierarchyService;
import com.raltetro.quasar.client.core.dialog.services.DialogLifeCycleService;
import com.raltetro.quasar.client.core.dialog.services.SessionCloseService;

/**
 * This Feature is to close the current session, if all dialogs are closed.
 * <p>
 * Only direct child dialogs are checked.
 * </p>
 */
public class AutoCloseSessionFeature extends AbstractFeature {
	/**
	 * 
	 * This class checks the number of direct child dialogs by listening for
	 * dialog disposals.
	 */
	private class LifecycleCountListener implements LifeCycleListener, Disposable {
		public LifecycleCountListener() {
			dialogLifeCycleService.addLifeCycleListener(this);
		}

		public void lifeCycleStateChanged(DialogInstanceId diid, LifeCycleState state,
				LifeCycleState previousState, LifeCycleCompletionLevel completionLevel) {
			// Events about this dialog itself are ignored, so its own disposal never triggers a
			// recount.
			if (diid.equals(getDialogControl().getDialogInstanceId())) {
				return;
			} 
			// Only disposed states cause a recount. The disposed dialog need not be a child; the
			// fresh count alone decides whether to close.
			if (state.isDisposed()) {
				// count children
				if (countChildren() <= 0) {
					closeSession();
				}
			}
		}

		public void dispose() throws DisposeException {
			dialogLifeCycleService.removeLifeCycleListener(this);
		}
	}

	private DialogLifeCycleService dialogLifeCycleService = null;

	private DialogHierarchyService dialogHierarchyService = null;

	private LifecycleCountListener lifecycleCountListener;

	/**
	 * True while the close service is running, so that a nested call on the same thread returns at
	 * once instead of closing a second time.
	 */
	private boolean closingSession = false;

	protected void init() {
        dialogLifeCycleService = (DialogLifeCycleService) getDialogControl().findServiceInHierarchy(DialogLifeCycleService.class);
		dialogHierarchyService = (DialogHierarchyService) getDialogControl().findServiceInHierarchy(DialogHierarchyService.class);
		// Must come after the two lookups, because the listener's constructor registers with
		// dialogLifeCycleService.
		lifecycleCountListener = new LifecycleCountListener();
	}

	protected void dispose() throws DisposeException {
		lifecycleCountListener.dispose();
	}

	public synchronized void closeSession() {
		// The method is synchronized, which blocks other threads, but the lock is reentrant, so
		// this flag is what stops a recursive call from the same thread.
		if(closingSession) {
			return;
		}
		Logger.log(LoggingLevel.INFO, "Closing session by AutoCloseSessionFeature - all dialogs are currently disposed.");
		closingSession = true;
		SessionCloseService sessionCloseService = (SessionCloseService) getDialogControl().findServiceInHierarchy(SessionCloseService.class);
		sessionCloseService.closeSession();
		// Cleared afterwards, so a later drop to zero children can close the session again.
		closingSession = false;
	}

	private int countChildren() {
		return dialogHierarchyService.getChildCount(getDialogControl().getDialogInstanceId(),false, false);
	}

	public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
		SystemInfoNode dialogCount = root.createChild("directChildCount");
		// Stored as a decimal string, for example 2 children becomes "2".
		dialogCount.setValue(Integer.toString(countChildren()));
	}
}
