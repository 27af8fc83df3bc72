package com.raltetro.quasar.client.jsf.binding.services;

import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.jsf.binding.KeywordResolver;

/**
 * Service interface for the binding of descriptors. A service of this type only
 * holds an instance of a {@link KeywordResolver}.
 */
public interface KeywordResolverService extends Service {

	/**
	 * Returns the stored KeywordResolver.
	 * 
	 * @return a valid instance
	 */
	public KeywordResolver getKeywordResolver();
}
