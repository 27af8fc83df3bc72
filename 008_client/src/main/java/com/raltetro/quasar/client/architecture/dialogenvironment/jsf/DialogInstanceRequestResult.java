package com.raltetro.quasar.client.architecture.dialogenvironment.jsf;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;

/**
 * Indicates that the request should be handled by changing to the given dialog-instance.
 */
public class DialogInstanceRequestResult implements UnknownRequestHandlerResult
{
	/**
	 * Constructor with the DialogInstanceId of the dialog that this result refers to.
	 */
	public DialogInstanceRequestResult(DialogInstanceId diid)
	{
		// Stored as given; a null id is not rejected.
		this.dialogInstanceID = diid;
	}

	/**	
	 * @return The DialogInstanceId of the dialog that this result refers to.
	 */
	public DialogInstanceId getDialogInstanceId()
	{
		// DialogServletFilter casts every result reporting type 1 to this class and hands this id
		// to the DialogChangeService.
		return dialogInstanceID;
	}
	
	/**
	 * @see com.raltetro.quasar.client.architecture.dialogenvironment.jsf.UnknownRequestHandlerResult#getRequestType()
	 */
	public short getRequestType()
	{
		return REQUESTTYPE_QWCA_DIID;
	}

	/**
	 * the DialogInstanceId of the dialog that this result refers to
	 */
	private DialogInstanceId dialogInstanceID;
}
