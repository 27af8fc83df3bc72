package com.raltetro.quasar.client.core.dialogbase.services;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Abstract base for a ResourceAccessService.
 */
public abstract class AbstractResourceAccessService implements ResourceAccessService {
	protected abstract ResourceBundle[] getResourceBundles(Locale loc);
	protected abstract Locale getDefaultLocale();
	
	protected abstract Object getParentResource(String resKey, Locale loc);
	
	/**
	 * Bundles are searched in array order, and the first non-null hit wins. A key missing from one
	 * bundle just moves the search on to the next bundle. getParentResource is consulted only when
	 * no bundle has the key.
	 */
	public Object getValue(String resKey, Locale loc) {
		if (resKey == null)
			throw new IllegalArgumentException("The resource key given must not be null.");
		if (resKey == null)
			throw new IllegalArgumentException("The Locale key must not be null.");
			
		ResourceBundle[] rbs = getResourceBundles(loc);
		
		Object res = null;
		for (int i = 0; i < rbs.length; i++)
		{
		  try
		  {
		    res = rbs[i].getObject(resKey);
		  }
		  catch (MissingResourceException mre)
		  {
		    res = null;
		  }
		  
			if (res != null)
				return res;
		}
		
		return getParentResource(resKey, loc);
	}

	public boolean hasValue(String resKey, Locale loc)
	{
		return getValue(resKey, loc) != null;
	}

	public Object getValue(String resKey) {
		return getValue(resKey, getDefaultLocale());
	}

	public String getStringValue(String resKey)
	{
		// Throws ClassCastException if the resource found is not a String. A null result passes
		// through.
		return (String)getValue(resKey);
	}
	
	public Object getValue(Class resClass)
	{
		if (resClass == null)
			throw new IllegalArgumentException("The key class given must not be null.");
		// Class keys are looked up by fully qualified class name in the default Locale.
		return getValue(resClass.getName());
	}
	
	public boolean hasValue(String resKey) {
		return getValue(resKey, getDefaultLocale()) != null;
	}
	
	public boolean hasValue(Class resClass)
	{
		return getValue(resClass) != null;
	}
}
