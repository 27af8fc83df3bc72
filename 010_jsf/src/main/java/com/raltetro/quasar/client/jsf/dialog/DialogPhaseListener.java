package com.raltetro.quasar.client.jsf.dialog;

import com.raltetro.quasar.client.jsf.dialog.services.BrowserWindowManagerService;

import java.io.IOException;

import javax.faces.FacesException;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

/**
 * Post-redirect-get: when an action has put another page into the browser
 * window (a dialog was opened, closed or reactivated), the browser is
 * redirected to that page instead of rendering the old view.
 */
public class DialogPhaseListener implements PhaseListener {

	private static final long serialVersionUID = 1L;

	public void beforePhase(PhaseEvent event) {
		if (RequestParameterManager.isBypassRequest()) {
			return;
		}
		BrowserWindowManagerService service = (BrowserWindowManagerService) RootServiceProvider.getServiceProvider()
				.getService(BrowserWindowManagerService.class);
		BrowserWindow window = service.getCurrentBrowserWindow();
		if (window.hasCurrentPage()
				&& window.getVisualRepresentation() != RequestParameterManager.getRestoredVisualRepresentation()) {
			FacesContext context = event.getFacesContext();
			ExternalContext ec = context.getExternalContext();
			try {
				ec.redirect(ec.encodeActionURL(window.buildActionURL(ec.getRequestContextPath())));
			} catch (IOException e) {
				throw new FacesException(e.getMessage(), e);
			}
			context.responseComplete();
		}
	}

	public void afterPhase(PhaseEvent event) {
	}

	public PhaseId getPhaseId() {
		return PhaseId.RENDER_RESPONSE;
	}
}
