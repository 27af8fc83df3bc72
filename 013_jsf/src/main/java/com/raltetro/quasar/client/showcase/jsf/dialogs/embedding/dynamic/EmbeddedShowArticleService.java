package com.raltetro.quasar.client.showcase.jsf.dialogs.embedding.dynamic;

import com.raltetro.quasar.client.core.common.services.Service;
import com.raltetro.quasar.client.showcase.jsf.data.Article;

/**
 * This is the service to show the details of a selected article
 */
public interface EmbeddedShowArticleService extends Service 
{
	/**
	 * Displays the given article's details
	 * 
	 * @param article the new article to be displayed 
	 */
	public void showNewArticle(Article article);
}
