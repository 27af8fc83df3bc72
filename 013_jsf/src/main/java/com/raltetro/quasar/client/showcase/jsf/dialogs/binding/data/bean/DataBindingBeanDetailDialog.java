/*
 * Detail view for one Article, opened either with the Article itself as creation context or with a
 * request-parameter map naming it. init resolves the article and registers DATA and ACTION
 * resolvers; activate then publishes the article's name and category as bookmark parameters, so
 * opening such a bookmark comes back through the Map branch of init. goBack asks the
 * DialogCreationService to create the list dialog.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.binding.data.bean;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.services.DialogCreationService;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;
import com.raltetro.quasar.client.jsf.dialog.features.BrowserWindowCompositeFeature;
import com.raltetro.quasar.client.showcase.jsf.data.Article;
import com.raltetro.quasar.client.showcase.jsf.data.ArticleRegistry;

import java.util.Map;
import java.util.Properties;

public class DataBindingBeanDetailDialog extends AbstractFeature {

    /**
     * Key used both when reading the request map in init and when writing bookmarks in
     * getRequestParameters; the same holds for the category key, and each pair must stay equal.
     */
    private static final String ARTICLE_NAME = "article_name";

    private static final String ARTICLE_CATEGORY = "article_category";

    private Article article;

    /**
     * getter for article
     * 
     * @return article
     */
    public Article getArticle() {

        return article;
    }

    /**
     * Initializes the module and hooks the keyword resolvers. Reads in
     * Creation-Context and fills the Article Object with values
     */
    protected void init() {

        Object creationContext = this.getDialogControl().getCreationContext();

        // Any context that is neither an Article nor a Map leaves article null, and
        // getRequestParameters then returns no bookmark parameters.
        if (creationContext instanceof Article) {
            article = (Article) creationContext;
        } else if (creationContext instanceof Map) {
            // Parameter values are cast to String arrays and only the first element is used.
            // Example: article_name=["X"] and article_category=["Y"] give name X and category Y.
            Map requestParams = (Map) creationContext;
            String name = requestParams.get(ARTICLE_NAME) == null ? null
                    : ((String[]) requestParams.get(ARTICLE_NAME))[0];
            String category = requestParams.get(ARTICLE_CATEGORY) == null ? null
                    : ((String[]) requestParams.get(ARTICLE_CATEGORY))[0];
            // A missing name or category fails the assertion before the registry lookup runs.
            Assertion.checkNotNull(name, "request parameter article name");
            Assertion.checkNotNull(category, "request parameter article category");
            article = ArticleRegistry.getInstance().getArticle(name,
                    category);
            // An unknown name and category pair yields an empty Article, so article is non-null
            // after this branch.
            if (article == null) {
                article = new Article();
            }
        }

        KeywordResolverFeature keywordResolverFeature = (KeywordResolverFeature) getDialogControl()
                .requireFeature(KeywordResolverFeature.class);
        keywordResolverFeature.registerKeywordResolver("DATA",
                new BeanResolver("DATA", this));
        keywordResolverFeature.registerKeywordResolver("ACTION",
                new BeanResolver("ACTION", this));
    }

    /**
     * The disposer method
     */
    public void dispose() throws DisposeException {

    }

    /**
     * Runs the inherited activation first, then sets bookmarks from the current article each time
     * the dialog is activated.
     */
    protected void activate() {

        super.activate();
        BrowserWindowCompositeFeature cf = (BrowserWindowCompositeFeature) getDialogControl()
                .requireFeature(BrowserWindowCompositeFeature.class);
        cf.setBookmarks(getRequestParameters());
    }

    public Properties getRequestParameters() {

        Properties params = new Properties();
        // Both name and category must be present because Properties, being a Hashtable, throws on
        // a null value.
        if (article != null && article.getName() != null
                && article.getCategory() != null) {
            params.setProperty(ARTICLE_NAME, getArticle().getName());
            params.setProperty(ARTICLE_CATEGORY, getArticle().getCategory());
        }

        return params;
    }

    /**
     * Goes back to the previous View
     */
    public void goBack() {

        // The creation service is found through the dialog hierarchy, and the list dialog is
        // created by name with no creation context.
        DialogCreationService serv = (DialogCreationService) getDialogControl()
                .findServiceInHierarchy(DialogCreationService.class);
        serv.createDialog("DataBindingBeanDialog", null);
    }
}
