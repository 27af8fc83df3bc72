package com.raltetro.quasar.client.architecture.dialogenvironment.jsf;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;

import javax.servlet.ServletRequest;

/**
 * SequenceNumberServletFilter creates implementations through a public no-argument constructor.
 * The class is named in the configuration under this interface's fully qualified name.
 */
public interface InvalidSequenceNumberHandler {
	/**
	 * The implementation of handleRequestWithInvalidSequenceNumber() must "react" on a request 
	 * that does not carry a valid sequence number, e.g. a request that was issued twice. 
	 * 
	 * Such requests may be issued by pressing a submit-button twice. This will result in firing
	 * an action twice!
	 * 
	 * @return the DialogInstanceId of the dialog to change to instead
	 */
	public DialogInstanceId handleRequestWithInvalidSequenceNumber(ServletRequest request,
			DialogEnvironment dialogEnvironment, DialogInstanceId diid);
}
