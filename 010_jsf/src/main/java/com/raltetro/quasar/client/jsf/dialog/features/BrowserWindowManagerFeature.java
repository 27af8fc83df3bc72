/*
 * Serves as the session's root dialog feature: init registers this one object under four service
 * types, and dispose unregisters the same four. restoreDialogContext runs for each request: it
 * records the POST, Ajax and bypass flags in the request, lets the single browser window decide
 * which page the request belongs to, and answers the window's callbacks by redirecting, creating a
 * dialog or delegating to the configured parameter handler. Sequence numbers are kept per dialog
 * instance in a map guarded by this object's lock. Post-parameter output is forwarded to the
 * browser window.
 */
package com.raltetro.quasar.client.jsf.dialog.features;

import com.raltetro.quasar.client.core.application.Application;
import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialogbase.services.DialogCreationService;
import com.raltetro.quasar.client.jsf.dialog.BrowserWindow;
import com.raltetro.quasar.client.jsf.dialog.BrowserWindowCallBack;
import com.raltetro.quasar.client.jsf.dialog.DefaultDialogParameterHandler;
import com.raltetro.quasar.client.jsf.dialog.DialogParameterHandler;
import com.raltetro.quasar.client.jsf.dialog.DialogParameterHandlerCallback;
import com.raltetro.quasar.client.jsf.dialog.FacesContextProvider;
import com.raltetro.quasar.client.jsf.dialog.RequestParameterManager;
import com.raltetro.quasar.client.jsf.dialog.services.BrowserWindowManagerService;
import com.raltetro.quasar.client.jsf.dialog.services.DialogContextService;
import com.raltetro.quasar.client.jsf.dialog.services.DoubleSubmitCheckerService;
import com.raltetro.quasar.client.jsf.dialog.services.ResponseParameterService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.ResponseWriter;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Root dialog feature of a JSF session. It keeps the browser window of the
 * session and offers the services the dialog servlet filter, the resolvers and
 * the form renderer use: the browser window, the restoring of the dialog
 * context of a request, the sequence numbers against double submits and the
 * post parameters of the response.
 */
