package com.raltetro.quasar.client.jsf.dialog;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the dialog related state of the current request. The state is kept in
 * request attributes; it is set by the DialogContextService when the request
 * starts. A request without that state counts as a bypass request.
 */
public class RequestParameterManager {

	private static final String PREFIX = RequestParameterManager.class.getName();
	private static final String BYPASS_KEY = PREFIX + ".bypass";
	private static final String POST_KEY = PREFIX + ".post";
	private static final String AJAX_KEY = PREFIX + ".ajax";
	private static final String POST_PARAMETERS_KEY = PREFIX + ".postParameters";
	private static final String RESTORED_KEY = PREFIX + ".restoredVisualRepresentation";

	/**
	 * The parameters written as hidden fields into every form of the
	 * response, in the order they were put.
	 */
	public static class PostParameters {

		private Map parameters = new LinkedHashMap();

		public void putPostParameter(String name, String value) {
			parameters.put(name, value);
		}

		/**
		 * @return an iterator over the Map.Entry objects (name, value)
		 */
		public Iterator iterator() {
			return parameters.entrySet().iterator();
		}
	}

	private static Map getRequestMap() {
		return FacesContextProvider.getCurrentFacesContext().getExternalContext().getRequestMap();
	}

	private static boolean isSet(String key) {
		return Boolean.TRUE.equals(getRequestMap().get(key));
	}

	/**
	 * @return true, if the request is processed as plain JSF request without a
	 *         dialog context
	 */
	public static boolean isBypassRequest() {
		Map requestMap = getRequestMap();
		return !requestMap.containsKey(BYPASS_KEY) || Boolean.TRUE.equals(requestMap.get(BYPASS_KEY));
	}

	public static void setBypassRequest(boolean bypass) {
		getRequestMap().put(BYPASS_KEY, Boolean.valueOf(bypass));
	}

	public static boolean isPostRequest() {
		return isSet(POST_KEY);
	}

	public static void setPostRequest(boolean post) {
		getRequestMap().put(POST_KEY, Boolean.valueOf(post));
	}

	public static boolean isAjaxRequest() {
		return isSet(AJAX_KEY);
	}

	public static void setAjaxRequest(boolean ajax) {
		getRequestMap().put(AJAX_KEY, Boolean.valueOf(ajax));
	}

	/**
	 * @return the post parameters of the response to the current request
	 */
	public static PostParameters getPostParameters() {
		Map requestMap = getRequestMap();
		PostParameters postParameters = (PostParameters) requestMap.get(POST_PARAMETERS_KEY);
		if (postParameters == null) {
			postParameters = new PostParameters();
			requestMap.put(POST_PARAMETERS_KEY, postParameters);
		}
		return postParameters;
	}

	/**
	 * @return the page the dialog context of this request was restored to
	 */
	public static VisualRepresentation getRestoredVisualRepresentation() {
		return (VisualRepresentation) getRequestMap().get(RESTORED_KEY);
	}

	public static void setRestoredVisualRepresentation(VisualRepresentation visRep) {
		getRequestMap().put(RESTORED_KEY, visRep);
	}
}
