package com.raltetro.quasar.client.jsf.dialog.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;
import com.raltetro.quasar.client.core.dialog.services.DialogHierarchyService;
import com.raltetro.quasar.client.core.dialog.services.DialogLifeCycleService;
import com.raltetro.quasar.client.core.dialog.services.DialogPropertyService;
import com.raltetro.quasar.client.core.dialogbase.services.ReactivationService;
import com.raltetro.quasar.client.jsf.dialog.BrowserWindow;
import com.raltetro.quasar.client.jsf.dialog.VisualRepresentation;
import com.raltetro.quasar.client.jsf.dialog.services.BrowserWindowManagerService;

import java.util.Properties;

/**
 * This composite feature integrates the page of a dialog into the browser
 * window: the page is shown on activation and on reactivation, and hidden
 * again when the dialog is disposed. JSF twin of the Swing
 * FrameCompositeFeature.
 */
public class BrowserWindowCompositeFeature extends AbstractFeature {

	/**
	 * Dialog property; "true" shows the page modal.
	 */
	public static final String MODAL_PROPERTY = "modal";

	private VisualRepresentation visualRepresentation;

	private boolean modal;

	/**
	 * @return the page of the dialog instance this feature is part of
	 */
	public VisualRepresentation getVisualRepresentation() {
		return visualRepresentation;
	}

	/**
	 * Sets the request parameters the URL of the page carries, so a bookmark
	 * can recreate the dialog.
	 */
	public void setBookmarks(Properties bookmarks) {
		visualRepresentation.setBookmarks(bookmarks);
	}

	/**
	 * Returns the view id of the page of a dialog.
	 * 
	 * @return "/&lt;dialogId&gt;.jsp"
	 */
	public static String getPresentationURI(String dialogId) {
		return "/" + dialogId + ".jsp";
	}

	private DialogPropertyService getDialogPropertyService() {
		return (DialogPropertyService) getDialogControl().findServiceInHierarchy(DialogPropertyService.class);
	}

	protected void init() {
		DialogInstanceId dialogInstanceId = getDialogControl().getDialogInstanceId();
		String dialogId = dialogInstanceId.getDialogId();
		visualRepresentation = new VisualRepresentation(dialogInstanceId, getPresentationURI(dialogId));
		modal = "true".equals(String.valueOf(getDialogPropertyService().getProperty(dialogId, MODAL_PROPERTY)));

		if (getDialogControl().hasServiceInHierarchy(ReactivationService.class)) {
			ReactivationService rs = (ReactivationService) getDialogControl().findServiceInHierarchy(
					ReactivationService.class);
			rs.registerForReactivation(dialogInstanceId, new ReactivationService.ReactivationCallback() {
				public void reactivate() {
					// the page is shown again only while the dialog is activating or active
					if (getDialogControl().getLifeCycleState().isActivatingOrActive()) {
						getBrowserWindow().showVisualRepresentation(visualRepresentation, modal);
					}
				}
			});
		}
	}

	protected void activate() {
		super.activate();
		getBrowserWindow().showVisualRepresentation(visualRepresentation, modal);
	}

	protected void dispose() throws DisposeException {
		if (getDialogControl().hasServiceInHierarchy(ReactivationService.class)) {
			((ReactivationService) getDialogControl().findServiceInHierarchy(ReactivationService.class))
					.unregisterForReactivation(getDialogControl().getDialogInstanceId());
		}
		// When the session closes, the parent dialog is disposed as well and the window goes with
		// it: the page is hidden only while the session goes on.
		DialogHierarchyService hierarchyService = (DialogHierarchyService) getDialogControl().findServiceInHierarchy(
				DialogHierarchyService.class);
		DialogLifeCycleService lifeCycleService = (DialogLifeCycleService) getDialogControl().findServiceInHierarchy(
				DialogLifeCycleService.class);
		DialogInstanceId parent = (DialogInstanceId) hierarchyService.getParentForChild(getDialogControl()
				.getDialogInstanceId());
		LifeCycleState parentState = lifeCycleService.getLifeCycleState(parent);
		if (!parentState.isDisposing() && !parentState.isDisposed()) {
			getBrowserWindow().hideVisualRepresentation(visualRepresentation, false, null, null, null);
		}
	}

	/**
	 * @return the browser window of the session
	 */
	protected BrowserWindow getBrowserWindow() {
		BrowserWindowManagerService service = (BrowserWindowManagerService) getDialogControl()
				.findServiceInHierarchy(BrowserWindowManagerService.class);
		return service.getCurrentBrowserWindow();
	}
}
