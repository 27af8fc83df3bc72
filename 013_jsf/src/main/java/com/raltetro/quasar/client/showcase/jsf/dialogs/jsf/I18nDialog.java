/*
 * Switches the locale of the current JSF view root to German, English or French, logging the
 * locale before and after each change. The three setters hold no state of their own and act only
 * on the current request's FacesContext. init registers this object with bean resolvers under the
 * DATA and ACTION keywords.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.jsf;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.logging.Logger;
import com.raltetro.quasar.client.core.common.logging.LoggingLevel;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;

import java.util.Locale;

import javax.faces.context.FacesContext;

/**
 * This class represents the dialog for
 * switching the locale of the view.
 */
public class I18nDialog extends AbstractFeature
{
	/**
	 * Each setter reads the current locale, replaces it, then reads it back, so the log pair shows
	 * the switch, for example from en to de.
	 */
	public void setGerman()
	{
		FacesContext context = FacesContext.getCurrentInstance();
		Logger.log(LoggingLevel.INFO, "The local is: "+context.getViewRoot().getLocale());
		
		// getCurrentInstance yields the same per-request context as above, so the following log
		// line sees the locale just set.
		FacesContext.getCurrentInstance().getViewRoot().setLocale(Locale.GERMAN);

		Logger.log(LoggingLevel.INFO, "The local was set to: "+context.getViewRoot().getLocale());
	}
	
	public void setEnglish()
	{
	    FacesContext context = FacesContext.getCurrentInstance();
	    Logger.log(LoggingLevel.INFO, "The local is: "+context.getViewRoot().getLocale());
		    
		FacesContext.getCurrentInstance().getViewRoot().setLocale(Locale.ENGLISH);

		Logger.log(LoggingLevel.INFO, "The local was set to: "+context.getViewRoot().getLocale());
	}	

	public void setFrench()
	{
		FacesContext context = FacesContext.getCurrentInstance();
		Logger.log(LoggingLevel.INFO, "The local is: "+context.getViewRoot().getLocale());

		FacesContext.getCurrentInstance().getViewRoot().setLocale(Locale.FRENCH);

		Logger.log(LoggingLevel.INFO, "The local was set to: "+context.getViewRoot().getLocale());
	}

	/**
	 * Initializer for the I18nDialog class
	 */
	public void init()
	{
		// register the dialog for DATA and ACTION binding
		KeywordResolverFeature keywordResolverFeature = (KeywordResolverFeature)getDialogControl().requireFeature(KeywordResolverFeature.class);
		// Both keywords resolve to this same instance.
		keywordResolverFeature.registerKeywordResolver("DATA", new BeanResolver("DATA", this));
		keywordResolverFeature.registerKeywordResolver("ACTION", new BeanResolver("ACTION", this));
	}

	/**
	 * The dialog keeps no fields, so there is nothing to release.
	 */
	public void dispose() throws DisposeException
	{
	}
}
