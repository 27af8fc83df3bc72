package com.raltetro.quasar.client.jsf.dialog;

/**
 * Callback used by implementations of the {@link DialogParameterHandler}
 * interface to either perform a redirect or to prevent the call of the
 * remaining filter chain.
 */
public interface DialogParameterHandlerCallback {

	/**
	 * If this method is called the client will possibly receive a redirect.
	 * @return a Boolean indicating if the filter has finished the response.
	 */
	public boolean performRedirect();
	

	/**
	 * Prevents the chain to apply after calling the filter. This is to be
	 * reached when the response of the filter is already complete.
	 * @return a Boolean indicating if the filter has finished the response.
	 */
	public boolean performBypass();
}
