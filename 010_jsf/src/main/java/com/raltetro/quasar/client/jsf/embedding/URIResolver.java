/*
 * Answers a single keyword, fixed at construction, with the presentation URI of one dialog
 * instance. The URI is asked anew from BrowserWindowCompositeFeature on each resolve, using the
 * instance's dialog id.
 */
package com.raltetro.quasar.client.jsf.embedding;

import com.raltetro.quasar.client.core.common.util.ArgumentChecker;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.jsf.binding.KeywordResolver;
import com.raltetro.quasar.client.jsf.dialog.features.BrowserWindowCompositeFeature;

/**
 * Resolves the keyword to the page URI (view id) of a dialog instance,
 * "/&lt;dialogId&gt;.jsp".
 */
public class URIResolver implements KeywordResolver {

	private String keyword;

	private DialogInstanceId dialogInstanceId;

	public URIResolver(String keyword, DialogInstanceId dialogInstanceId) {
		ArgumentChecker.checkNotNull(keyword, "keyword");
		ArgumentChecker.checkNotNull(dialogInstanceId, "dialogInstanceId");
		this.keyword = keyword;
		this.dialogInstanceId = dialogInstanceId;
	}

	public boolean canResolve(String keyword) {
		return this.keyword.equals(keyword);
	}

	/**
	 * Reports String for every keyword without resolving anything.
	 */
	public Class getResolvedType(String keyword) {
		return String.class;
	}

	/**
	 * The keyword argument is not consulted; the URI depends only on the dialog id held since
	 * construction.
	 */
	public Object resolve(String keyword) {
		return BrowserWindowCompositeFeature.getPresentationURI(dialogInstanceId.getDialogId());
	}
}
