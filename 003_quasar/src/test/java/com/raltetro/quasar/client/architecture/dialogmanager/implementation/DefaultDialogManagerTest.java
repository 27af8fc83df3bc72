/*
 * Checks that a failed construction of a singleton dialog does not block later creation, both by
 * dialog id and through a reserved instance id. The static failNext switch is shared with
 * FailingDialog, which the manager builds from the class name in the configuration. The test first
 * makes both creation paths fail, then clears the switch and expects both to succeed. It also
 * expects the singleton to return the same id on a second request.
 */
package com.raltetro.quasar.client.architecture.dialogmanager.implementation;

import com.raltetro.quasar.client.architecture.dialogenvironment.Dialog;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogException;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.dialogmanager.DefaultDialogConfiguration;
import com.raltetro.quasar.client.architecture.dialogmanager.DialogConfiguration;
import com.raltetro.quasar.client.architecture.dialogmanager.DialogConfigurationProvider;

import junit.framework.TestCase;

/**
 * Creation of singleton dialogs by the DefaultDialogManager.
 */
public class DefaultDialogManagerTest extends TestCase
{
	/**
	 * This is static because the manager instantiates FailingDialog itself, so the test can only
	 * steer it through shared state.
	 */
	static boolean failNext;

	/** A dialog whose constructor fails while failNext is set. */
	public static class FailingDialog implements Dialog
	{
		private final DialogInstanceId diid;

		public FailingDialog(DialogInstanceId diid, DialogEnvironment dialogEnvironment, Object context)
		{
			if (failNext)
				throw new IllegalStateException("construction fails");
			this.diid = diid;
		}

		public DialogInstanceId getId()
		{
			return diid;
		}

		public void destroy()
		{
		}
	}

	public void testSingletonIsCreatedAfterAFailedConstruction()
	{
		// Claims a configuration for every dialog id, always naming FailingDialog with the flag
		// true.
		DefaultDialogManager manager = new DefaultDialogManager(new DialogConfigurationProvider()
		{
			public boolean hasDialogConfiguration(String dialogId)
			{
				return true;
			}

			public DialogConfiguration getDialogConfiguration(String dialogId)
			{
				return new DefaultDialogConfiguration(dialogId, FailingDialog.class.getName(), true);
			}
		});
		failNext = true;
		try
		{
			manager.createDialog("single", null, null);
			fail("the construction must fail");
		}
		catch (DialogException expected)
		{
		}
		// Covers the second creation path, where the instance id is reserved before the dialog is
		// built.
		DialogInstanceId reserved = manager.reserveId("reserved");
		try
		{
			manager.createDialog(reserved, null, null);
			fail("the construction must fail");
		}
		catch (DialogException expected)
		{
		}
		failNext = false;
		DialogInstanceId diid = manager.createDialog("single", null, null);
		assertTrue(manager.hasDialog(diid));
		// A second request for the same singleton must return the identical id object rather than
		// build a new dialog.
		assertSame(diid, manager.createDialog("single", null, null));
		// Reserving "reserved" again must work after the earlier failed attempt.
		reserved = manager.reserveId("reserved");
		manager.createDialog(reserved, null, null);
		assertTrue(manager.hasDialog(reserved));
	}
}
