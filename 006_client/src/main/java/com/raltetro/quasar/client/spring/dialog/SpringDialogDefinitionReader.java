/*
 * Loads dialog definitions from a Spring XML bean file on the class path and passes each one to a
 * DialogDefinitionService. Each call to readDialogDefinitions builds a new bean factory and
 * collects every bean of type DialogConfiguration. Each bean is registered under its bean name,
 * which becomes the dialog id. A configuration that also implements DialogProperties serves as its
 * own properties; the others share one empty properties object, so the service never receives null
 * properties.
 */
package com.raltetro.quasar.client.spring.dialog;

import com.raltetro.quasar.client.core.dialog.services.DialogConfiguration;
import com.raltetro.quasar.client.core.dialog.services.DialogDefinitionReader;
import com.raltetro.quasar.client.core.dialog.services.DialogDefinitionService;
import com.raltetro.quasar.client.core.dialog.services.DialogProperties;

import java.io.IOException;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

/**
 * DefinitionReader that parses spring xml-files.
 * 
 */
public class SpringDialogDefinitionReader implements DialogDefinitionReader
{
    /**
     * Shared by every dialog without properties; it holds no state and answers null for any key.
     */
    private static DialogProperties EMPTY_DIALOG_PROPERTIES = new DialogProperties()
    {
        public Object getProperty(final String propertyKey)
        {
            return null;
        }
    };

    /**
     * The name of the resource to read the dialog definitions from.
     */
    private final String resourceFilename;

    /**
     * Creates a new SpringDialogDefinitionReader for the spring configuration given.
     * 
     * @param resourceName The resource to read the dialog definition from.
     */
    public SpringDialogDefinitionReader(final String resourceName)
    {
        // Only null is rejected here; whether the resource exists shows up only when
        // readDialogDefinitions loads it.
        if( resourceName == null )
        {
			throw new IllegalArgumentException(
				"The resource name given must not be null." );
        }
        this.resourceFilename = resourceName;
    }

    /* (non-Javadoc)
     * @see com.raltetro.quasar.client.core.dialog.services.DialogDefinitionReader#readDialogDefinitions(com.raltetro.quasar.client.core.dialog.services.DialogDefinitionService)
     */
    public void readDialogDefinitions(final DialogDefinitionService dialogDefinitionService)
        throws IOException
    {
        XmlBeanFactory beanFactory;
        try
        {
            beanFactory =
                new XmlBeanFactory( new ClassPathResource(
                    this.resourceFilename ) );
        }
        catch (BeansException e)
        {
            // A parse or load failure is wrapped in an IOException with the cause attached, so
            // callers see only the checked exception the method declares.
            IOException ioe = new IOException(
                "Could not read config file \"" + this.resourceFilename
                    + "\"." );
            ioe.initCause( e );
            throw ioe;
        }
        // The bean name becomes the dialog id, so a DialogConfiguration bean named "login" is
        // registered as dialog "login".
        final String[] dialogDefinitionNames =
            beanFactory.getBeanNamesForType( DialogConfiguration.class );
        for( int i = 0; i < dialogDefinitionNames.length; i++ )
        {
            final String dialogId = dialogDefinitionNames[ i ];
            final DialogConfiguration dialogConfiguration =
                (DialogConfiguration) beanFactory.getBean( dialogId,
                    DialogConfiguration.class );
            // A null bean aborts the read, but dialogs added in earlier iterations stay
            // registered.
            if( dialogConfiguration == null )
            {
                throw new IllegalArgumentException(
                    "The dialog with the id \""
                        + dialogId
                        + "\" has no DialogConfiguration." );
            }
            DialogProperties dialogProperties = null;
            if( dialogConfiguration instanceof DialogProperties )
            {
                dialogProperties =
                    (DialogProperties) dialogConfiguration;
            }
            else
            {
				// no properties for this dialog, but in order to always work
				// with some properties, we use empty properties
				dialogProperties =
					EMPTY_DIALOG_PROPERTIES;
            }
            dialogDefinitionService.addDialogDefinition( dialogId, dialogConfiguration, dialogProperties );
        }
    }
}
