/*
 * Keeps a registry of dialog instances keyed by DialogInstanceId, builds each dialog by reflection
 * from the class named in its DialogConfiguration, and tracks each instance through the integer
 * lifecycle states 1 to 5 held in a DialogInstanceInformationRecord. Creation either allocates an
 * id and builds in one call, or is split into reserveId followed by createDialog with that id. In
 * both paths the record enters the map in state 1 before the constructor runs, then moves to 2 on
 * success or 5 on failure. destroyDialog moves a live record to 3, calls Dialog.destroy(), removes
 * the record from the map and sets 4 or 5. Listeners get before and after events around each
 * construction and destruction, and locking combines a map-wide lock with a per-record lock.
 */
package com.raltetro.quasar.client.architecture.dialogmanager.implementation;

import com.raltetro.quasar.client.architecture.dialogenvironment.Dialog;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogException;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.dialogmanagement.DialogManagerListener;
import com.raltetro.quasar.client.architecture.dialogmanagement.ObservableDialogManager;
import com.raltetro.quasar.client.architecture.dialogmanager.DialogConfiguration;
import com.raltetro.quasar.client.architecture.dialogmanager.DialogConfigurationProvider;
import com.raltetro.quasar.client.architecture.dialogmanager.InstanceIdGenerator;
import com.raltetro.quasar.client.architecture.exceptions.DestructionException;
import com.raltetro.quasar.util.Assertion;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DefaultDialogManager is an implementation of ObservableDialogManager.
 * <p>
 * The DefaultDialogManager needs a DialogConfigurationProvider to know the
 * allowed dialogs and the associated classes that implement each dialog.
 * Dialogs are an instance of the Dialog interface.
 * <p>
 * The class of a dialog needs to have a constructor defined with the following arguments:
 * <ol>
 * <li> a {@link com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId DialogInstanceId} object
 * <li> a {@link com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment DialogEnvironment} object
 * <li> a {@link java.lang.Object Object} argument of any type
 * </ol>
 */
public class DefaultDialogManager implements ObservableDialogManager
{
	/**
	 * A map that maps dialog instance ids to DialogInstanceInformationRecord's.
	 */
	private Map dialogs;

	/**
	 * The object that generates unique instance ids.
	 */
	private InstanceIdGenerator instanceIdGenerator;

	/**
	 * The object that provides dialog information.
	 */
	private DialogConfigurationProvider dialogConfigurationProvider;

	/**
	 * List of dialog manager listeners to call when events occur.
	 */
	private List listeners;
	
	/**
	 * Constructs a new DefaultDialogManager.  Dialogs for
	 * which {@link com.raltetro.quasar.client.architecture.dialogmanager.DialogConfiguration#isSingleton isSingleton()}==false
	 * are created anew on each request.
	 * 
	 * @param dialogConfigurationProvider An object that provides information about which dialogs are available.  Cannot be null.
	 */
	public DefaultDialogManager(final DialogConfigurationProvider dialogConfigurationProvider)
	{
		this.dialogConfigurationProvider = dialogConfigurationProvider;
		// The synchronized wrapper makes single get, put and remove calls atomic, but iteration
		// and check-then-put sequences still need synchronized(dialogs), which the methods take
		// explicitly.
		this.dialogs = Collections.synchronizedMap(new HashMap());
		// The generator is fixed here, so subclasses can change how ids are made only by
		// overriding getNextInstanceId.
		this.instanceIdGenerator = new DefaultInstanceIdGenerator();
		// A plain ArrayList, guarded everywhere by synchronized(listeners) rather than by a
		// synchronized wrapper.
		this.listeners = new ArrayList();
	}

	public boolean hasDialog(final DialogInstanceId diid)
	{
		synchronized(dialogs)
		{
			DialogInstanceInformationRecord dialogInstanceInformationRecord = (DialogInstanceInformationRecord) dialogs.get(diid);
			if (dialogInstanceInformationRecord == null)
				return false;
			else
			{
				synchronized(dialogInstanceInformationRecord)
				{
					final int lifecycleState = dialogInstanceInformationRecord.getLifecycleState();
					// States 4 and 5 count as absent even while the record is still in the map,
					// for example a record left at 5 by a failed construction.
					if (lifecycleState == 5 || lifecycleState == 4)
					{
						return false;
					}
					else
					{
						// Any value outside 1 to 5 fails this assertion, so a new state number
						// must be added to this method as well.
						Assertion.check(
							lifecycleState == 1 ||
							lifecycleState == 2 ||
							lifecycleState == 3
						,new StringBuilder().append("Unknown lifecycle state: ").append(lifecycleState).toString());
						// State 1 counts as present, so a dialog whose constructor is still
						// running is already visible to the singleton lookups.
						return true;
					}
				}
			}
		}
	}

