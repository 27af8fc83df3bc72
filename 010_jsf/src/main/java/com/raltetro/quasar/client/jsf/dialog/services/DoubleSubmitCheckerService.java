package com.raltetro.quasar.client.jsf.dialog.services;

import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;

/**
 * Per-dialog sequence numbers that tell whether a number submitted with a form
 * is still current.
 */
public interface DoubleSubmitCheckerService extends Service {

	public boolean isSequenceNumberValid(DialogInstanceId dialogInstanceId, Integer sequenceNumber);

	public void incrementSequenceNumber(DialogInstanceId dialogInstanceId);

	/**
	 * @return the current sequence number of the dialog instance, never null
	 */
	public Integer getSequenceNumber(DialogInstanceId dialogInstanceId);
}
