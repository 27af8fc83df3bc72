/*
 * Shows one article with its comments and lets the user add a comment. init resolves the article
 * from one of two creation contexts: an Article passed by BookmarksDialog, or a Map of request
 * parameters whose keys match those that getRequestParameters writes. On each activation, the
 * article's name and category are handed to the browser window feature as bookmarks, so a stored
 * bookmark can rebuild the dialog through the Map branch. The comment field and saveComment share
 * newComment, and goBack opens BookmarksDialog again.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.webproblems.bookmarks;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.services.DialogCreationService;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;
import com.raltetro.quasar.client.jsf.dialog.features.BrowserWindowCompositeFeature;
import com.raltetro.quasar.client.showcase.jsf.data.Article;
import com.raltetro.quasar.client.showcase.jsf.data.ArticleRegistry;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The instance holds the article it shows, its comment list, and the text of the comment being
 * entered.
 */
public class BookmarksDetailDialog extends AbstractFeature
{
    /**
     * The same keys are written by getRequestParameters and read back from a Map context in init,
     * so the two must stay in step.
     */
    private static final String ARTICLE_NAME = "article_name";
    private static final String ARTICLE_CATEGORY = "article_category";
    private Article article;
    private List comments;
    private String newComment;

    public Article getArticle()
    {
        return article;
    }

    public List getComments()
    {
        return comments;
    }

    public String getComment()
    {
        return newComment;
    }

    public void setComment(String s)
    {
        newComment = s;
    }

    protected void init()
    {
        Object context = getDialogControl().getCreationContext();
        if(context instanceof Article)
        {
            // Called from BookmarksDialog
            article = (Article)context;
        }
        else if(context instanceof Map)
        {
            // Called from Bookmark
            Map params = (Map)context;
            // Each request parameter value is a String array, and only its first element is used.
            // For example, {article_name: ["X"], article_category: ["Book"]} gives name "X" and
            // category "Book".
            String[] names = (String[])params.get(ARTICLE_NAME);
            String[] categories = (String[])params.get(ARTICLE_CATEGORY);
            String name = names == null ? null : names[0];
            String category = categories == null ? null : categories[0];
            // Both values must be given
            Assertion.checkNotNull(name, "request parameter article name");
            // When either parameter is missing, the assertion stops init before the registry
            // lookup.
            Assertion.checkNotNull(category, "request parameter article category");
            // The lookup needs both name and category, and it returns null when the registry has
            // no matching article.
            article = ArticleRegistry.getInstance().getArticle(name, category);

            // In case a bookmark was used, while the session was restarted
            // even the article registry is empty
            if(article == null)
            {
                // This placeholder keeps article non-null. Its name then decides, in
                // isCommentDisabled and saveComment, whether the dialog accepts comments.
                article = new Article();
            }
        }

        // comments is read from the article once here, while saveComment adds to
        // article.getComments() directly.
        comments = article.getComments();

        KeywordResolverFeature binder = (KeywordResolverFeature)getDialogControl()
            .requireFeature(KeywordResolverFeature.class);
        binder.registerKeywordResolver("DATA",
            new BeanResolver("DATA", this));
        binder.registerKeywordResolver("ACTION",
            new BeanResolver("ACTION", this));
    }

    protected void activate()
    {
        // The superclass activation runs first, and the bookmark parameters are set after it.
        super.activate();
        // Bookmark stuff
        BrowserWindowCompositeFeature browserWindowBookmarksFeature = (BrowserWindowCompositeFeature)getDialogControl()
            .requireFeature(BrowserWindowCompositeFeature.class);
        // The bookmarks are taken from the article's current name and category each time the
        // dialog is activated.
        browserWindowBookmarksFeature.setBookmarks(getRequestParameters());
    }

    public void dispose() throws DisposeException
    {
    }

    public Properties getRequestParameters()
    {
        // Bookmark stuff
        Properties requestParameters = new Properties();
        // An empty Properties object is returned unless the article and both of its keys are
        // present, so a placeholder article yields no bookmark data.
        if(article != null && article.getName() != null && article.getCategory() != null)
        {
            requestParameters.setProperty(ARTICLE_NAME, getArticle().getName());
            requestParameters.setProperty(ARTICLE_CATEGORY, getArticle().getCategory());
        }
        return requestParameters;
    }

    public void saveComment()
    {
        // In case modifying articles without name and category would be allowed
        // (just to skip that in the dialog resolving stuff)
        if(article.getName() == null)
        {
            return;
        }
        // The entered text is added as it is, even when it is null or empty. The field is then
        // reset to "" so that the input box shows empty afterwards.
        article.getComments().add(newComment);
        newComment = "";
    }

    public boolean isCommentDisabled()
    {
        // Articles without name and category cannot be commented
        if(article.getName() == null)
        {
            // The name alone is checked here; the category is not.
            return true;
        }
        return false;
    }

    public void goBack()
    {
        DialogCreationService creationService = (DialogCreationService)getDialogControl().findServiceInHierarchy(
            DialogCreationService.class);
        // A null context starts the list dialog with no article selected.
        creationService.createDialog("BookmarksDialog", null);
    }
}
