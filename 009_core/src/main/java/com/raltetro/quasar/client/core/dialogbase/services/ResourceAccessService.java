package com.raltetro.quasar.client.core.dialogbase.services;

import com.raltetro.quasar.client.core.common.services.Service;

import java.util.Locale;

/**
 * Gives access to resources (e.g. texts from resource bundles) by key, in a given Locale or in
 * the default Locale of the configuration.
 */
public interface ResourceAccessService extends Service
{
	Object getValue(String resKey, Locale loc);

	boolean hasValue(String resKey, Locale loc);

	/**
	 * Returns the resource in the default Locale.
	 */
	Object getValue(String resKey);

	/**
	 * Returns the resource stored under the name of the given class, in the default Locale.
	 */
	Object getValue(Class resClass);

	boolean hasValue(String resKey);

	boolean hasValue(Class resClass);

	/**
	 * Returns the resource in the default Locale as String.
	 */
	String getStringValue(String resKey);
}