	public boolean canCreateDialog(final String id)
	{
		// Reports only that the provider knows the id; it does not load the class or check for an
		// existing singleton.
		return hasDialogConfiguration(id);
	}

	public DialogInstanceId createDialog(final String dialogId,final DialogEnvironment dialogEnvironment,final Object context)
	{
		// A missing configuration or class name fails the assertions before any id is allocated or
		// any lock is taken.
		final DialogConfiguration confRec = dialogConfigurationProvider.getDialogConfiguration(dialogId);
		Assertion.checkNotNull(confRec,
			new StringBuilder()
				.append("Dialog id ").append(dialogId).append(" must be known in the configuration.").toString()
		);
		Assertion.checkNotNull(confRec.getClassName(),
			new StringBuilder()
				.append("Dialog id ").append(dialogId).append(" must have an implementation class.").toString()
		);
		// For a singleton, a registered key with the same dialog id is returned as is, unless
		// hasDialog reports it absent (a failed construction). No listener is notified.
		if (confRec.isSingleton())
		{
			synchronized(dialogs)
			{
				for (final Iterator it = dialogs.keySet().iterator(); it.hasNext(); )
				{
					final DialogInstanceId diid = (DialogInstanceId)it.next();
					if (diid.getDialogId().equals(dialogId) && hasDialog(diid))
						return diid;
				}
			}
		}
		
		Class dialogClass = null;
		try
		{
			dialogClass = Class.forName(confRec.getClassName());
		}
		catch (ClassNotFoundException e1)
		{
			Assertion.fail(
				new StringBuilder()
					.append("Class ").append(confRec.getClassName())
					.append(" for dialog id ").append(dialogId)
					.append(" not found").toString());
		}
		// The constructor must match these three parameter types exactly, and getConstructor only
		// finds public constructors.
		final Class[] dialogArgsClass = new Class[] {
			DialogInstanceId.class,
			DialogEnvironment.class,
			Object.class
		};

		Constructor dialogArgsConstructor = null;
		try
		{
			dialogArgsConstructor = dialogClass.getConstructor(dialogArgsClass);
		}
		catch (NoSuchMethodException e)
		{
			Assertion.fail(new StringBuilder().append(
				"This dialog manager requires dialogs to have a constructor "
				+ "with three parameters of type DialogInstanceId, DialogEnvironment, "
				+ "and Object. Class ").append(dialogClass.getName()).append(" does not have such a constructor.").toString());
		}
		
		Dialog dialog = null;
		// The id is drawn before the singleton recheck, so if another thread wins the race this id
		// is discarded and the generator has still advanced, for example from "3" to "4" with "4"
		// never registered.
		final DialogInstanceId diid = new DialogInstanceId(dialogId,getNextInstanceId());
		final DialogInstanceInformationRecord dialogInstanceInformationRecord =
			new DialogInstanceInformationRecord(diid,1,confRec,null);
		// The record lock is taken before the put and held through construction, so any thread
		// that finds this record in the map and locks it (hasDialog, destroyDialog,
		// getDialogLifecycleState) waits until the state is 2 or 5.
		synchronized(dialogInstanceInformationRecord)
		{
			synchronized(dialogs)
			{
				// The recheck under the map lock covers the gap since the first scan: if two
				// threads race for the same singleton, one puts its record, and the other finds it
				// here because state 1 counts as present, then returns that id.
				final DialogInstanceId registeredDiid = confRec.isSingleton() ? findRegisteredDiid(dialogId) : null;
				if (registeredDiid != null)
					return registeredDiid;
				dialogs.put(diid,dialogInstanceInformationRecord);
			}
			// Listener callbacks run while this thread holds the record lock.
			fireBeforeDialogCreate(diid);
			try
			{
				final Object[] dialogArgs = new Object[] {diid,dialogEnvironment,context};
				// Any exception thrown by the dialog's own constructor arrives wrapped in
				// InvocationTargetException.
				dialog = (Dialog)dialogArgsConstructor.newInstance(dialogArgs);
			}
			catch (InstantiationException e)
			{
				// The record stays in the map at state 5, and afterDialogCreate fires for failures
				// as well as successes, so a listener must read the state to tell them apart.
				dialogInstanceInformationRecord.setLifecycleState(5);
				fireAfterDialogCreate(diid);
				throw new DialogException(diid,new StringBuilder()
					.append("Could not create dialog ").append(diid.getDialogId()).append(": ").append(e).toString(),e);
			}
			catch (IllegalAccessException e)
			{
				dialogInstanceInformationRecord.setLifecycleState(5);
				fireAfterDialogCreate(diid);
				throw new DialogException(diid,new StringBuilder()
					.append("Could not create dialog ").append(diid.getDialogId()).append(": ").append(e).toString(),e);
			}
			catch (IllegalArgumentException e)
			{
				dialogInstanceInformationRecord.setLifecycleState(5);
				fireAfterDialogCreate(diid);
				throw new DialogException(diid,new StringBuilder()
					.append("Could not create dialog ").append(diid.getDialogId()).append(": ").append(e).toString(),e);
			}
			catch (InvocationTargetException e)
			{
				dialogInstanceInformationRecord.setLifecycleState(5);
				fireAfterDialogCreate(diid);
				throw new DialogException(diid,new StringBuilder()
					.append("Could not create dialog ").append(diid.getDialogId()).append(": ").append(e).toString(),e);
			}
			// The dialog is stored before the state becomes 2, so any record seen at state 2 has a
			// non-null dialog.
			dialogInstanceInformationRecord.setDialog(dialog);
			dialogInstanceInformationRecord.setLifecycleState(2);
			fireAfterDialogCreate(diid);
		}
		
		return diid;
	}
	
