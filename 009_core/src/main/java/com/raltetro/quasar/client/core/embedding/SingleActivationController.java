package com.raltetro.quasar.client.core.embedding;

import com.raltetro.quasar.client.core.dialog.SubDialogControl;

/**
 * A SingleActivationController is an {@link ActivationController} that
 * additionally provides the ability to add {@link com.raltetro.quasar.client.core.dialog.SubDialogControl SubDialogControls}
 * to the ActivationController from within the container dialog and to set
 * one of them active.
 */
public interface SingleActivationController extends ActivationController {

	/**
	 * Add a new sub dialog to the ActivationController.
	 *
	 * @param localName the local name of the DialogControl to add. Must not be <code>null</code>
	 * 		and be at least 1 character long.
	 * @param subDialogControl the sub dialog's DialogControl to add to the ActivationController.
	 * @exception IllegalArgumentException either if localName is <code>null</code> or empty or if
	 * 		the localName is already set to a sub dialog managed by the ActivationController.
	 */
	public void addSubDialog(String localName, SubDialogControl subDialogControl);

	/**
	 * Remove the specified sub dialog.
	 *
	 * @param subDialogControl the sub dialog to remove.
	 * @exception IllegalArgumentException if the sub dialog's DialogControl is not known by the container.
	 */
	public void removeSubDialog(SubDialogControl subDialogControl);

	/**
	 * Remove the sub dialog that is mapped to the given local name.
	 *
	 * @param localName the name of the sub dialog to remove.
	 * @exception IllegalArgumentException if the given local name is not known by the container.
	 */
	public void removeSubDialog(String localName);

	/**
	 * Return the {@link com.raltetro.quasar.client.core.dialog.SubDialogControl sub dialog's control}
	 * registered to this {@link com.raltetro.quasar.client.core.embedding.ActivationController ActivationController} by the
	 * given local name.
	 *
	 * @param localName the local name of the sub dialog to return the control for.
	 */
	public SubDialogControl getSubDialogControl(String localName);

	/**
	 * Sets the sub dialog registered using the given local name active. The given local name must not be null
	 * and registered within the controller.
	 *
	 * @param localName the local name of the sub dialog to set active.
	 * @exception IllegalArgumentException if the local name is null or empty.
	 */
	public void setSubDialogActive(String localName);

}
