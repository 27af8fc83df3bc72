/*
 * Traces the JSF request lifecycle by writing one DEBUG log line when each phase starts and one
 * when it ends, each naming the phase by its PhaseId.
 */
package com.raltetro.quasar.client.architecture.extfaces.lifecycle;

import com.raltetro.quasar.client.components.logging.Logger;
import com.raltetro.quasar.client.components.logging.LoggerFactory;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;

import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

public class VerbosePhaseListener implements PhaseListener {
    
    private static final Logger logger = LoggerFactory.getLogger( VerbosePhaseListener.class );

	private static final long serialVersionUID = 1L;

	public void afterPhase(PhaseEvent event) {
        String message = "Ende JSF LC-Phase: "+event.getPhaseId();
        logger.log(LoggingLevel.DEBUG, message);
    }

    public void beforePhase(PhaseEvent event) {
        String message = "Start JSF LC-Phase: "+event.getPhaseId();
        logger.log(LoggingLevel.DEBUG, message);
    }

    /**
     * ANY_PHASE makes JSF call beforePhase and afterPhase around every lifecycle phase rather than
     * around a single one.
     */
    public PhaseId getPhaseId() {
        return PhaseId.ANY_PHASE;
    }
}
