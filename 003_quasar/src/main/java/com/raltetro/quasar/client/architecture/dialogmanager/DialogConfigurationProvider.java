/*
 * Looks up dialog configurations by dialog id.
 */
package com.raltetro.quasar.client.architecture.dialogmanager;

public interface DialogConfigurationProvider
{
	public boolean hasDialogConfiguration( String dialogId );
	public DialogConfiguration getDialogConfiguration( String dialogId );
}