	public void destroyDialog(final DialogInstanceId diid)
	{
		DestructionException exceptionWhileCalling = null;
		
		DialogInstanceInformationRecord dialogInstanceInformationRecord = null;
		synchronized(dialogs)
		{
			dialogInstanceInformationRecord = (DialogInstanceInformationRecord) dialogs.get(diid);
			// An id that was never created, only reserved, or already removed by an earlier
			// destroy fails this assertion.
			Assertion.checkNotNull(dialogInstanceInformationRecord,new StringBuilder()
				.append("The dialog instance id must be known: ").append(diid).toString());

			synchronized(dialogInstanceInformationRecord)
			{
				final int lifecycleState = dialogInstanceInformationRecord.getLifecycleState();
				if (
					lifecycleState == 3 ||
					lifecycleState == 4 ||
					lifecycleState == 5
				)
				{
					// Callers that find state 3, 4 or 5 return at once without waiting, so a
					// second caller does not block while destroy() runs for the first.
					return;
				}
				if (lifecycleState != 1)
					Assertion.check(lifecycleState == 2,new StringBuilder()
						.append("Unknown lifecycle state: ")
						.append(dialogInstanceInformationRecord.getLifecycleState()).toString());
				// Setting 3 while both locks are held claims the destruction, so exactly one
				// caller continues past this block for a given record.
				dialogInstanceInformationRecord.setLifecycleState(3);
			}
		}

		synchronized(dialogInstanceInformationRecord)
		{
			// Only the record lock is held from here on, so other dialogs can be created, looked
			// up or destroyed while destroy() runs.
			fireBeforeDialogDestroy(diid);
			try
			{
				dialogInstanceInformationRecord.getDialog().destroy();
			}
			catch (DestructionException e)
			{
				exceptionWhileCalling = e;
			}
		}
		// The record leaves the map whether or not destroy() threw, and before
		// afterDialogDestroy fires. It is removed outside the record lock, since the map lock is
		// taken before a record lock elsewhere.
		dialogs.remove(diid);
		synchronized(dialogInstanceInformationRecord)
		{
			// The end state is 4 on success and 5 after a DestructionException.
			if (exceptionWhileCalling == null)
				dialogInstanceInformationRecord.setLifecycleState(4);
			else
				dialogInstanceInformationRecord.setLifecycleState(5);
			fireAfterDialogDestroy(diid);
			
			// The exception is raised only after the state is set and afterDialogDestroy has
			// fired, so listeners see the record already gone.
			if (exceptionWhileCalling != null)
				throw new DialogException(
					diid,
					new StringBuilder()
						.append("Exception occurred while calling Dialog.destroy(): ").append(exceptionWhileCalling).toString(),
					exceptionWhileCalling);
		}
	}