public class BrowserWindowManagerFeature extends AbstractFeature implements BrowserWindowManagerService,
		DialogContextService, DoubleSubmitCheckerService, ResponseParameterService {

	/**
	 * The one browser window of the session.
	 */
	private BrowserWindow browserWindow = new BrowserWindow("main");

	/**
	 * Sequence numbers by dialog instance id.
	 */
	private Map sequenceMap = new HashMap();

	/**
	 * Created lazily by getDialogParameterHandler on first use and kept from then on.
	 */
	private DialogParameterHandler dialogParameterHandler;

	protected void init() {
		getDialogControl().registerService(BrowserWindowManagerService.class, this);
		getDialogControl().registerService(DialogContextService.class, this);
		getDialogControl().registerService(DoubleSubmitCheckerService.class, this);
		getDialogControl().registerService(ResponseParameterService.class, this);
	}

	protected void dispose() throws DisposeException {
		getDialogControl().unregisterService(BrowserWindowManagerService.class, this);
		getDialogControl().unregisterService(DialogContextService.class, this);
		getDialogControl().unregisterService(DoubleSubmitCheckerService.class, this);
		getDialogControl().unregisterService(ResponseParameterService.class, this);
	}

	//
	// BrowserWindowManagerService
	//

	public BrowserWindow getCurrentBrowserWindow() {
		return browserWindow;
	}

	//
	// DialogContextService
	//

	public boolean restoreDialogContext(final HttpServletRequest request, final ServletResponse response)
			throws IOException {
		final DialogParameterHandler handler = getDialogParameterHandler();
		RequestParameterManager.setPostRequest("POST".equalsIgnoreCase(request.getMethod()));
		RequestParameterManager.setAjaxRequest(handler.checkIsAjaxRequest(request, response));
		// A request reaching this point counts as a dialog request unless a callback later calls
		// performBypass; RequestParameterManager treats a missing flag as bypass, so this explicit
		// false is needed.
		RequestParameterManager.setBypassRequest(false);

		final DialogParameterHandlerCallback handlerCallback = new DialogParameterHandlerCallback() {
			public boolean performRedirect() {
				// Without a current page there is no URL to redirect to, so the request is passed
				// through as plain JSF instead.
				if (!browserWindow.hasCurrentPage()) {
					return performBypass();
				}
				return redirect(response, browserWindow.buildActionURL(request.getContextPath()));
			}

			public boolean performBypass() {
				RequestParameterManager.setBypassRequest(true);
				// Returning false tells the caller that the response is not complete, so normal
				// processing continues.
				return false;
			}
		};

		boolean responseComplete;
		// Holding the window's lock serializes this page-choosing step among requests of the
		// session that restore their context here.
		synchronized (browserWindow) {
			responseComplete = browserWindow.determineVisualRepresentation(request, new BrowserWindowCallBack() {
				public boolean performRedirectToCurrent() {
					return redirect(response, browserWindow.buildActionURL(request.getContextPath()));
				}

				public boolean performRedirectToUrl(String redirectUrl) {
					return redirect(response, redirectUrl);
				}

				public boolean performRedirectToDialog(String dialogToRedirect, Object info) {
					DialogCreationService creationService = (DialogCreationService) getDialogControl()
							.findServiceInHierarchy(DialogCreationService.class);
					// The dialog is created first, and the redirect then targets whatever page the
					// window holds as current afterwards.
					creationService.createDialog(dialogToRedirect, info);
					return performRedirectToCurrent();
				}

				public boolean handleNoVisualRepresentationAssigned() {
					return handler.handleMissingDialogParameters(request, response, getDialogControl(),
							handlerCallback);
				}

				public boolean handleInvalidSequenceNumber(DialogInstanceId dialogInstanceId, String url) {
					return handler.handleInvalidSequenceNumber(request, response, getDialogControl(),
							dialogInstanceId, url, handlerCallback);
				}
			});
		}
		// The restored page is stored only when no redirect was sent and the request was not
		// switched to bypass; DialogPhaseListener compares it with the window's page at render
		// time to decide whether to redirect.
		if (!responseComplete && !RequestParameterManager.isBypassRequest()) {
			RequestParameterManager.setRestoredVisualRepresentation(browserWindow.getVisualRepresentation());
		}
		return responseComplete;
	}

	/**
	 * Sends a redirect to the given URL.
	 * 
	 * @return true, the response is complete
	 */
	protected boolean redirect(ServletResponse response, String url) {
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		try {
			// encodeRedirectURL lets the container add the session id when the client does not use
			// cookies.
			httpResponse.sendRedirect(httpResponse.encodeRedirectURL(url));
		} catch (IOException e) {
			// The IOException becomes an unchecked exception that keeps its message but not its
			// cause.
			throw new IllegalStateException("Redirect to " + url + " failed: " + e.getMessage());
		}
		// Always true, so each callback that redirects reports a finished response.
		return true;
	}

	/**
	 * @return the handler configured under
	 *         {@link DialogParameterHandler#DIALOG_PARAMETER_HANDLER_CONFIG_KEY},
	 *         or a {@link DefaultDialogParameterHandler}
	 */
	protected synchronized DialogParameterHandler getDialogParameterHandler() {
		// The synchronized method keeps two concurrent first calls from creating two handlers.
		if (dialogParameterHandler == null) {
			Application application = (Application) FacesContextProvider.getCurrentFacesContext().getApplication();
			Object className = application.getConfigManager().getValue(
					DialogParameterHandler.DIALOG_PARAMETER_HANDLER_CONFIG_KEY);
			if (className == null) {
				dialogParameterHandler = new DefaultDialogParameterHandler();
			} else {
				try {
					// The class is loaded and initialized through the thread's context class
					// loader and built with its public no-argument constructor; any failure,
					// including a failing cast, becomes an IllegalStateException.
					dialogParameterHandler = (DialogParameterHandler) Class.forName(className.toString(), true,
							Thread.currentThread().getContextClassLoader()).newInstance();
				} catch (Exception e) {
					throw new IllegalStateException("Unable to create the DialogParameterHandler " + className + ": "
							+ e);
				}
			}
		}
		return dialogParameterHandler;
	}

	//
	// DoubleSubmitCheckerService
	//

	/**
	 * A number is valid when it is at least the stored one.
	 */
	public synchronized boolean isSequenceNumberValid(DialogInstanceId dialogInstanceId, Integer sequenceNumber) {
		// Example: with 3 stored, a form carrying 3 or 4 passes and one carrying 2 fails. For an
		// unknown instance this first stores 1.
		return sequenceNumber.intValue() >= getSequenceNumber(dialogInstanceId).intValue();
	}

	public synchronized void incrementSequenceNumber(DialogInstanceId dialogInstanceId) {
		// Reading through getSequenceNumber means the first increment for an unknown instance
		// stores 2; the lock keeps the read and write from interleaving with other calls on this
		// object.
		sequenceMap.put(dialogInstanceId, new Integer(getSequenceNumber(dialogInstanceId).intValue() + 1));
	}

	/**
	 * A dialog instance without a number starts at 1.
	 */
	public synchronized Integer getSequenceNumber(DialogInstanceId dialogInstanceId) {
		Integer sequenceNumber = (Integer) sequenceMap.get(dialogInstanceId);
		if (sequenceNumber == null) {
			sequenceNumber = new Integer(1);
			// The default is stored, so later comparisons and increments for this instance start
			// from 1.
			sequenceMap.put(dialogInstanceId, sequenceNumber);
		}
		return sequenceNumber;
	}

	//
	// ResponseParameterService
	//

	public String buildIdFromPostParameters() {
		// Delegates to the session's browser window.
		return browserWindow.buildIdFromPostParameters();
	}

	public void writePostParameters(UIComponent component, ResponseWriter writer) throws IOException {
		browserWindow.writePostParameters(component, writer);
	}
}
