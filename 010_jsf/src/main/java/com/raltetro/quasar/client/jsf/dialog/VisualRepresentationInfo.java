/*
 * Plain mutable holder for a page's flags in a browser window: whether it is modal or hidden,
 * whether its dialog is to be recreated, and an optional redirect URL or replacing dialog with a
 * context object. It does no checks, and every field starts as false or null until set.
 */
package com.raltetro.quasar.client.jsf.dialog;

/**
 * State of a VisualRepresentation within a BrowserWindow.
 */
public class VisualRepresentationInfo {

	private boolean modal;
	private boolean hidden;
	private boolean recreateDialog;
	private String redirectUrl;
	private String replacingDialog;
	/**
	 * Typed as Object, so any value handed over with the replacing dialog can be stored.
	 */
	private Object replacingDialogContext;

	public boolean isModal() {
		return modal;
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isRecreateDialog() {
		return recreateDialog;
	}

	public void setRecreateDialog(boolean recreateDialog) {
		this.recreateDialog = recreateDialog;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getReplacingDialog() {
		return replacingDialog;
	}

	public void setReplacingDialog(String replacingDialog) {
		this.replacingDialog = replacingDialog;
	}

	public Object getReplacingDialogContext() {
		return replacingDialogContext;
	}

	public void setReplacingDialogContext(Object replacingDialogContext) {
		this.replacingDialogContext = replacingDialogContext;
	}
}
