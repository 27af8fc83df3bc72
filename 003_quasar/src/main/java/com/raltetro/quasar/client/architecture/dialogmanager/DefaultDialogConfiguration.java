/*
 * Mutable bean holding the id, class name and singleton flag of a dialog. The XML reader creates
 * it through the no-argument constructor and fills it through the setters from the attributes of a
 * dialog element.
 */
package com.raltetro.quasar.client.architecture.dialogmanager;

public class DefaultDialogConfiguration implements DialogConfiguration
{

	private String className;
	private String dialogId;
	private boolean singleton;

	//	------------------------------------------------------------------------------------------------- constructors -
	//
	public DefaultDialogConfiguration( String dialogId, String className, boolean singleton )
	{
		this.className = className;
		this.dialogId = dialogId;
		this.singleton = singleton;
	}

	/**
	 * Leaves both strings null and singleton false until setters run.
	 */
	public DefaultDialogConfiguration()
	{
		super();
	}

	//	------------------------------------------------------------------------- DialogConfiguration implementation -
	//
	public String getClassName()
	{
		return className;
	}

	public String getDialogId()
	{
		return dialogId;
	}

	public boolean isSingleton()
	{
		return singleton;
	}

	public void setClassName( String className )
	{
		this.className = className;
	}

	public void setDialogId( String dialogId )
	{
		this.dialogId = dialogId;
	}

	public void setSingleton( boolean singleton )
	{
		this.singleton = singleton;
	}

}
