package com.raltetro.quasar.client.jsf.dialog;

import com.raltetro.quasar.client.core.common.util.Assertion;

import javax.faces.context.FacesContext;

/**
 * Provides access to the current FacesContext.
 */
public class FacesContextProvider {

	/**
	 * When a JSF phase is active, a FacesContext is available.
	 * 
	 * @return an indicator, if a FacesContext is currently active.
	 */
	public static boolean hasFacesContext() {
		// True only while a JSF request is being processed on this thread.
		if (FacesContext.getCurrentInstance() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return the current FacesContext.
	 */
	public static FacesContext getCurrentFacesContext() {
		FacesContext context = FacesContext.getCurrentInstance();
		// Fails outside a JSF phase; callers that may run there should check hasFacesContext
		// first.
		Assertion.checkNotNull(context, "Needs running faces-context");
		return context;
	}
}
