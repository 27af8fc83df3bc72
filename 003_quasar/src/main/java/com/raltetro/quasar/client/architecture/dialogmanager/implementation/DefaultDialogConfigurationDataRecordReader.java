/*
 * Parses a dialog definition from an XML stream and stores the resulting object in the
 * ConfigManager under the given key. A dialog element becomes a DefaultDialogConfiguration, and
 * its attributes are copied to the matching setters. The same configured Digester is reused for
 * every file.
 */
package com.raltetro.quasar.client.architecture.dialogmanager.implementation;

import com.raltetro.quasar.client.architecture.dialogmanager.DefaultDialogConfiguration;
import com.raltetro.quasar.client.components.configuration.ConfigManager;
import com.raltetro.quasar.client.components.configuration.ConfigReader;
import com.raltetro.quasar.util.Assertion;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

public class DefaultDialogConfigurationDataRecordReader implements ConfigReader
{

	protected Digester digester;

	public DefaultDialogConfigurationDataRecordReader()
	{
		super();
		digester = new Digester();
		// No DTD or schema validation is done on the input.
		digester.setValidating( false );
		// do not resolve external entities while parsing configuration files
		try
		{
			digester.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			digester.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		} catch( Exception e )
		{
			// parser does not support these features; keep its defaults
		}
		digester.addObjectCreate( "dialog", DefaultDialogConfiguration.class );
		// Attributes are matched to bean properties by name, so an attribute named className calls
		// setClassName.
		digester.addSetProperties( "dialog" );
	}

	/**
	 * Synchronized because the single Digester instance is shared by all calls.
	 */
	public synchronized void readConfigFile( InputStream in, String key, ConfigManager configManager ) throws IOException
	{
		try
		{
			// parse returns the object created for the root element, which is what gets stored
			// under the key.
			configManager.addValue( key, digester.parse( in ) );
		} catch( SAXException e )
		{
			// Only SAX errors are turned into assertion failures; an IOException from the stream
			// propagates to the caller.
			Assertion.fail( "Could not parse configuration file: " + e, e );
		}
	}

}
