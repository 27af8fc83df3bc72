/*
 * Bridges an ActivationController to a feature: one private listener is registered on whichever
 * controller is set, and each of its four callbacks calls the matching abstract child method.
 * Subclasses thus react to sub dialogs being added, removed, activated and deactivated without
 * handling listener registration themselves. They must also implement the lifecycle methods and
 * set a controller before calling requireActivationController.
 */
package com.raltetro.quasar.client.core.embedding.features;

import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoNode;
import com.raltetro.quasar.client.core.common.sysinfo.SystemInfoOptions;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.embedding.ActivationController;
import com.raltetro.quasar.client.core.embedding.ActivationControllerListener;

/**
 * The AbstractCompositeFeature provides a simplified API to consume
 * the notifications of an {@link ActivationController}: once a controller
 * is set, its notifications are forwarded to the abstract
 * <code>child...</code> methods of this feature.
 */
public abstract class AbstractCompositeFeature extends AbstractFeature {
	private ActivationController controller = null;
	/**
	 * One listener instance for the feature's lifetime, so the same reference can be removed from
	 * an old controller and added to a new one.
	 */
	private ActivationControllerListener activationControllerListener = new ActivationControllerListener() {
		public void childActivated(String localName, SubDialogControl subDialogControl) {
			AbstractCompositeFeature.this.childActivated(localName, subDialogControl);
		}

		public void childAdded(String localName, SubDialogControl subDialogControl) {
			AbstractCompositeFeature.this.childAdded(localName, subDialogControl);
		}

		public void childDeactivated(String localName, SubDialogControl subDialogControl) {
			AbstractCompositeFeature.this.childDeactivated(localName, subDialogControl);
		}

		public void childRemoved(String localName, SubDialogControl subDialogControl) {
			AbstractCompositeFeature.this.childRemoved(localName, subDialogControl);
		}
	};

	/**
	 * Use this instead of getActivationControllerInt when a controller is mandatory; it throws
	 * IllegalStateException rather than returning null.
	 */
	protected ActivationController requireActivationController() {
		final ActivationController ac = getActivationControllerInt();
		if (ac == null)
			throw new IllegalStateException("No ActivationController was set to this feature. Before performing the operation, an ActivationController must be set!");
		return ac;
	}

	protected ActivationController getActivationControllerInt() {
		return controller;
	}

	protected synchronized void setActivationControllerInt(ActivationController controller) {
		if (controller == null)
			throw new IllegalArgumentException("The AbstractActivationControllerFeature to set must not be null.");
		// Re-setting the same controller returns early; otherwise
		// AbstractActivationControllerFeature, which does not check for duplicate listeners, would
		// hold this listener twice and replay childAdded for every existing sub dialog.
		if (this.controller == controller)
			return;
		// Removing the listener from an AbstractActivationControllerFeature sends no childRemoved
		// or childDeactivated callbacks, so subclasses are not told that the old controller's
		// children are gone.
		if (this.controller != null)
			this.controller.removeActivationControllerListener(activationControllerListener);

		// The field is set before registering because registration may call back at once, with
		// childAdded for each present sub dialog and childActivated for marked ones when active,
		// and those callbacks then see the new controller.
		this.controller = controller;

		if (this.controller != null)
			this.controller.addActivationControllerListener(activationControllerListener);
	}

	// methods to be implemented by subclasses

	protected abstract void childActivated(String localName, SubDialogControl subDialogControl);

	protected abstract void childAdded(String localName, SubDialogControl subDialogControl);

	protected abstract void childDeactivated(String localName, SubDialogControl subDialogControl);

	protected abstract void childRemoved(String localName, SubDialogControl subDialogControl);

	protected abstract void prepare();

	protected abstract void activate();

	protected abstract void deactivate();

	protected abstract void release();

	public void collectSystemInfo(SystemInfoNode root, SystemInfoOptions options) {
		// The child node is created even without a controller, just with no id; otherwise the id
		// is the class name, '@' and the identity hash in hex, so a hash of 255 gives a suffix of
		// '@ff'.
		final SystemInfoNode ac = root.createChild("activationController");
		if (controller != null)
			ac.setId(controller.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(controller)));
	}
}
