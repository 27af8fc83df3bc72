package com.raltetro.quasar.client.showcase.jsf.dialogs.embedding.dynamic;

import com.raltetro.quasar.client.core.common.services.Service;

/**
 * Service of the list dialog that lets its embedded search dialog set the filter
 * of the article list.
 */
public interface EmbeddedDialogService extends Service
{
	/**
	 * Sets the filter of the article list; "" shows every article.
	 * 
	 * @param filter the new filter, not null
	 */
	public void setNewFilter(String filter);
}