	/**
	 * Returns a new instance id, which is computed by the
	 * InstanceIdGenerator object created in the constructor.
	 * 
	 * @return The newly generated instance id.
	 */
	protected String getNextInstanceId()
	{
		// With DefaultInstanceIdGenerator the ids are "1", "2", "3" and so on for each manager,
		// and its synchronized method gives concurrent callers distinct values.
		return instanceIdGenerator.getNewUniqueInstanceId();
	}

	/**
	 * Returns the first key with this dialog id that hasDialog reports present, in the map's
	 * iteration order, or null if there is none.
	 */
	private DialogInstanceId findRegisteredDiid(final String dialogId)
	{
		// The lock is re-entrant, so createDialog can call this method while it already holds
		// synchronized(dialogs).
		synchronized(dialogs)
		{
			for (final Iterator it = dialogs.keySet().iterator(); it.hasNext(); )
			{
				final DialogInstanceId diid = (DialogInstanceId)it.next();
				if (diid.getDialogId().equals(dialogId) && hasDialog(diid))
					return diid;
			}
		}
		return null;
	}

	public void addDialogManagerListener(final DialogManagerListener listener)
	{
		synchronized(listeners)
		{
			// Duplicates are not filtered, so a listener added twice is notified twice per event.
			listeners.add(listener);
		}
	}

	public void removeDialogManagerListener(final DialogManagerListener listener)
	{
		synchronized(listeners)
		{
			// Removes only the first equal entry, so a listener added twice must be removed twice.
			listeners.remove(listener);
		}
	}
	
	/**
	 * Fires a beforeDialogCreate () event to all listeners.
	 * 
	 * @param diid The dialog instance id associated with the dialog whose
	 * creation is imminent.
	 */
	protected void fireBeforeDialogCreate(final DialogInstanceId diid)
	{
		final DialogManagerListener[] listenersToNotify;
		synchronized(listeners)
		{
			// The listeners are copied into an array under the lock and notified outside it, so a
			// callback can add or remove listeners without disturbing the loop or holding up other
			// threads.
			listenersToNotify = (DialogManagerListener[])listeners.toArray(new DialogManagerListener[listeners.size()]);
		}
		
		// An exception from one listener stops the loop and propagates to the create or destroy
		// call that fired the event.
		for (int i=0;i<listenersToNotify.length;i++)
			listenersToNotify[i].beforeDialogCreate(diid);
	}

	/**
	 * Fires a afterDialogCreate () event to all listeners.
	 * 
	 * @param diid The dialog instance id associated with the dialog whose
	 * creation just finished.
	 */
	protected void fireAfterDialogCreate(final DialogInstanceId diid)
	{
		final DialogManagerListener[] listenersToNotify;
		synchronized(listeners)
		{
			// Same snapshot-then-notify pattern as fireBeforeDialogCreate.
			listenersToNotify = (DialogManagerListener[])listeners.toArray(new DialogManagerListener[listeners.size()]);
		}
		
		for (int i=0;i<listenersToNotify.length;i++)
			listenersToNotify[i].afterDialogCreate(diid);
	}

	/**
	 * Fires a beforeDialogDestroy () event to all listeners.
	 * 
	 * @param diid The dialog instance id associated with the dialog whose
	 * destruction is imminent.
	 */
	protected void fireBeforeDialogDestroy(final DialogInstanceId diid)
	{
		final DialogManagerListener[] listenersToNotify;
		synchronized(listeners)
		{
			// Same snapshot-then-notify pattern as fireBeforeDialogCreate.
			listenersToNotify = (DialogManagerListener[])listeners.toArray(new DialogManagerListener[listeners.size()]);
		}
		
		for (int i=0;i<listenersToNotify.length;i++)
			listenersToNotify[i].beforeDialogDestroy(diid);
	}

