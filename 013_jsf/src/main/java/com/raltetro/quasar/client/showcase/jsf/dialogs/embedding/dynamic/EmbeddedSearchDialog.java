package com.raltetro.quasar.client.showcase.jsf.dialogs.embedding.dynamic;

import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;
import com.raltetro.quasar.client.jsf.embedding.URIResolver;

/**
 * This class represents the dialog containing the search fields
 * and is shown if the embedding example is activated.
 *
 */
public class EmbeddedSearchDialog extends AbstractFeature
{
	/**
	 * Starts empty, which the list dialog treats as no filter. It must not be null when passed on,
	 * since setNewFilter rejects null.
	 */
	private String filter = "";
	
	public String getFilter()
	{
		return filter;
	}
	
	public void setFilter(String filter)
	{
		this.filter = filter;
	}
	
	/**
	 * Initializer for the EmbeddedSearchDialog class
	 */
	public void init()
	{
		// register the dialog for DATA and ACTION binding
		KeywordResolverFeature keywordResolverFeature = (KeywordResolverFeature)getDialogControl().requireFeature(KeywordResolverFeature.class);
		keywordResolverFeature.registerKeywordResolver("DATA", new BeanResolver("DATA", this));
		keywordResolverFeature.registerKeywordResolver("ACTION", new BeanResolver("ACTION", this));
		
		// The URI resolver is bound to this dialog's own instance id, not to the list dialog's.
		keywordResolverFeature.registerKeywordResolver("URI", new URIResolver("URI", getDialogControl().getDialogInstanceId()));
	}
	
	/**
	 * Deinitializer for the EmbeddedSearchDialog class
	 */
	public void dispose()
	{
	}

	/**
	 * Call search on the ButtonAction
	 */
	public void search()
	{
		// set the new filter in ListDialog
		getEmbeddedDialogService().setNewFilter(filter);
	}

	/**
	 * Clears the filter and passes the empty filter on
	 */
	public void clearFilter()
	{
		// The local field is reset as well, so the search field renders empty and a later search
		// does not resend the old filter.
		filter = "";
		
		// set empty filter in ListDialog
		getEmbeddedDialogService().setNewFilter(filter);
	}
	
	/**
	 * Returns the EmbeddedDialogService to access its operations through downcasting
	 * 
	 * @return the service
	 */
	private EmbeddedDialogService getEmbeddedDialogService()
	{
		// the service is looked up through the dialog hierarchy
		return (EmbeddedDialogService)getDialogControl().findServiceInHierarchy(EmbeddedDialogService.class);
	}
}
