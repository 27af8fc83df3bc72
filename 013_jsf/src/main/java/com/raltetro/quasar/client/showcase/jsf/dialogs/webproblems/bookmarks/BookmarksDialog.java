/*
 * Lists every article in the registry in a table, tracks which row the user selected, and opens
 * the detail dialog for that article. The DataModel is created in init and rewrapped around the
 * registry's current list each time getArticleList is called. selectArticle reads the current row
 * from that model and rebuilds rowClasses, so the selected row gets the "selected" class and the
 * other rows alternate between "odd" and "even".
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.webproblems.bookmarks;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.services.DialogCreationService;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;
import com.raltetro.quasar.client.showcase.jsf.data.Article;
import com.raltetro.quasar.client.showcase.jsf.data.ArticleRegistry;

import javax.faces.context.FacesContext;
import javax.faces.model.DataModel;
import javax.faces.model.ListDataModel;

/**
 * This dialog demonstrates the use of bookmark capabilities as a JSF specific feature.
 */
public class BookmarksDialog extends AbstractFeature
{
    /**
     * Comma-separated row classes that start as a two-entry alternating pattern and are replaced
     * after each selection.
     */
    private String rowClasses = "odd,even";
    private Article selectedArticle = null;
    private DataModel articleList;

    public String getRowClasses()
    {
        return rowClasses;
    }

    public void setRowClasses(final String pRowClasses)
    {
        this.rowClasses = pRowClasses;
    }

    public Article getSelectedArticle()
    {
        return selectedArticle;
    }

    /**
     * Returns a <code>DataModel</code>-instance which contains all articles of the system.
     *
     * @return <code>DataModel</code>
     */
    public DataModel getArticleList()
    {
        FacesContext context = FacesContext.getCurrentInstance();
        Assertion.checkNotNull(context, "context must not be null");
        // The registry list is rewrapped on every call, so the table shows the articles as they
        // are at that moment rather than as they were when init ran.
        articleList.setWrappedData(ArticleRegistry.getInstance().getArticles());
        return articleList;
    }

    protected void init()
    {
        // The model must exist before getArticleList, selectArticle or highLightRow is called,
        // because all of them dereference it.
        articleList = new ListDataModel();
        KeywordResolverFeature binder = (KeywordResolverFeature)getDialogControl()
            .requireFeature(KeywordResolverFeature.class);
        binder.registerKeywordResolver("DATA",
            new BeanResolver("DATA", this));
        binder.registerKeywordResolver("ACTION",
            new BeanResolver("ACTION", this));
    }

    public void dispose() throws DisposeException
    {
    }

    public void viewDetails()
    {
        DialogCreationService creationService = (DialogCreationService)getDialogControl().findServiceInHierarchy(
            DialogCreationService.class);
        // The selected article becomes the creation context, which the detail dialog's init takes
        // through its Article branch.
        creationService.createDialog("BookmarksDetailDialog", selectedArticle);
    }

    public boolean isDetailsDisabled()
    {
        if(selectedArticle == null)
        {
            // Until selectArticle has run, no article is held and the details action is disabled.
            return true;
        }
        return false;
    }

    public void selectArticle()
    {
        // getRowData returns the row at the model's current index, so this relies on the index
        // being set to the row whose action was invoked.
        selectedArticle = (Article)articleList.getRowData();
        rowClasses = highLightRow();
    }

    public String highLightRow()
    {
        StringBuffer result = new StringBuffer();
        // With 3 rows and row index 1, the loop yields "odd,selected,odd,". Every entry, including
        // the last, is followed by a comma, because the index is always below the row count inside
        // the loop. If the row count is -1 or 0, the result is "".
        for(int index = 0; index < articleList.getRowCount(); index++)
        {
            if(index == articleList.getRowIndex())
            {
                result.append("selected");
            }
            else
            {
                // Even indexes map to "odd" and odd indexes map to "even", because the indexes
                // count from zero.
                switch(index % 2)
                {
                    case 0:
                        result.append("odd");
                        break;
                    case 1:
                        result.append("even");
                        break;
                    default:
                }
            }
            if(index < articleList.getRowCount())
            {
                result.append(",");
            }
        }
        System.out.println("\n\n\n" + result.toString() + "\n\n\n");
        return result.toString();
    }
}
