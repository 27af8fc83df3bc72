package com.raltetro.quasar.misc.customize;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Customize properties read from the properties file of the customize properties name (for
 * <tt>a.b.C</tt>, the resource <tt>a/b/C.properties</tt>).
 */
public class ResourceCustomizeProperties implements CustomizeProperties {
	private final ResourceBundle bundle;

	/**
	 * @throws MissingResourceException if there is no bundle of this name.
	 */
	public ResourceCustomizeProperties(String name) {
		bundle = ResourceBundle.getBundle(name, Locale.getDefault(),
			ResourceCustomizeProperties.class.getClassLoader(),
			ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
	}

	public Object getProperty(String key) {
		try {
			return bundle.getObject(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
