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
 * The DialogDefinitionReader implementation for the use of static Spring configuration.
 * 
 */
public class SpringDialogDefinitionReader implements DialogDefinitionReader {

	/** An empty DialogProperties implementation. */
	private static DialogProperties EMPTY_DIALOG_PROPERTIES = new DialogProperties() {
		public Object getProperty(String propertyKey) {
			return null;
		}
	};

	/** The full name of the resource containing the dialog definition. */
	private final String resourceFilename;

	/**
	 * Creates the SpringDialogDefinitionReader. This instance can only read the dialog definitions from
	 * a Spring configuration file with the given name. The resource name parameter must not be null. The given
	 * name is looked up as a resource on the class path.
	 * 
	 * @param resourceName
	 *            the name of the resource to be used.
	 * @throws IllegalArgumentException
	 *             if the resource name is null.
	 */
	public SpringDialogDefinitionReader(String resourceName) {
		// Rejected here, so a null name fails at construction and not on the first read.
		if (resourceName == null) {
			throw new IllegalArgumentException("The resource name given must not be null.");
		}
		resourceFilename = resourceName;
	}

	/**
	 * {@inheritDoc}
	 */
	public void readDialogDefinitions(DialogDefinitionService dialogDefinitionService) throws IOException {

		// read the resource using a bean factory
		XmlBeanFactory beanFactory;
		try {
			// The resource is parsed anew on every call, and each call registers every dialog
			// found.
			beanFactory = new XmlBeanFactory(new ClassPathResource(resourceFilename));
		} catch (BeansException e) {
			IOException ioe = new IOException("Could not read config file \"" + resourceFilename + "\".");
			// The Spring exception is kept as the cause, so callers only handle the declared
			// IOException but can still see why parsing failed.
			ioe.initCause(e);
			throw ioe;
		}

		// get all defined dialog configurations.
		String[] dialogDefinitionNames = beanFactory.getBeanNamesForType(DialogConfiguration.class);
		for (int i = 0; i < dialogDefinitionNames.length; i++) {
			// The bean name in the Spring file becomes the dialog id.
			String dialogId = dialogDefinitionNames[i];
			DialogConfiguration conf = (DialogConfiguration) beanFactory.getBean(dialogId, DialogConfiguration.class);
			if (conf == null) {
				throw new IllegalArgumentException("The dialog with the id \"" + dialogId + "\" has no DialogConfiguration.");
			}

			DialogProperties dialogProperties = null;
			if (conf instanceof DialogProperties) {
				dialogProperties = (DialogProperties) conf;
			} else {
				// A configuration that is not also a DialogProperties gets the shared stub, which
				// answers null for every key, so addDialogDefinition never receives null
				// properties.
				dialogProperties = EMPTY_DIALOG_PROPERTIES;
			}

			// register dialog definition
			dialogDefinitionService.addDialogDefinition(dialogId, conf, dialogProperties);
		}
	}
}
