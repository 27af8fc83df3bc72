/*
 * Session that owns a dialog controller, dialog environment, dialog manager, hierarchy manager and
 * service manager supplied by the caller. Construction adds the session id as a root in the
 * hierarchy manager, then moves the lifecycle from creating to active. The getters refuse to hand
 * out parts once the session is destroyed. destroy passes through destroying to destroyed and
 * tears down each Destroyable part in a fixed order. Failures are gathered into one
 * DestructionException thrown at the end.
 */
package com.raltetro.quasar.client.components.session.implementation;

import com.raltetro.quasar.client.architecture.dialogcontrol.DialogController;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;
import com.raltetro.quasar.client.architecture.dialogmanagement.DialogManager;
import com.raltetro.quasar.client.architecture.exceptions.DestructionException;
import com.raltetro.quasar.client.architecture.hierarchy.HierarchyManager;
import com.raltetro.quasar.client.common.ComponentLifecycle;
import com.raltetro.quasar.client.common.Destroyable;
import com.raltetro.quasar.client.components.services.ServiceManager;
import com.raltetro.quasar.client.components.session.AbstractSession;
import com.raltetro.quasar.util.Assertion;

/**
 * Sessions contain the following items:
 * <ul>
 * <li> a {@link com.raltetro.quasar.client.architecture.hierarchy.HierarchyManager hierarchy
 * manager}.</li>
 * <li> a {@link com.raltetro.quasar.client.components.services.ServiceManager service manager}.</li>
 * <li> a {@link	com.raltetro.quasar.client.architecture.dialogcontrol.DialogController dialog controller}.</li>
 * <li> a dialog manager and a dialog environment.</li>
 * </ul>
 */

public class DefaultSession extends AbstractSession{
	
	private DialogEnvironment  dialogEnvironment;
	private DialogManager      dialogManager;
	private DialogController   dialogController;
	private HierarchyManager   hierarchyManager;
	private ServiceManager     serviceManager;

	/**
	 * Holds one of the ComponentLifecycle state constants: creating, then active, then destroying,
	 * then destroyed.
	 */
	private int lifecycle;
	
	public DefaultSession (SessionId sessionId,
						   DialogController   dialogController,
						   DialogEnvironment dialogEnvironment,
						   DialogManager        dialogManager,
						   HierarchyManager   hierarchyManager,
						   ServiceManager       serviceManager) {
		super(sessionId);
		
		this.lifecycle = ComponentLifecycle.LIFECYCLE_STATE_CREATING;
		this.serviceManager = serviceManager;
		this.dialogController = dialogController;
		this.dialogEnvironment = dialogEnvironment;
		this.dialogManager = dialogManager;		
		this.hierarchyManager = hierarchyManager;
		// The session id becomes a hierarchy root before the session reports itself active.
		this.hierarchyManager.addRoot(sessionId);
		this.lifecycle = ComponentLifecycle.LIFECYCLE_STATE_ACTIVE;
	}
	
	// my methods -------------------------------------------------------------

	public DialogEnvironment getDialogEnvironment() {
		// Only the destroyed state is rejected, so during destroying the getters still return the
		// parts being torn down.
		Assertion.check(this.lifecycle != ComponentLifecycle.LIFECYCLE_STATE_DESTROYED,
						"Session "+getSessionId()+" has been destroyed.");		
		return this.dialogEnvironment;
	}
	
	/**
	 * These protected getters apply the same destroyed-state check before returning each part.
	 */
	protected DialogController getDialogController() {
		Assertion.check(this.lifecycle != ComponentLifecycle.LIFECYCLE_STATE_DESTROYED,
						"Session "+getSessionId()+" has been destroyed.");		
		return this.dialogController;
	}
	
	protected DialogManager getDialogManager() {
		Assertion.check(this.lifecycle != ComponentLifecycle.LIFECYCLE_STATE_DESTROYED,
						"Session "+getSessionId()+" has been destroyed.");
		return this.dialogManager;
	}
	
	protected HierarchyManager getHierarchyManager() {
		Assertion.check(this.lifecycle != ComponentLifecycle.LIFECYCLE_STATE_DESTROYED,
						"Session "+getSessionId()+" has been destroyed.");
		return this.hierarchyManager;
	}
	
	protected ServiceManager getServiceManager() {
		Assertion.check(this.lifecycle != ComponentLifecycle.LIFECYCLE_STATE_DESTROYED,
						"Session "+getSessionId()+" has been destroyed.");
		return this.serviceManager;
	}

	// Destroyable ------------------------------------------------------------
	
	public void destroy () throws DestructionException {
		
		// Checking and setting the state under the lock on this lets only one caller proceed. A
		// concurrent or re-entrant call, for example from a part's own destroy, returns at once.
		// The teardown itself runs outside the lock.
		synchronized (this) {
			if (   this.lifecycle == ComponentLifecycle.LIFECYCLE_STATE_DESTROYING
				|| this.lifecycle == ComponentLifecycle.LIFECYCLE_STATE_DESTROYED) {
				return;
			}
			this.lifecycle = ComponentLifecycle.LIFECYCLE_STATE_DESTROYING;
		}
		
		// Starts null and is created only when the first part fails, so a clean teardown throws
		// nothing.
		DestructionException e = null;
		
		// Destroy dialog controller
		if (this.dialogController instanceof Destroyable) {
			try {
				((Destroyable)this.dialogController).destroy();
			} catch(Throwable t) {
				e = extendDestructionException(e, "Could not destroy dialog controller", t);
			}
		}		
		
		// Destroy dialog manager
		if (this.dialogManager instanceof Destroyable) {
			try {
				((Destroyable)this.dialogManager).destroy();
			} catch(Throwable t) {
				e = extendDestructionException(e, "Could not destroy dialog manager", t);
			}
		}
		
		// Destroy service manager
		if (this.serviceManager instanceof Destroyable) {
			try {
				((Destroyable)this.serviceManager).destroy();
			} catch(Throwable t) {
				e = extendDestructionException(e, "Could not destroy service manager", t);
			}
		}
		
		// Destroy hierarchy
		if (this.hierarchyManager instanceof Destroyable) {
			try {
				((Destroyable)this.hierarchyManager).destroy();
			} catch(Throwable t) {
				e = extendDestructionException(e, "Could not destroy hierarchy manager", t);
			}
		}
		
		// Destroy dialog environment
		if (this.dialogEnvironment instanceof Destroyable) {
			try {
				((Destroyable)this.dialogEnvironment).destroy();
			} catch(Throwable t) {
				e = extendDestructionException(e, "Could not destroy dialog environment", t);
			}
		}
		
		// Set even when a part failed, so a later destroy call returns early and does not retry
		// the failed parts.
		this.lifecycle = ComponentLifecycle.LIFECYCLE_STATE_DESTROYED;
		if (e != null) {
			throw e;
		}
	}
	
	/**
	 * Creates the session-level exception on the first failure and appends a message and cause for
	 * each failure. For example, if the dialog controller and the service manager both fail, one
	 * exception carries two entries, in teardown order.
	 */
	protected DestructionException extendDestructionException (DestructionException e, 
											 String msg, Throwable t) {
		if (e == null) {
			e = new DestructionException("Destruction of session "+
										 getSessionId()+" failed");
		}
		e.addMessageAndCause(msg, t);
		return e;
	}
		
}
