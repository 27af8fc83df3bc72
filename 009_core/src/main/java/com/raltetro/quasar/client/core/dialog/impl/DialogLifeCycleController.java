package com.raltetro.quasar.client.core.dialog.impl;

/**
 * The dialog implementation's dialog life cycle controller.
 */
public interface DialogLifeCycleController {

	/**
	 * Only creation takes a context object, and it is declared to throw RuntimeException.
	 */
	void createDialog(Object creationContext) throws RuntimeException;
	void prepareDialog();
	void activateDialog();
	void deactivateDialog();
	void releaseDialog();
	void disposeDialog();

}
