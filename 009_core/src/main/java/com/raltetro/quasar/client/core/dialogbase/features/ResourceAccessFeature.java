/*
 * Answers resource lookups for one dialog by resolving a locale and optional resource bundles from
 * configuration and passing every query to an anonymous AbstractResourceAccessService. init finds
 * a LocaleConfiguration, first as a dialog property and then from the ConfigProviderService, takes
 * an optional ResourceBundleConfiguration, and only then registers this feature as the hierarchy's
 * ResourceAccessService. The anonymous service's hooks read these two fields and can ask the
 * ResourceAccessService of a parent dialog. init must therefore run before any lookup that needs
 * the default locale.
 */
package com.raltetro.quasar.client.core.dialogbase.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.config.services.ConfigProviderService;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.services.DialogPropertyService;
import com.raltetro.quasar.client.core.dialogbase.config.LocaleConfiguration;
import com.raltetro.quasar.client.core.dialogbase.config.ResourceBundleConfiguration;
import com.raltetro.quasar.client.core.dialogbase.services.AbstractResourceAccessService;
import com.raltetro.quasar.client.core.dialogbase.services.ResourceAccessService;

import java.util.Locale;
import java.util.ResourceBundle;

public class ResourceAccessFeature extends AbstractFeature implements ResourceAccessService 
{
	/**
	 * An empty ResourceBundle list 
	 */
	private static final ResourceBundle[] EMPTY_RESOURCE_BUNDLES = new ResourceBundle[0]; 
	
	
	/**
	 * Field localeConfiguration
	 */
	private LocaleConfiguration localeConfiguration = null;
	
	/**
	 * Field resourceBundleConfiguration
	 */
	private ResourceBundleConfiguration resourceBundleConfiguration = null;

	/**
	 * Field delegateService
	 */
	private ResourceAccessService delegateService = new AbstractResourceAccessService()
	{
		@Override
		protected Locale getDefaultLocale() 
		{
			// localeConfiguration stays null until init has run, so this hook needs init to have
			// completed first.
			return localeConfiguration.getLocale();
		}

		/**
		 * @see com.raltetro.quasar.client.core.dialogbase.services.AbstractResourceAccessService#getResourceBundles(Locale locale)
		 */
		@Override
		protected ResourceBundle[] getResourceBundles(Locale locale)
		{
			// The bundle configuration is optional; without one the base service gets an empty
			// array instead of null and simply finds no local bundles.
			if (resourceBundleConfiguration == null)
				return EMPTY_RESOURCE_BUNDLES;

			return resourceBundleConfiguration.getResourceBundles(locale);
		}
		
		@Override
		protected Object getParentResource(String key, Locale locale) 
		{			
			// The check comes first so a dialog with no parent ResourceAccessService gets null
			// instead of a lookup on a missing service.
			if (hasParentResourceAccessService() == true)
			{
				return getParentResourceAccessService().getValue(key, locale);
			}

			return null;
		}

	}; 

	
	/**
	 * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#init()
	 */
	@Override
	protected void init() 
	{
		// The dialog id scopes the property lookups, so a value set for this dialog wins over the
		// global configuration.
		String dialogId = getDialogControl().getDialogInstanceId().getDialogId();
	
		{
			//
			// We need a LocaleConfiguration instance
			//
			localeConfiguration = (LocaleConfiguration) getDialogPropertyService().getProperty(dialogId, LocaleConfiguration.class);

			// Order of resolution: dialog property, then ConfigProviderService, else fail. For
			// example, a dialog with no property of its own still works when the config provider
			// has a LocaleConfiguration.
			if (localeConfiguration == null)
			{
				localeConfiguration = (LocaleConfiguration) getConfigProviderService().getValue(LocaleConfiguration.class);
			
				if (localeConfiguration == null)
					throw new IllegalStateException("No LocaleConfiguration was defined to get current Locale from. Define a LocaleConfiguration first!");
			}
		}
	
		{
			//
			// We optionally need a ResourceBundleConfiguration instance
			//
			resourceBundleConfiguration = (ResourceBundleConfiguration) getDialogPropertyService().getProperty(dialogId, ResourceBundleConfiguration.class);
		}

		// Registration is the last step, so no caller can reach this service before both
		// configuration fields are set.
		getDialogControl().registerServiceForHierarchy(ResourceAccessService.class, this);
	}

