package com.raltetro.quasar.client.architecture.dialogenvironment.jsf;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;

import javax.servlet.ServletRequest;

/**
 * This interface allows clients to implement custom UnknownRequestHandlers. Such a handler is
 * called for requests that carry no known dialog-instance id.
 * Outcome of an {@link UnknownRequestHandler} must be a {@link UnknownRequestHandlerResult}. That result
 * interface contains methods to influence the anticipated way the request is going to be (re-)processed
 * by the underlying JSF instance.
 */
public interface UnknownRequestHandler
{
   /**
    * This method will be invoked in case a request has been received for which either the
    * {@link DialogID} has appeared to be wrong (unexpected, tampered with, e.g.) or there was no
    * explicit {@link DialogID} present.
    * 
    * @param sessionID the SessionID
    * @param servletRequest the {@link ServletRequest} instance
    * @param dialogEnv reference to the dialog-environment instance
    * 
    * @return an instance of UnknownRequestHandlerResult
    */
   UnknownRequestHandlerResult handleRequestWithoutDiid(
      SessionId sessionID, ServletRequest servletRequest, DialogEnvironment dialogEnv
   );
}
