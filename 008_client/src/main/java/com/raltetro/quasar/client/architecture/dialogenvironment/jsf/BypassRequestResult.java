package com.raltetro.quasar.client.architecture.dialogenvironment.jsf;

/**
 * Indicates that the {@link javax.servlet.ServletRequest ServletRequest} should be handled by
 * the original FilterChain.
 */
public class BypassRequestResult implements UnknownRequestHandlerResult
{
	/**
	 * @see com.raltetro.quasar.client.architecture.dialogenvironment.jsf.UnknownRequestHandlerResult#getRequestType()
	 */
	public short getRequestType()
	{
		return REQUESTTYPE_QWCA_BYPASS;
	}
}
