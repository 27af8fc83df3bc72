package com.raltetro.quasar.client.architecture.dialogmanager;

public interface DialogConfiguration
{

	/**
	 * Returns the class name of the dialog. This name must be identical with the class name of the
	 * interface.
	 * 
	 * @return Fully qualifies class name.
	 */
	public abstract String getClassName();

	/**
	 * @return The global unique id of the dialog.
	 */
	public abstract String getDialogId();

	/**
	 * True for a dialog configured as singleton. DefaultDialogConfiguration defaults this to
	 * false.
	 */
	public abstract boolean isSingleton();

}
