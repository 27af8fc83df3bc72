package com.raltetro.quasar.client.jsf.dialog;

import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.common.services.ServiceProvider;
import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.jsf.dialog.services.DoubleSubmitCheckerService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.servlet.http.HttpServletRequest;

/**
 * The BrowserWindow represents the Http server side aspect of a browser window.
 * It keeps the VisualRepresentation currently shown in the window and the
 * history of previously shown ones.
 */
public class BrowserWindow {

	/**
	 * The predecessorMap holds for each VisualRepresentation the previously
	 * opened one.
	 */
	private HashMap predecessorMap = new HashMap();

	/**
	 * The current visible VisualRepresentation in the browser window
	 */
	private VisualRepresentation currentVisualRepresentation;
	/**
	 * The visRepInfos HashMap associates a VisualRepresentationInfo holding
	 * state information to a specific VisRep.
	 */
	private HashMap visRepInfos = new HashMap();

	/**
	 * The request parameter key used to store the sequence-number.
	 */
	private static final String SEQUENCE_NR_PARAMETER_KEY;

	static {
		// Gives SEQUENCE_NR_PARAMETER_KEY the value
		// "com.raltetro.quasar.client.jsf.dialog.BrowserWindow_currentPage". writePostParameters writes
		// it and handleDoubleSubmit reads it, so both sides always agree.
		SEQUENCE_NR_PARAMETER_KEY = BrowserWindow.class.getName() + "_currentPage";
	}

	/**
	 * The key of the unique browser identifier. The value is set by the server.
	 */
	private String browserWindowId;

	/**
	 * Creates a BrowserWindow.
	 * 
	 * @param browserWindowId
	 *            the configured id of main window
	 */
	public BrowserWindow(String browserWindowId) {
		// The id is also what toString reports.
		ArgumentChecker.checkNotNull(browserWindowId, "browser window id");

		// the unique id of the browser window
		this.browserWindowId = browserWindowId;
	}

	/**
	 * @return the identifier of this BrowserWindow.
	 */
	public String getBrowserWindowId() {
		return browserWindowId;
	}

	/**
	 * Shows a VisualRepresentation at this BrowserWindow. If the current
	 * VisualRepresentation is already displayed, the call is ignored. The
	 * VisualRepresentation which is displayed previously at the BrowserWindow
	 * (accessed via {@link #getVisualRepresentation()}) is hidden and the
	 * passed <code>visRep</code> is shown by this procedure. The hiding and
	 * showing is notified by the associated {@link VisualRepresentation#pageEnteredAt(BrowserWindow)} and
	 * {@link VisualRepresentation#pageLeftAt(BrowserWindow)} methods.
	 * 
	 * @param visRep
	 *            the VisualRepresentation to display
	 * @param modal
	 *            determines if the added VisualRepresentation should block other
	 *            visibility changes
	 */
	public void showVisualRepresentation(VisualRepresentation visRep, boolean modal) {
		// The modal flag is stored before the show attempt, so the modal check in
		// showRepresentation sees the new value. The flag stays set even if the show is refused.
		getVisualRepresentationInfo(visRep).setModal(modal);
		showRepresentation(visRep);
	}

	/**
	 * Shows a VisualRepresentation at this BrowserWindow. If the current
	 * VisualRepresentation is already displayed, the call is ignored. The
	 * VisualRepresentation which is displayed previously at the BrowserWindow
	 * (accessed via {@link #getVisualRepresentation()}) is hidden and the
	 * passed <code>visRep</code> is shown by this procedure. The hiding and
	 * showing is notified by the associated {@link VisualRepresentation#pageEnteredAt(BrowserWindow)} and
	 * {@link VisualRepresentation#pageLeftAt(BrowserWindow)} methods.
	 * 
	 * @param visRep
	 *            the VisualRepresentation to display
	 */
	public void showRepresentation(VisualRepresentation visRep) {
		ArgumentChecker.checkNotNull(visRep, "VisualRepresentation");

		VisualRepresentation currentRepresentation = getVisualRepresentation();

		// visRep is non-null here, so equals is safe to call while no representation is current
		// yet.
		if (visRep.equals(currentRepresentation)) {
			// dialog is already shown, nothing to do here
			return;
		} else if ((currentRepresentation != null)
				&& getVisualRepresentationInfo(currentRepresentation).isModal()
				&& (!getVisualRepresentationInfo(visRep).isModal())) {
			// a none modal dialog can not be opened when a modal dialog is
			// visible
			Logger.log("Currently visible dialog "
					+ currentRepresentation.getDialogInstanceId()
					+ " is modal and my not be replaced by the non modal dialog "
					+ visRep.getDialogInstanceId()
					+ "");
			// Refused: no predecessor is recorded, addedAt is not called and the current
			// representation stays.
			return;
		}

		// synchronize to avoid double addition
		synchronized (predecessorMap) {
			// The first representation shown gets a null predecessor, which ends the chain walked
			// by findPredecessor. Showing a representation again overwrites its earlier
			// predecessor.
			setPredecessor(visRep, currentRepresentation);
		}

		// notify the representation that it has been added
		visRep.addedAt(this);
		Logger.log(LoggingLevel.DEBUG, visRep + "\" installed at " + this + "");

		// make it visible
		setVisualRepresentation(visRep);
	}
	