	/**
	 * Fires a afterDialogDestroy () event to all listeners.
	 * 
	 * @param diid The dialog instance id associated with the dialog whose
	 * destruction just finished.  Note that, at this point, the dialog
	 * has been removed from the manager, so hasDialog() on this
	 * dialog returns false.
	 */
	protected void fireAfterDialogDestroy(final DialogInstanceId diid)
	{
		final DialogManagerListener[] listenersToNotify;
		synchronized(listeners)
		{
			// Same snapshot-then-notify pattern as fireBeforeDialogCreate.
			listenersToNotify = (DialogManagerListener[])listeners.toArray(new DialogManagerListener[listeners.size()]);
		}
		
		for (int i=0;i<listenersToNotify.length;i++)
			listenersToNotify[i].afterDialogDestroy(diid);
	}

	/**
	 * For a singleton with a live instance, returns that instance's id, so a later createDialog
	 * with it returns without building anything.
	 */
	public DialogInstanceId reserveId(final String dialogId)
	{
		final DialogConfiguration confRec = dialogConfigurationProvider.getDialogConfiguration(dialogId);
		Assertion.checkNotNull(confRec,
			new StringBuilder()
				.append("Dialog id ").append(dialogId).append(" must be known in the configuration.").toString()
		);
		Assertion.checkNotNull(confRec.getClassName(),
			new StringBuilder()
				.append("Dialog id ").append(dialogId).append(" must have an implementation class.").toString()
		);
		if (confRec.isSingleton())
		{
			final DialogInstanceId registeredDiid = findRegisteredDiid(dialogId);
			if (registeredDiid != null)
				return registeredDiid;
		}
		
		// Nothing is put in the map, so until createDialog(diid, ...) runs, hasDialog returns
		// false and getDialogLifecycleState returns 4 for this id.
		final DialogInstanceId diid = new DialogInstanceId(dialogId,getNextInstanceId());
		return diid;
	}

