/*
 * Turns ConfigManager entries into dialog configurations, using the dialog id as the configuration
 * key. getDialogConfiguration insists that the entry exists and is a DialogConfiguration, while
 * hasDialogConfiguration answers the same question without failing.
 */
package com.raltetro.quasar.client.architecture.dialogmanager.config;

import com.raltetro.quasar.client.architecture.dialogmanager.DialogConfiguration;
import com.raltetro.quasar.client.architecture.dialogmanager.DialogConfigurationProvider;
import com.raltetro.quasar.client.components.configuration.ConfigManager;
import com.raltetro.quasar.util.Assertion;

public class ConfigManagerDialogConfigurationProvider implements DialogConfigurationProvider
{

	private ConfigManager configManager;

	public ConfigManagerDialogConfigurationProvider( ConfigManager manager )
	{
		configManager = manager;
	}

	public DialogConfiguration getDialogConfiguration( String dialogId )
	{
		Object value = configManager.getValue( dialogId );
		// Fails through Assertion when no value is stored under the id.
		Assertion.checkNotNull( value, "Configuration must contain a dialog definition for dialog " + dialogId );
		// Rejects values of any other type, naming the type found.
		Assertion.check( value instanceof DialogConfiguration,
				"Configuration must contain a dialog definition for dialog " + dialogId + " with type "
						+ DialogConfiguration.class.getName() + ". Found type: " + value.getClass().getName() );
		return (DialogConfiguration) value;
	}

	public boolean hasDialogConfiguration( String dialogId )
	{
		Object value = configManager.getValue( dialogId );
		// instanceof is false for null, so a missing id gives false.
		if( value instanceof DialogConfiguration )
		{
			return true;
		} else
		{
			return false;
		}
	}

}