	/**
	 * @see com.raltetro.quasar.client.core.dialog.AbstractFeature#dispose()
	 */
	@Override
	protected void dispose() throws DisposeException 
	{
		//
		// No additional functionality used => no dispose necessary
		//
	}

	/**
	 * @see com.raltetro.quasar.client.core.dialogbase.services.ResourceAccessService#getValue(String key,Locale locale)
	 */
	public Object getValue(String key, Locale locale) 
	{
		// Each public method forwards unchanged; the lookup logic and its use of the three hooks
		// live in the anonymous delegate.
		return delegateService.getValue(key, locale);
	}

	/**
	 * @see com.raltetro.quasar.client.core.dialogbase.services.ResourceAccessService#hasValue(String key,Locale locale)
	 */
	public boolean hasValue(String key, Locale locale) 
	{
		return delegateService.hasValue(key, locale);
	}

	/**
	 * @see com.raltetro.quasar.client.core.dialogbase.services.ResourceAccessService#getValue(String key)
	 */
	public Object getValue(String key) 
	{
		return delegateService.getValue(key);
	}

	/**
	 * @see com.raltetro.quasar.client.core.dialogbase.services.ResourceAccessService#getValue(Class)
	 */
	public Object getValue(Class keyClass) 
	{
		return delegateService.getValue(keyClass);
	}

	/**
	 * @see com.raltetro.quasar.client.core.dialogbase.services.ResourceAccessService#hasValue(String)
	 */
	public boolean hasValue(String key) 
	{
		return (delegateService.hasValue(key) );
	}
	
	/**
	 * @see com.raltetro.quasar.client.core.dialogbase.services.ResourceAccessService#hasValue(Class)
	 */
	public boolean hasValue(Class keyClass) 
	{
		return (delegateService.hasValue(keyClass) );
	}

	
	/**
	 * @see com.raltetro.quasar.client.core.dialogbase.services.ResourceAccessService#getStringValue(String key)
	 */
	public String getStringValue(String key) {
		return delegateService.getStringValue(key);
	}

	/**
	 * Short-cut method to access the DialogPropertyService 
	 * 
	 * @return DialogPropertyService
	 */
	private DialogPropertyService getDialogPropertyService()
	{
	    DialogControl dialogControl = getDialogControl();
	    // The service is looked up again on each call and is not cached.
	    return (DialogPropertyService)dialogControl.findServiceInHierarchy(DialogPropertyService.class);
	}

	
	/**
	 * Short-cut method to access the ConfigProviderService
	 * 
	 * @return ConfigProviderService
	 */
	private ConfigProviderService getConfigProviderService()
	{
		DialogControl dialogControl = getDialogControl();

		// Only used during init as the fallback source for the LocaleConfiguration.
		return (ConfigProviderService) dialogControl.findServiceInHierarchy(ConfigProviderService.class);		
		
	}

	
	/**
	 * Method that returns true if there is a parent dialog which also defines a ResourceAccessService 
	 * 
	 * @return boolean
	 */
	private boolean hasParentResourceAccessService()
	{
		DialogControl dialogControl = getDialogControl();

		// Only the parent hierarchy is checked, so the instance registered in init is not counted;
		// if it were, getParentResource would call back into this same lookup.
		return (dialogControl.hasServiceInParentHierarchy(ResourceAccessService.class) );
	}
	
	/**
	 * Method that returns the ResourceAccessService instance in the parent Hierarchy 
	 * 
	 * @return ResourceAccessService
	 */
	private ResourceAccessService getParentResourceAccessService()
	{
		DialogControl dialogControl = getDialogControl();

		// Returns the nearest ResourceAccessService above this dialog; getParentResource calls
		// this only after hasParentResourceAccessService returned true.
		return (ResourceAccessService) dialogControl.findServiceInParentHierarchy(ResourceAccessService.class);
	}
	

}
