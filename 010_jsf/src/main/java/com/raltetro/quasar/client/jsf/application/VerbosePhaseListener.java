/*
 * Writes a DEBUG log line at the start and end of every JSF lifecycle phase, naming the phase.
 */
package com.raltetro.quasar.client.jsf.application;

import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;

import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

public class VerbosePhaseListener implements PhaseListener {

	private static final long serialVersionUID = 1L;

	public void afterPhase(PhaseEvent phaseEvent) {
		final String message = "Ende JSF LC-Phase: "
				+ phaseEvent.getPhaseId();
		Logger.log(LoggingLevel.DEBUG, message);
	}

	public void beforePhase(PhaseEvent phaseEvent) {
		final String message = "Start JSF LC-Phase: "
				+ phaseEvent.getPhaseId();
		Logger.log(LoggingLevel.DEBUG, message);
	}

	/**
	 * ANY_PHASE makes JSF call both methods around each of the lifecycle phases.
	 */
	public PhaseId getPhaseId() {
		return PhaseId.ANY_PHASE;
	}

}
