package com.raltetro.quasar.client.jsf.dialog;

import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.faces.component.UIComponent;
import javax.faces.context.ResponseWriter;

/**
 * The page of one dialog instance as it is shown in a BrowserWindow. It knows
 * the view id of the page and builds the URL and the hidden form fields that
 * lead a request back to this dialog instance. Equality is identity.
 */
public class VisualRepresentation {

	/**
	 * Notified when the representation becomes or stops being the current page
	 * of a browser window.
	 */
	public interface VisualRepresentationListener {

		public void visualRepresentationEntered();

		public void visualRepresentationLeft();
	}

	private DialogInstanceId dialogInstanceId;

	/**
	 * The JSF view id of the page, e.g. "/StartDialog.jsp".
	 */
	private String viewId;

	/**
	 * Additional request parameters of the page URL, so a bookmark can
	 * recreate the dialog.
	 */
	private Properties bookmarks = new Properties();

	private List listeners = new ArrayList();

	/**
	 * @param dialogInstanceId
	 *            the dialog instance shown by this page
	 * @param viewId
	 *            the JSF view id of the page
	 */
	public VisualRepresentation(DialogInstanceId dialogInstanceId, String viewId) {
		ArgumentChecker.checkNotNull(dialogInstanceId, "dialogInstanceId");
		ArgumentChecker.checkNotNull(viewId, "viewId");
		this.dialogInstanceId = dialogInstanceId;
		this.viewId = viewId;
	}

	public DialogInstanceId getDialogInstanceId() {
		return dialogInstanceId;
	}

	public void setBookmarks(Properties bookmarks) {
		this.bookmarks = bookmarks == null ? new Properties() : bookmarks;
	}

	public void addVisualRepresentationListener(VisualRepresentationListener listener) {
		listeners.add(listener);
	}

	public void addedAt(BrowserWindow browserWindow) {
		Logger.log(LoggingLevel.DEBUG, this + " added at " + browserWindow);
	}

	public void removedAt(BrowserWindow browserWindow) {
		Logger.log(LoggingLevel.DEBUG, this + " removed at " + browserWindow);
	}

	public void pageEnteredAt(BrowserWindow browserWindow) {
		Iterator it = new ArrayList(listeners).iterator();
		while (it.hasNext()) {
			((VisualRepresentationListener) it.next()).visualRepresentationEntered();
		}
	}

	public void pageLeftAt(BrowserWindow browserWindow) {
		Iterator it = new ArrayList(listeners).iterator();
		while (it.hasNext()) {
			((VisualRepresentationListener) it.next()).visualRepresentationLeft();
		}
	}

	/**
	 * Builds the URL of this page: context path, view id with the faces
	 * suffix, the dialog parameters and the bookmarks, e.g.
	 * "/ctx/StartDialog.jsf?dialogId=StartDialog&amp;instanceId=4".
	 */
	public String buildActionURL(String requestContextPath) {
		String path = viewId.endsWith(".jsp") ? viewId.substring(0, viewId.length() - 4) + ".jsf" : viewId;
		StringBuffer url = new StringBuffer(requestContextPath).append(path);
		url.append('?').append(VisualRepresentationId.DIALOGID_REQUEST_PARAMETER_NAME).append('=')
				.append(encode(dialogInstanceId.getDialogId()));
		url.append('&').append(VisualRepresentationId.INSTANCEID_REQUEST_PARAMETER_NAME).append('=')
				.append(encode(dialogInstanceId.getInstanceId()));
		Iterator it = bookmarks.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			url.append('&').append(encode((String) entry.getKey())).append('=').append(encode((String) entry.getValue()));
		}
		return url.toString();
	}

	/**
	 * @return the view id tagged with the dialog instance, so the view state
	 *         of each dialog instance is kept apart
	 */
	public String buildIdFromPostParameters() {
		return viewId + "?" + dialogInstanceId.getDialogId() + "&" + dialogInstanceId.getInstanceId();
	}

	/**
	 * Writes hidden fields for the dialog id, the instance id and every post
	 * parameter of the current request into the given form.
	 */
	public void writePostParameters(UIComponent component, ResponseWriter writer) throws IOException {
		writeHiddenField(component, writer, VisualRepresentationId.DIALOGID_REQUEST_PARAMETER_NAME,
				dialogInstanceId.getDialogId());
		writeHiddenField(component, writer, VisualRepresentationId.INSTANCEID_REQUEST_PARAMETER_NAME,
				dialogInstanceId.getInstanceId());
		Iterator it = RequestParameterManager.getPostParameters().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			writeHiddenField(component, writer, (String) entry.getKey(), (String) entry.getValue());
		}
	}

	private static void writeHiddenField(UIComponent component, ResponseWriter writer, String name, String value)
			throws IOException {
		writer.startElement("input", component);
		writer.writeAttribute("type", "hidden", null);
		writer.writeAttribute("name", name, null);
		writer.writeAttribute("value", value, null);
		writer.endElement("input");
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public String toString() {
		return "VisualRepresentation " + viewId + " of " + dialogInstanceId;
	}
}