	public void createDialog(final DialogInstanceId diid,final DialogEnvironment dialogEnvironment,final Object context)
	{
		final DialogConfiguration confRec = dialogConfigurationProvider.getDialogConfiguration(diid.getDialogId());
		Assertion.checkNotNull(confRec,
			new StringBuilder()
				.append("Dialog id ").append(diid.getDialogId()).append(" must be known in the configuration.").toString()
		);
		Assertion.checkNotNull(confRec.getClassName(),
			new StringBuilder()
				.append("Dialog id ").append(diid.getDialogId()).append(" must have an implementation class.").toString()
		);
		// Returns if any live instance with the same dialog id exists, even one with a different
		// instance id, and then nothing is registered under the given diid.
		if (confRec.isSingleton())
		{
			synchronized(dialogs)
			{
				for (final Iterator it = dialogs.keySet().iterator(); it.hasNext(); )
				{
					final DialogInstanceId existingDiid = (DialogInstanceId)it.next();
					if (existingDiid.getDialogId().equals(diid.getDialogId()) && hasDialog(existingDiid))
						return;
				}
			}
		}
		
		Class dialogClass = null;
		try
		{
			dialogClass = Class.forName(confRec.getClassName());
		}
		catch (ClassNotFoundException e1)
		{
			Assertion.fail(
				new StringBuilder()
					.append("Class ").append(confRec.getClassName())
					.append(" for dialog id ").append(diid.getDialogId())
					.append(" not found").toString());
		}
		final Class[] dialogArgsClass = new Class[] {
			DialogInstanceId.class,
			DialogEnvironment.class,
			Object.class
		};

		Constructor dialogArgsConstructor = null;
		try
		{
			dialogArgsConstructor = dialogClass.getConstructor(dialogArgsClass);
		}
		catch (NoSuchMethodException e)
		{
			Assertion.fail(new StringBuilder().append(
				"This dialog manager requires dialogs to have a constructor "
				+ "with three parameters of type DialogInstanceId, DialogEnvironment, "
				+ "and Object. Class ").append(dialogClass.getName()).append(" does not have such a constructor.").toString());
		}
		
		Dialog dialog = null;
		final DialogInstanceInformationRecord dialogInstanceInformationRecord =
			new DialogInstanceInformationRecord(diid,1,confRec,null);
		synchronized(dialogInstanceInformationRecord)
		{
			synchronized(dialogs)
			{
				// Rechecked under the map lock for the same race as in the other createDialog; two
				// different reserved ids for one singleton end with only the first one created.
				if (confRec.isSingleton() && findRegisteredDiid(diid.getDialogId()) != null)
					return;
				// Reusing an id fails here, including an id whose earlier construction left a
				// record at state 5 in the map.
				Assertion.check(! dialogs.containsKey(diid),new StringBuilder()
					.append("diid must be an unused id obtained reserveId(): ").append(diid).toString());
				dialogs.put(diid,dialogInstanceInformationRecord);
			}
			
			fireBeforeDialogCreate(diid);
			try
			{
				final Object[] dialogArgs = new Object[] {diid,dialogEnvironment,context};
				dialog = (Dialog)dialogArgsConstructor.newInstance(dialogArgs);
			}
			catch (InstantiationException e)
			{
				dialogInstanceInformationRecord.setLifecycleState(5);
				fireAfterDialogCreate(diid);
				throw new DialogException(diid,new StringBuilder()
					.append("Could not create dialog ").append(diid.getDialogId()).append(": ").append(e).toString(),e);
			}
			catch (IllegalAccessException e)
			{
				dialogInstanceInformationRecord.setLifecycleState(5);
				fireAfterDialogCreate(diid);
				throw new DialogException(diid,new StringBuilder()
					.append("Could not create dialog ").append(diid.getDialogId()).append(": ").append(e).toString(),e);
			}
			catch (IllegalArgumentException e)
			{
				dialogInstanceInformationRecord.setLifecycleState(5);
				fireAfterDialogCreate(diid);
				throw new DialogException(diid,new StringBuilder()
					.append("Could not create dialog ").append(diid.getDialogId()).append(": ").append(e).toString(),e);
			}
			catch (InvocationTargetException e)
			{
				dialogInstanceInformationRecord.setLifecycleState(5);
				fireAfterDialogCreate(diid);
				throw new DialogException(diid,new StringBuilder()
					.append("Could not create dialog ").append(diid.getDialogId()).append(": ").append(e).toString(),e);
			}
			dialogInstanceInformationRecord.setDialog(dialog);
			dialogInstanceInformationRecord.setLifecycleState(2);
			fireAfterDialogCreate(diid);
		}
	}

	public int getDialogLifecycleState(final DialogInstanceId diid)
	{
		// Reads without the map lock, relying on the synchronized map for this single get.
		final DialogInstanceInformationRecord dialogInstanceInformationRecord = (DialogInstanceInformationRecord)dialogs.get(diid);
		// An absent record reports 4, the same value a successful destroy sets, so reserved-only,
		// unknown and destroyed ids all look alike here.
		if (dialogInstanceInformationRecord == null)
			return 4;
		else
		{
			synchronized(dialogInstanceInformationRecord)
			{
				return dialogInstanceInformationRecord.getLifecycleState();
			}
		}
	}

	public DialogConfiguration getDialogConfigurationRecord(final DialogInstanceId diid)
	{
		// Returns null for ids not in the map, but still returns the configuration for a record
		// left at state 5.
		final DialogInstanceInformationRecord record = (DialogInstanceInformationRecord)dialogs.get(diid);
		if (record == null)
			return null;
		return record.getConfigRecord();
	}

	public boolean hasDialogConfiguration(final String dialogId)
	{
		// Unlike getDialogConfiguration, this makes no assertions and reports unknown ids through
		// the provider's answer.
		return dialogConfigurationProvider.hasDialogConfiguration(dialogId);
	}

	public DialogConfiguration getDialogConfiguration(final String dialogId)
	{	
		// Applies the same two assertions as the create paths before returning the provider's
		// configuration.
		final DialogConfiguration confRec = dialogConfigurationProvider.getDialogConfiguration(dialogId);
		Assertion.checkNotNull(confRec,
			new StringBuilder()
				.append("Dialog id ").append(dialogId).append(" must be known in the configuration.").toString()
		);
		Assertion.checkNotNull(confRec.getClassName(),
			new StringBuilder()
				.append("Dialog id ").append(dialogId).append(" must have an implementation class.").toString()
		);
		return confRec;
	}	
}
