package com.raltetro.quasar.client.jsf.dialog;

import com.raltetro.quasar.client.core.common.services.ServiceProvider;
import com.raltetro.quasar.client.core.common.util.Assertion;

/**
 * Gives access to the ServiceProvider of the current session. The provider is
 * stored in the HttpSession when the Quasar session is created.
 */
public class RootServiceProvider {

	/**
	 * The HttpSession attribute holding the ServiceProvider.
	 */
	private static final String SERVICE_PROVIDER_SESSION_KEY = "__ServiceProviderSessionKey";

	/**
	 * @return the ServiceProvider of the session the current request belongs to
	 */
	public static ServiceProvider getServiceProvider() {
		ServiceProvider serviceProvider = (ServiceProvider) FacesContextProvider.getCurrentFacesContext()
				.getExternalContext().getSessionMap().get(SERVICE_PROVIDER_SESSION_KEY);
		Assertion.checkNotNull(serviceProvider, "ServiceProvider of the session");
		return serviceProvider;
	}
}
