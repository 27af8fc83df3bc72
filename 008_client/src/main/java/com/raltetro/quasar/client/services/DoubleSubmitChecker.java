/*
 * Service that keeps per-dialog sequence numbers: it reads the current one, advances it, and
 * checks a request's number against it.
 */
package com.raltetro.quasar.client.services;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.components.services.Service;

public interface DoubleSubmitChecker extends Service{

    public boolean isSequenceNumberValid(DialogInstanceId diid, Integer requestSeqNbr);
    
    public void incrementSequenceNumber(DialogInstanceId diid);

    public Integer getSequenceNumber(DialogInstanceId diid);

}
