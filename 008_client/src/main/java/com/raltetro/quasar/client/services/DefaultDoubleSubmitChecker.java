/*
 * Tracks one sequence number per dialog instance in an in-memory map so that requests carrying an
 * outdated number can be recognised. getSequenceNumber hands out the current number and creates 1
 * on first use, incrementSequenceNumber raises it, and isSequenceNumberValid accepts a request
 * number at least equal to the stored one. Every public method first asks the DialogManager
 * whether the dialog exists, and logs an error and fails an assertion if it does not.
 */
package com.raltetro.quasar.client.services;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.architecture.dialogmanagement.DialogManager;
import com.raltetro.quasar.client.components.logging.Logger;
import com.raltetro.quasar.client.components.logging.LoggerFactory;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.util.Assertion;

import java.util.HashMap;
import java.util.Map;

public class DefaultDoubleSubmitChecker implements DoubleSubmitChecker {

    /**
     * Map which keeps track of the sequence-numbers of all
     * dialog-instances that are in the dialog-environment.
     */
    private Map sequenceMap;

    private DialogManager dialogManager;

    private static final Logger logger = LoggerFactory.getLogger( DefaultDoubleSubmitChecker.class);

    public DefaultDoubleSubmitChecker(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
        sequenceMap = new HashMap();
    }
    
    public boolean isSequenceNumberValid(DialogInstanceId diid, Integer requestSeqNbr) {
        if(!dialogManager.hasDialog(diid)){
            logger.log( LoggingLevel.ERROR, "Attempted to retrieve sequence-number for non-existant dialoginstance: "+diid);
            Assertion.fail("DialogInstanceId must be valid to get sequence-number");
        }

        // An entry for the dialog must already exist, set by getSequenceNumber or
        // incrementSequenceNumber, before this comparison can run.
        Integer currentSeqNo = (Integer)sequenceMap.get(diid);
        // Example: with 3 stored, a request carrying 2 is rejected while 3 or 4 pass, so after an
        // increment any form rendered with the earlier number fails the check.
        return requestSeqNbr.intValue() >= currentSeqNo.intValue();
    }

    public Integer getSequenceNumber(DialogInstanceId diid) {
        if(!dialogManager.hasDialog(diid)){
            logger.log( LoggingLevel.ERROR, "Attempted to retrieve sequence-number for non-existant dialoginstance: "+diid);
            Assertion.fail("DialogInstanceId must be valid to get sequence-number");
        }

        Integer seqNo = (Integer)sequenceMap.get(diid);
        if(seqNo == null){
            seqNo = new Integer(1);
            setSequenceNumber(diid, seqNo);

        }
        return seqNo;
    }

    public void incrementSequenceNumber(DialogInstanceId diid) {
        if(!dialogManager.hasDialog(diid)){
            logger.log( LoggingLevel.ERROR, "Attempted to increment sequence-number for non-existant dialoginstance: "+diid);
            Assertion.fail("DialogInstanceId must be valid to increment sequence-number");
        }

        Integer seqNo = (Integer)sequenceMap.get(diid);
        if(seqNo == null){
            // A dialog with no entry yet starts at 1, the same value getSequenceNumber would
            // assign, rather than at 2.
            seqNo = new Integer(1);
        }else{
            seqNo = new Integer(seqNo.intValue() + 1);
        }
        setSequenceNumber(diid, seqNo);
    }

    protected void setSequenceNumber(DialogInstanceId diid, Integer requestSeqNbr) {
        sequenceMap.put(diid, requestSeqNbr);
    }

    protected void removeSequenceNumberInformation(DialogInstanceId diid){
        // After removal, the next getSequenceNumber call for the dialog starts again at 1.
        sequenceMap.remove(diid);
    }
}
