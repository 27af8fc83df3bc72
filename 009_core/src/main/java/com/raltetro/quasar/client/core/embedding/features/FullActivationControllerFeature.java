package com.raltetro.quasar.client.core.embedding.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.DialogException;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.dialogbase.features.AbstractControllerFeature;
import com.raltetro.quasar.client.core.dialogbase.services.AbstractActivationService;
import com.raltetro.quasar.client.core.dialogbase.services.AbstractCloseService;
import com.raltetro.quasar.client.core.dialogbase.services.CloseService;
import com.raltetro.quasar.client.core.embedding.FullActivationController;

/**
 * The FullActivationControllerFeature provides the default implementation of
 * the {@link FullActivationController} interface.
 * <p>
 * In detail, it combines the functionality of an {@link AbstractActivationControllerFeature}
 * (i.e. a notification mechanism regarding added and removed sub dialogs
 * and their activation state) with an <code>addSubDialog</code> and <code>removeSubDialog</code>
 * convenience implementation.
 */
public class FullActivationControllerFeature extends AbstractActivationControllerFeature implements FullActivationController {
	private static final String SERVICE_REGISTRATION_CONTEXT = FullActivationControllerFeature.class.getName();

	/**
	 * Shared by all instances and only incremented under the class lock in createUniqueName.
	 */
	private static long _instance_count = 0; // used to build a unique synchronized id

	/**
	 * Build a FullActivationControllerFeature that provides an implementation
	 * of a FullActivationController to a dialog.
	 */
	public FullActivationControllerFeature() {
		super(SERVICE_REGISTRATION_CONTEXT);
	}

	protected void init() {
		// NOP
	}

	protected void dispose() throws DisposeException {
		// NOP
	}

	/**
	 * For example, millis 255 and counter 3 give "Subdialog-ff-3". The counter keeps names
	 * distinct when several are created within the same millisecond.
	 */
	public String createUniqueName() {
		synchronized (FullActivationControllerFeature.class) {
			return "Subdialog-" + Long.toHexString(System.currentTimeMillis()) + '-' + Long.toString(_instance_count++);
		}
	}

	public synchronized void addSubDialog(final String localName, final SubDialogControl subDialogControl) {
    	// adds the sub dialog and notifies the listeners
    	final AbstractControllerFeature.SubDialogController sdac = super.addSubDialogController(localName, subDialogControl);

		// adds the required services to the sub dialog
	    new AbstractActivationService(getDialogControl(), subDialogControl, SERVICE_REGISTRATION_CONTEXT) {
	    	// An active sub dialog reports success. Otherwise the decision is left to this
	    	// controller's requestActivate, and a refusal there is returned as false.
	    	public boolean requestActivate() throws DialogException {
	    		if (isActive())
	    			return true;
	    		// if the ActivationController blocks the activation do nothing
	    		if (!FullActivationControllerFeature.this.requestActivate())
	    			return false;
				return true;
			}
			public boolean requestDeactivate() throws DialogException {
				if (!isActive())
					return true;
				return false;
			}
	    };

	    // A CloseService the sub dialog already has is kept. The default one below is only added
	    // when none is registered.
	    if (!subDialogControl.hasService(CloseService.class)) {
		    new AbstractCloseService(getDialogControl(), subDialogControl, SERVICE_REGISTRATION_CONTEXT) {
				// The sub dialog is removed from this controller, which notifies listeners with
				// childRemoved, before the sub dialog itself is disposed.
				public boolean requestClose() {
					if (!canClose())
						return false;

					FullActivationControllerFeature.this.removeSubDialogController(getSubDialogControl());
					getSubDialogControl().disposeDialog();
					return true;
				}
	    	};
	    }

	    // after the sub dialog control and its services have been added,
	    // mark it active
	    sdac.setMarkActive(true);
	}

	/**
	 * Synchronized on the same lock as addSubDialog and listener registration, so these operations
	 * never interleave.
	 */
	public synchronized void removeSubDialog(SubDialogControl subDialogControl) {
		super.removeSubDialogController(subDialogControl);
	}

	public synchronized void removeSubDialog(String localName) {
		super.removeSubDialogController(localName);
	}

	public SubDialogControl getSubDialogControl(String localName) {
		return getSubDialogController(localName).getSubDialogControl();
	}
}
