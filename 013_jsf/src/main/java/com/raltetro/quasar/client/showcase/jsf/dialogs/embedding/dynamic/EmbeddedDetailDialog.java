package com.raltetro.quasar.client.showcase.jsf.dialogs.embedding.dynamic;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;
import com.raltetro.quasar.client.showcase.jsf.data.Article;

/**
 * This class represents the embedded dialog showing the details of the article
 * selected in the list dialog.
 */
public class EmbeddedDetailDialog extends AbstractFeature implements EmbeddedShowArticleService
{
	/**
	 * The article shown; null until one is selected.
	 */
	private Article article;

	public Article getArticle()
	{
		return article;
	}

	/**
	 * Initializer for the EmbeddedDetailDialog class
	 */
	public void init()
	{
		// register the dialog for DATA binding
		KeywordResolverFeature keywordResolverFeature = (KeywordResolverFeature)getDialogControl().requireFeature(KeywordResolverFeature.class);
		keywordResolverFeature.registerKeywordResolver("DATA", new BeanResolver("DATA", this));

		// register the dialog service
		getDialogControl().registerService(EmbeddedShowArticleService.class, this);
	}

	public void dispose() throws DisposeException
	{
		getDialogControl().unregisterService(EmbeddedShowArticleService.class, this);
	}

	/**
	 * @see EmbeddedShowArticleService#showNewArticle(Article)
	 */
	public void showNewArticle(Article article)
	{
		this.article = article;
	}
}