	/**
	 * Indicates if a current VisualRepresentation is assigned to this BrowserWindow.
	 */
	public boolean hasCurrentPage() {
		if (getVisualRepresentation() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return The VisualRepresentation currently assigned to this BrowserWindow
	 */
	public VisualRepresentation getVisualRepresentation() {
		return currentVisualRepresentation;
	}
	
	/**
	 * Determines the actual VisualRepresentation and
	 * validates the current VisualRepresentation assigned to this Browser
	 * window. If necessary, callback methods are invoked.
	 * @param request
	 * @param callBack
	 */
	public boolean determineVisualRepresentation(HttpServletRequest request, BrowserWindowCallBack callBack) {
		
		// detect the current visual Representation
		VisualRepresentation currentVisRep = getVisualRepresentation();
		// A null result means the request identifies no representation of this window.
		VisualRepresentation requestedVisRep = VisualRepresentationId.identifyVisualRepresentation(request,	this);

		//Window is empty, no visual representation assigned 
		if (requestedVisRep == null) {
			return callBack.handleNoVisualRepresentationAssigned();
		} else if (requestedVisRep.equals(currentVisRep)) {
			// same representation requested again, only check for double submit
			return handleDoubleSubmit(request, callBack, requestedVisRep);
		} else if (currentVisRep != null && getVisualRepresentationInfo(currentVisRep).isModal()) {
			// modal dialogs can not be replaced by another dialog
			return callBack.performRedirectToCurrent();
		} else {
			// For a hidden representation the options are tried in this order: recreate, redirect
			// URL, replacing dialog, then nearest visible predecessor.
			VisualRepresentationInfo representationInfo = getVisualRepresentationInfo(requestedVisRep);
			if (representationInfo.isHidden()) {
				String redirectUrl = representationInfo.getRedirectUrl();
				if (representationInfo.isRecreateDialog()) {
					// Recreating redirects to a new instance of the same dialog id, with a null
					// context.
					return callBack.performRedirectToDialog(
							requestedVisRep.getDialogInstanceId().getDialogId(), null);
				} else if (redirectUrl != null) {
					return callBack.performRedirectToUrl(redirectUrl);
				} else if (representationInfo.getReplacingDialog() != null) {
					return callBack.performRedirectToDialog(
							representationInfo.getReplacingDialog(),
							representationInfo
									.getReplacingDialogContext());
				} else {
					VisualRepresentation predecessor = findPredecessor(requestedVisRep);
					if (predecessor != null) {
						// The predecessor becomes current before the redirect, so the redirect
						// lands on it.
						setVisualRepresentation(predecessor);
						return callBack.performRedirectToCurrent();
					}
					return callBack.handleNoVisualRepresentationAssigned();
				}
			}
			// Runs before switching, so a detected double submit leaves the current representation
			// unchanged.
			if (handleDoubleSubmit(request, callBack, requestedVisRep)) {
				return true;
			}
			setVisualRepresentation(requestedVisRep);
			// False lets the current JSF phase continue.
			return false;
		}
	}

	/**
	 * Checks the sequence number of a POST request to detect double submits.
	 * 
	 * @param request
	 *            the <code>HttpServletRequest</code> of the user agent.
	 * @param callBack
	 *            the callback informed about an invalid sequence number
	 * @param visRep
	 *            the requested VisualRepresentation
	 * @return true, if the double submit has been detected and handled, or false
	 */
	protected boolean handleDoubleSubmit(HttpServletRequest request, BrowserWindowCallBack callBack,
			VisualRepresentation visRep) {
		// Double submit check does only apply to JSF POST requests, and not to
		// Ajax requests.
		if (RequestParameterManager.isPostRequest()) {
			// Only non-Ajax POST requests carry a sequence number. GET and Ajax requests always
			// pass.
			if (!RequestParameterManager.isAjaxRequest()) {
				// For double-submit detection, we're checking ... 

				// 1. ... the sequence number in an additional input field.
				String seqNrParameter = request.getParameter(SEQUENCE_NR_PARAMETER_KEY);
				// A POST without the parameter is treated as an error rather than as a double
				// submit.
				if (seqNrParameter == null) {
					// POST-data must not be null
					throw new RuntimeException("Sequence number missing in request for dialog "
							+ visRep.getDialogInstanceId());
				}

				// A value that is not an integer fails here with NumberFormatException.
				Integer seqNr = new Integer(seqNrParameter);

				// 2. Compare the sequence number in the request with the number we have in the 
				// managing service. A sequence number can be used just once. 
				if (!checkSequenceNumber(visRep.getDialogInstanceId(), seqNr)) {

					// build the encoded action URL of the requested page
					FacesContext context = FacesContextProvider.getCurrentFacesContext();
					ExternalContext ec = context.getExternalContext();
					String url = ec.encodeActionURL(visRep.buildActionURL(ec.getRequestContextPath()));

					// double-submit detected!
					return callBack.handleInvalidSequenceNumber(visRep.getDialogInstanceId(), url);
				}
			}
		}
		return false;
	}
	
	protected boolean checkSequenceNumber(DialogInstanceId dialogInstanceId, Integer sequenceNumber) {

    	ServiceProvider serviceProvider = RootServiceProvider.getServiceProvider();
    	DoubleSubmitCheckerService checker = (DoubleSubmitCheckerService) serviceProvider.getService(DoubleSubmitCheckerService.class);

		boolean seqNbrValid = false;

		// make sure that we're synchronizing on this browser-window (this is
		// not the static class object !)
    	// avoids a risk that the same sequence number is used twice.
    	synchronized (this) {
			// Check and increment happen under one lock on this window. When two requests both
			// carry number 5, the first validates and moves on to 6, and the second fails.
			if (checker.isSequenceNumberValid(dialogInstanceId, sequenceNumber)) {
				// generate the next sequence number
				checker.incrementSequenceNumber(dialogInstanceId);
				seqNbrValid = true;
			}
		}
		return seqNbrValid;
	}
	
	
	/**
	 * Assigns a VisualRepresentation to the BrowserWindow. If the passed
	 * <code>newVisRep</code> is not the current one:
	 * <ol>
	 * <li>Notification of the old current
	 * <code>VisualRepresentation</code> with
	 * {@link VisualRepresentation#pageLeftAt(BrowserWindow)} that it is
	 * no longer current.
	 * <li>Notification of the new current
	 * <code>VisualRepresentation</code> with
	 * {@link VisualRepresentation#pageEnteredAt(BrowserWindow)}.
	 * </ol>
	 * 
	 */
	public void setVisualRepresentation(VisualRepresentation newVisRep) {
		
		// Null is rejected here, which also covers a null predecessor passed in by
		// hideVisualRepresentation.
		ArgumentChecker.checkNotNull(newVisRep, "newVisRep");
		
		VisualRepresentation oldVisRep = getVisualRepresentation();
		
		if (!newVisRep.equals(oldVisRep)) {

			if (oldVisRep != null) {
				// Leave is signalled before enter. The field is updated only after both callbacks,
				// so during them getVisualRepresentation still returns the old representation.
				oldVisRep.pageLeftAt(this);
				Logger.log(LoggingLevel.DEBUG,
						"\"" + oldVisRep + "\" left at " + this + "");
			}

			newVisRep.pageEnteredAt(this);
			Logger.log(LoggingLevel.DEBUG,
					"\"" + newVisRep + "\" entered at " + this + "");

			// register the VisRep
			currentVisualRepresentation = newVisRep;
		}
	}

	/**
	 * Hides a VisualRepresentation. If the given <code>visRep</code> is currently visible, the
	 * VisualRepresentation assigned as predecessor of this VisualRepresentation becomes
	 * visible. The <code>redirectUrl</code> allows to set another URL instead
	 * of the predecessor. With <code>recreate</code> a redirect is
	 * performed to same dialog.
	 */
	public void hideVisualRepresentation(VisualRepresentation visRep, boolean recreate,
			String redirectUrl, String replacingDialogId, Object context) {
		ArgumentChecker.checkNotNull(visRep, "VisualRepresentation");
		
		Logger.log(LoggingLevel.INFO, "Hide \"" + visRep + "\" at " + this + "");

		// requested page is currently visible
		if (visRep.equals(getVisualRepresentation())) {
			// Hiding the visible representation needs a non-hidden predecessor. A null one is
			// rejected by setVisualRepresentation before the info below is marked hidden.
			VisualRepresentation predecessor = findPredecessor(visRep);
			setVisualRepresentation(predecessor);
		}
		// These flags stay in place and are read by determineVisualRepresentation when the hidden
		// representation is requested again.
		VisualRepresentationInfo info = getVisualRepresentationInfo(visRep);
		info.setHidden(true);
		info.setRecreateDialog(recreate);
		info.setRedirectUrl(redirectUrl);
		info.setReplacingDialog(replacingDialogId);
		info.setReplacingDialogContext(context);
		// Called after any switch, so the predecessor has already been entered.
		visRep.removedAt(this);
	}

	/**
	 * Returns the state information for a visual representation related to the
	 * browser window.
	 * 
	 * @param visRep
	 *            the visual representation to provide additional information
	 *            for.
	 * @return a <code>VisualRepresentationInfo</code> containing the
	 *         additional state information
	 */
	protected synchronized VisualRepresentationInfo getVisualRepresentationInfo(VisualRepresentation visRep) {
		// Infos are created on first access and never removed. The method locks on this, the same
		// monitor used in checkSequenceNumber.
		VisualRepresentationInfo info = (VisualRepresentationInfo) visRepInfos.get(visRep);
		if (info == null) {
			info = new VisualRepresentationInfo();
			visRepInfos.put(visRep, info);
		}
		return info;
	}
	
	/**
	 * @see VisualRepresentation#buildActionURL(String)
	 */
	public String buildActionURL(String requestContextPath) {
		// Requires a current representation; see hasCurrentPage.
		return getVisualRepresentation().buildActionURL(requestContextPath);
	}

	
	/**
	 * Requires a current representation.
	 */
	public String buildIdFromPostParameters() {
		VisualRepresentation currentRepresentation = getVisualRepresentation();
		return currentRepresentation.buildIdFromPostParameters();
	}
	
	public void writePostParameters(UIComponent component, ResponseWriter writer) throws IOException {
		VisualRepresentation currentRepresentation = getVisualRepresentation();
		
		ServiceProvider sessionServiceProvider = RootServiceProvider.getServiceProvider();
		
    	DoubleSubmitCheckerService checker = (DoubleSubmitCheckerService) sessionServiceProvider.getService(DoubleSubmitCheckerService.class);
		// The number issued for the current dialog instance. The next POST must send it back for
		// checkSequenceNumber to accept it.
		Integer sequenceNumber = checker.getSequenceNumber(
				currentRepresentation.getDialogInstanceId());
		Assertion.checkNotNull(sequenceNumber, "Sequence-number must not be null");
		RequestParameterManager.getPostParameters().putPostParameter(SEQUENCE_NR_PARAMETER_KEY, sequenceNumber.toString());
		
		getVisualRepresentation().writePostParameters(component, writer);
	}

	public String toString() {
		return "Browser window with id " + browserWindowId;
	}
	
	public Set getRegisteredVisualRepresentations() {
		// The live key view of the history map. It holds every representation ever shown, hidden
		// ones included.
		return predecessorMap.keySet();
	}

	/**
	 * Finds the predecessor (the previous VisualRepresentation) in the
	 * predecessorMap. VisualRepresentations registered as predecessors can be
	 * hidden, therefore the next predecessor is returned in this case.
	 * 
	 * @param from
	 *            the VisualRepresentation to start searching for a predecessor.
	 * @return the VisualRepresentation before the passed VisualRepresentation
	 * 
	 */
	protected VisualRepresentation findPredecessor(VisualRepresentation from) {
		VisualRepresentation candidate = null;
		synchronized (predecessorMap) {
			// The start and every hidden node passed are recorded. A hidden cycle such as A to B
			// to A is then reported instead of looping forever.
			List visited = new ArrayList();
			visited.add(from);

			candidate = getPredecessor(from);
			// Stops at the first non-hidden predecessor, or at null when the chain runs out.
			while (candidate != null && getVisualRepresentationInfo(candidate).isHidden()) {
				visited.add(candidate);
				candidate = getPredecessor(candidate);
				// detect possible recursion
				if (visited.contains(candidate)) {
					throw new RuntimeException("Unable to find previous page: recusion in history of opend pages.");
				}
			}
		}
		Logger.log(LoggingLevel.INFO, "Previous non hidden page of >" + from
				+ "< is >" + candidate + "<");
		return candidate;
	}

	/**
	 * Registers a predecessor of a VisualRepresentation in the {@link #predecessorMap}.
	 * @param visRep the visRep to assign the predecessor
	 * @param predecessor the predecessor to add
	 */
	protected void setPredecessor(VisualRepresentation visRep, VisualRepresentation predecessor) {
		// Not synchronized itself; showRepresentation calls it while holding the predecessorMap
		// lock.
		predecessorMap.put(visRep, predecessor);
	}

	/**
	 * @return the previous visual representation assigned via {@link #setPredecessor}
	 */
	protected VisualRepresentation getPredecessor(VisualRepresentation visRep) {
		return (VisualRepresentation) predecessorMap.get(visRep);
	}
}
