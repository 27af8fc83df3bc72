package com.raltetro.quasar.client.core.dialogbase.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.DeactivationCallback;
import com.raltetro.quasar.client.core.dialog.DialogException;
import com.raltetro.quasar.client.core.dialog.SubDialogControl;
import com.raltetro.quasar.client.core.dialogbase.services.AbstractActivationService;
import com.raltetro.quasar.client.core.dialogbase.services.AbstractCloseService;
import com.raltetro.quasar.client.core.dialogbase.services.CloseService;

/**
 * Top-level controller that hosts sub-dialogs. Each one gets a generated unique name, an
 * ActivationService, and, unless it brings its own, a CloseService.
 */
public class RootControllerFeature extends AbstractControllerFeature
{
	/**
	 * 
	 * Field SERVICE_REGISTRATION_CONTEXT
	 */
	private static final String SERVICE_REGISTRATION_CONTEXT;
	
	/**
	 * 
	 * Field _instance_count
	 */
	private static long _instance_count;
	
	/**
	 * Static initialization of the registration context and the instance counter
	 */
	static
	{
		// SERVICE_REGISTRATION_CONTEXT is this class's fully qualified name. It is passed to the
		// superclass and to every service registered for a sub-dialog.
		SERVICE_REGISTRATION_CONTEXT = RootControllerFeature.class.getName();
		_instance_count = 0;
	}
	
	/**
	 * Standard constructor
	 */
	public RootControllerFeature()
	{
		super(SERVICE_REGISTRATION_CONTEXT);
	}
	
	/**
	 * @see com.raltetro.quasar.client.core.dialog.Feature#init()
	 */
	protected void init()
	{
	}

	/**
	 * @see com.raltetro.quasar.client.core.dialog.Feature#dispose()
	 */
	protected void dispose() throws DisposeException
	{
	}
	
	/**
	 * Method createUniqueName 
	 * 
	 * @return String
	 */
	private String createUniqueName()
	{
		// Locks on the Class object rather than the instance because _instance_count is static and
		// shared by all instances. The synchronized addDialog only locks one instance.
		synchronized (RootControllerFeature.class)
		{
			// The name is the current time in hex plus a running counter. With a clock of 255 ms
			// and counter 3, it gives "Dialog-ff-3". The counter keeps names distinct when several
			// are created in the same millisecond.
			return "Dialog-" + Long.toHexString(System.currentTimeMillis() ) + '-' + Long.toString(_instance_count++);
		}
	}

	/**
	 * Adds a Sub-Dialog to the System and activates it immediately.
	 * 
	 * @param subDialogControl
	 */
	public synchronized void addDialog(SubDialogControl subDialogControl)
	{
		String name = createUniqueName();
		SubDialogController sdac = super.addSubDialogController(name, subDialogControl);

		//
		// Register the system bound Services for the given SubDialogControl
		//
		
		// The ActivationService is registered
		new AbstractActivationService(getDialogControl(), subDialogControl,SERVICE_REGISTRATION_CONTEXT)
		{
			// Activation succeeds only if the root itself can be activated. On refusal, the
			// sub-dialog's controller is left unmarked.
			public boolean requestActivate() throws DialogException
			{
				// If already active return immediately
				if (isActive() == true)
					return true;
				
				// The sub-dialog can only be activated if this dialog can be activated
				boolean  activate = RootControllerFeature.this.requestActivate();
				if (activate == false)
					return false;
				
				SubDialogController sdac = RootControllerFeature.this.getSubDialogController(getSubDialogControl());
				sdac.setMarkActive(true);
				return true;
			}
			public boolean requestDeactivate() throws DialogException
			{
				// If already inactive return immediately
				if (isActive() == false)
					return true;

				// Deactivate operations here must be observed multiple times for the different sub-dialogs that 
				// are part of this dialog, therefore only a check is executed (if it is permitted to continue) but the
				// actual deactivation to the super-dialog is not executed.
				boolean permitDeactivation = canDeactivate();
				if (permitDeactivation == false)
					return false;
				
				SubDialogController sdac = RootControllerFeature.this.getSubDialogController(getSubDialogControl());
				sdac.setMarkActive(false);
				return true;
			}
		};

		// The CloseService is only registered if the sub-dialog doesn't provide one itself
		if (subDialogControl.hasService(CloseService.class) == false)
		{
			// Register CloseService
			new AbstractCloseService(getDialogControl(), subDialogControl, SERVICE_REGISTRATION_CONTEXT)
			{
				// The controller is removed before disposeDialog() runs, so the sub-dialog is no
				// longer tracked as active while it is being disposed.
				public boolean requestClose()
				{
					boolean canClose = canClose();
					if (canClose == false)
						return false;
					
					// Mark as closing
					RootControllerFeature.this.removeSubDialogController(getSubDialogControl());

					// Now delegate Close
					getSubDialogControl().disposeDialog();

					// Close finished
					return true;
				}
			};
		}
		
		// All Services have been registered => now the SubDialog can be activated
		sdac.setMarkActive(true);
	}

	/**
	 * Adds a Sub-Dialog to the System and activates it immediately. Sets the given DeactivationCallback to be
	 * called.
	 * 
	 * @param subDialogControl
	 * @param deactivationCallback 
	 */
	public void addDialog(SubDialogControl subDialogControl, DeactivationCallback deactivationCallback)
	{
		// Checked here because getDialogInstanceId() is called before addDialog(SubDialogControl)
		// is reached.
		if (subDialogControl == null)
			throw new IllegalArgumentException("The SubDialogControl given must not be null.");

		// This overload is not synchronized. The helper is created outside the lock, and only the
		// call below takes it.
		new DeactivationCallbackHelper(deactivationCallback, subDialogControl.getDialogInstanceId(), getDialogControl());
		addDialog(subDialogControl);
	}

	/**
	 * Removes a Sub-Dialog from the System.
	 * 
	 * @param subDialogControl
	 */
	public synchronized void removeDialog(SubDialogControl subDialogControl)
	{
		super.removeSubDialogController(subDialogControl);
	}
}
