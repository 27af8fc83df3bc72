package com.raltetro.quasar.client.architecture.dialogmanager.implementation;

import com.raltetro.quasar.client.architecture.dialogenvironment.Dialog;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.dialogmanager.DialogConfiguration;

/**
 * A DialogInstanceInformationRecord instance is used by
 * DefaultDialogManager to keep track information about dialogs.  DefaultDialogManager uses the dialog instance ids as the keys in a
 * java.util.Map, with the values being instances of this class.  Each
 * such record contains fields for the dialog instance id, corresponding
 * dialog configuration record, the dialog object, and the lifecycle state.
 */
public class DialogInstanceInformationRecord
{
	/**
	 * The dialog instance id of this record's dialog.
	 */
	private DialogInstanceId diid;
	
	/**
	 * The lifecycle state of the dialog for which this record has information.
	 */
	private int lifecycleState;
	
	/**
	 * The Dialog instance for which this record has information.
	 */
	private Dialog dialog;
	
	/**
	 * The dialog configuration record for this record's dialog.
	 */
	private DialogConfiguration configRecord;

	/**
	 * DefaultDialogManager creates records in state 1 with a null dialog. The dialog is filled in
	 * only after its constructor returns.
	 */
	public DialogInstanceInformationRecord(
		final DialogInstanceId diid,
		final int lifecycleState,
		final DialogConfiguration configRecord,
		final Dialog dialog
	)
	{
		this.diid = diid;
		this.lifecycleState = lifecycleState;
		this.configRecord = configRecord;
		this.dialog = dialog;
	}

	/**
	 * Returns the lifecycle state of the dialog for which this record has information.
	 *
	 * @return The lifecycle state of the dialog for which this record has information.
	 */
	public int getLifecycleState()
	{
		// No locking here; DefaultDialogManager holds the record's monitor around every lifecycle
		// state read and write.
		return lifecycleState;
	}

	/**
	 * Sets the lifecycle state of the dialog for which this record has information.
	 * 
	 * @param lifecycleState The new lifecycle state of the dialog for which this record has information.
	 */
	public void setLifecycleState(final int lifecycleState)
	{
		// Any int is accepted. The manager's assertions recognize only 1 to 5, and it only ever
		// writes those values.
		this.lifecycleState = lifecycleState;
	}

	/**
	 * Returns the dialog configuration record for this record's dialog.
	 * 
	 * @return The dialog configuration record for this record's dialog.
	 */
	public DialogConfiguration getConfigRecord()
	{
		return configRecord;
	}

	/**
	 * Returns the Dialog instance for which this record has information.
	 * 
	 * @return The Dialog instance for which this record has information.
	 */
	public Dialog getDialog()
	{
		return dialog;
	}

	/**
	 * Sets the Dialog instance for which this record has information.
	 * 
	 * @param dialog The new Dialog instance for this record's dialog.
	 */
	public void setDialog(final Dialog dialog)
	{
		// The manager calls this before setting state 2. A record in state 1, or in state 5 after
		// a failed construction, keeps a null dialog.
		this.dialog = dialog;
	}

	/**
	 * Returns the dialog instance id of this record's dialog.
	 * 
	 * @return The dialog instance id of this record's dialog.
	 */
	public DialogInstanceId getDiid()
	{
		return diid;
	}	
}
