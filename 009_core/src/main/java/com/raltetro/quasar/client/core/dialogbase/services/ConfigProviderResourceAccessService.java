package com.raltetro.quasar.client.core.dialogbase.services;

import com.raltetro.quasar.client.core.common.config.ConfigProvider;
import com.raltetro.quasar.client.core.dialogbase.config.LocaleConfiguration;
import com.raltetro.quasar.client.core.dialogbase.config.ResourceBundleConfiguration;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The ConfigProviderResourceAccessService returns resources from a ConfigProvider for the ResourceAccessService.
 */
public class ConfigProviderResourceAccessService extends AbstractResourceAccessService implements ResourceAccessService
{
	private final ConfigProvider configProvider;
  /**
   * A shared zero-length array, so a missing ResourceBundleConfiguration yields no bundles rather
   * than null. Lookups then fall through to getParentResource.
   */
  private static final ResourceBundle[] EMPTY_RESOURCE_BUNDLES = new ResourceBundle[0];
	
	public ConfigProviderResourceAccessService(ConfigProvider configProvider) {
		if (configProvider == null)
			throw new IllegalArgumentException("The ConfigProvider given must not be null.");
		this.configProvider = configProvider;
	}

	/**
	 * The Locale is read from the ConfigProvider on every call, so a changed LocaleConfiguration
	 * applies to the next lookup. Without one, every default-locale lookup fails with
	 * IllegalStateException.
	 */
	protected Locale getDefaultLocale() {
		LocaleConfiguration localeCfg = (LocaleConfiguration)configProvider.getValue(
          LocaleConfiguration.class);
		if (localeCfg == null)
			throw new IllegalStateException("No LocaleConfiguration was defined to get current Locale from. Define a LocaleConfiguration first!");
		
		return localeCfg.getLocale();
	}

	/**
	 * There is no parent, so a key missing from all bundles resolves to null and hasValue answers
	 * false.
	 */
	protected Object getParentResource(String resKey, Locale loc) {
		return null;
	}

	protected ResourceBundle[] getResourceBundles(Locale loc) {
    ResourceBundleConfiguration rbCfg = (ResourceBundleConfiguration)
    configProvider.getValue(ResourceBundleConfiguration.class);
    if (rbCfg == null)
      return EMPTY_RESOURCE_BUNDLES;
			
		return rbCfg.getResourceBundles(loc);
	}
	
}
