/*
 * Creates child dialogs of this dialog and registers itself as its DialogCreationService.
 * createDialog first requires the ReactivationFeature, then reads this dialog's "singletonDialogs"
 * property. If the requested id is listed there, a cached instance that is still at least created
 * is reactivated instead of being built again. Each newly built sub dialog gets a close service
 * that removes it from the RootControllerFeature and disposes it. The new dialog is then added to
 * that root controller, with the deactivation callback when one is given.
 */
package com.raltetro.quasar.client.core.dialogbase.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DeactivationCallback;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.dialog.services.DialogPropertyService;
import com.raltetro.quasar.client.core.dialogbase.services.AbstractCloseService;
import com.raltetro.quasar.client.core.dialogbase.services.DialogCreationService;

import java.util.HashMap;
import java.util.List;

/**
 * Serves as a mechanism for creating new child dialogs.
 */
public class DialogCreationFeature extends AbstractFeature implements DialogCreationService {
	
	/**
	 * The service registration context used by this feature.
	 */
	private static final String SERVICE_REGISTRATION_CONTEXT = DialogCreationFeature.class.getName();
	/**
	 * Property key read through DialogPropertyService; its value is cast to a List of dialog ids.
	 */
	private static final String SINGLETON_DIALOGS_KEY = "singletonDialogs";
	/**
	 * Maps a dialog id to the last singleton SubDialogControl created for it. Entries are replaced
	 * when stale but never removed.
	 */
	private HashMap singletonDialogs = new HashMap();

	protected void init() {
		getDialogControl().registerService(DialogCreationService.class, this);
	}
	
	protected void dispose() throws DisposeException {
		getDialogControl().unregisterService(DialogCreationService.class, this);
	}
	
	/**
	 * 
	 * @return The associated RootControllerFeature
	 */
	protected RootControllerFeature getRootControllerFeature() {
		return (RootControllerFeature)getDialogControl().requireFeature(RootControllerFeature.class);
	}

	/**
	 * Checks whether a dialog with the given ID can be created from this dialog. 
	 * 
	 * @see com.raltetro.quasar.client.core.dialog.DialogControl#canCreateSubDialog(String)
	 */
	public boolean canCreateDialog(String dialogId) {
		return getDialogControl().canCreateSubDialog(dialogId);
	}

	/**
	 * Creates a dialog with the given ID and passes the specified dialog context to it.
	 * 
	 * @see com.raltetro.quasar.client.core.dialog.DialogControl#createSubDialog(String, Object)
	 */
	public DialogInstanceId createDialog(String dialogId, Object context) {
		// A null callback makes createDialogInternal use the addDialog overload without a
		// callback.
		return createDialog(dialogId, context, null);
	}
	
	/**
	 * Creates a dialog with the given ID and passes the specified dialog context to it.
	 * 
	 * @see com.raltetro.quasar.client.core.dialog.DialogControl#createSubDialog(String, Object)
	 */
	public DialogInstanceId createDialog(String dialogId, Object context, DeactivationCallback deactivationCallback) {
		// Called only for the requirement itself; its result is not used. The singleton path later
		// fetches the same feature to reactivate a reused dialog.
		getDialogControl().requireFeature(ReactivationFeature.class); 
		SubDialogControl rval = checkForSingleton(dialogId, context, deactivationCallback);
		if (rval == null) {
			rval = createDialogInternal(dialogId, context, deactivationCallback);
		}
		
		// Returns the instance id of either the reused singleton or the newly built dialog.
		return rval.getDialogInstanceId();
	}

	protected SubDialogControl createDialogInternal(String dialogId, Object context, DeactivationCallback deactivationCallback) {
		SubDialogControl subDialogControl = getDialogControl().createSubDialog(dialogId, context);
		// The close service is built for the new sub dialog under this feature's registration
		// context and is not stored here.
		new AbstractCloseService(getDialogControl(), subDialogControl, SERVICE_REGISTRATION_CONTEXT) {
			/**
			 * Removes the sub dialog from the root controller and disposes it.
			 */
			public boolean requestClose() {
				getRootControllerFeature().removeDialog(getSubDialogControl());
				getSubDialogControl().disposeDialog();
				return true;
			}
		};
		// Chooses the addDialog overload by whether a deactivation callback was given.
		if (deactivationCallback == null) {
			getRootControllerFeature().addDialog(subDialogControl);
		}
		else {
			getRootControllerFeature().addDialog(subDialogControl, deactivationCallback);
		}
		return subDialogControl;
	}
		
	protected SubDialogControl checkForSingleton(String dialogId, Object context, DeactivationCallback deactivationCallback) {
		// Keyed by this dialog's dialog id, not its instance id. For example, with the list
		// ["a","b"], a request for "b" takes the singleton path, while "c" returns null and is
		// created normally.
		List singletonDialogs = (List) getDialogPropertyService().getProperty(getDialogControl().getDialogInstanceId().getDialogId(), SINGLETON_DIALOGS_KEY);
		if (singletonDialogs != null && singletonDialogs.contains(dialogId)) {
			return getSingletonDialog(dialogId, context, deactivationCallback);
		}
		
		return null;
	}

	/**
	 * synchronized, so two concurrent requests for the same id cannot both find no entry and both
	 * create a dialog.
	 */
	protected synchronized SubDialogControl getSingletonDialog(String dialogId, Object context, DeactivationCallback deactivationCallback) {
		SubDialogControl result = (SubDialogControl) singletonDialogs.get(dialogId);
		// A new dialog is built when nothing is cached or when the cached one's lifecycle state is
		// no longer at least created.
		if (result == null || !result.getLifeCycleState().isAtLeastCreated()) {
			result = createDialogInternal(dialogId, context, deactivationCallback);
			// Overwrites any stale entry for this id.
			singletonDialogs.put(dialogId, result);
		} else {
			((ReactivationFeature) getDialogControl().requireFeature(ReactivationFeature.class)).reactivate(result.getDialogInstanceId());
		}

		// On reuse, the given context and deactivation callback are not passed to the existing
		// dialog.
		return result;
	}

	private DialogPropertyService getDialogPropertyService() {
		return (DialogPropertyService)getDialogControl().findServiceInHierarchy(DialogPropertyService.class);
	}
}
