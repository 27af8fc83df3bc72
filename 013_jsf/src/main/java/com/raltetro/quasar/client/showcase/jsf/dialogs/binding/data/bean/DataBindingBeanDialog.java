/*
 * Filterable, selectable article table. Each call to getArticleList rebuilds the ListDataModel
 * from ArticleRegistry using the current filter, so the table reflects the registry on every read.
 * selectArticle takes the row the model points to, stores it for viewDetails and recomputes
 * rowClasses so that row is marked selected; changing the filter resets the row classes.
 * viewDetails hands the selected Article to the detail dialog as its creation context.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.binding.data.bean;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.util.Assertion;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.services.DialogCreationService;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;
import com.raltetro.quasar.client.showcase.jsf.data.Article;
import com.raltetro.quasar.client.showcase.jsf.data.ArticleRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.context.FacesContext;
import javax.faces.model.DataModel;
import javax.faces.model.ListDataModel;

public class DataBindingBeanDialog extends AbstractFeature {

    /**
     * Empty string means no filtering; it must stay non-null because setFilter and
     * updateArticleList call methods on it.
     */
    private String filter = "";

    /**
     * Comma-separated style classes, one per row in turn; highLightRow replaces it with exactly
     * one entry per row.
     */
    private String rowClasses = "odd,even";

    /**
     * Stays null until selectArticle runs; while null, isDetailsDisabled returns true.
     */
    private Article selectedArticle = null;

    private DataModel articleList;

    /**
     * getter for filter
     * 
     * @return the saved filter
     */
    public String getFilter() {

        return filter;
    }

    /**
     * Sets the filter
     * 
     * @param newfilter
     */
    public void setFilter(String newfilter) {

        // A changed filter changes the rows, so the highlight of a selected row no longer fits.
        if (!this.filter.equals(newfilter)) {
            rowClasses = "odd,even";
        }
        this.filter = newfilter;
    }

    /**
     * 
     * @return the current string
     */
    public String getRowClasses() {

        return rowClasses;
    }

    /**
     * Sets Rowclasses
     * 
     * @param rowClasses
     */
    public void setRowClasses(String rowClasses) {

        this.rowClasses = rowClasses;
    }

    /**
     * @return the selected article
     */
    public Article getSelectedArticle() {

        return selectedArticle;
    }

    /**
     * 
     * @return the List of Articles, which was saved in the articleList attribute
     */
    public DataModel getArticleList() {

        // Asserts a current FacesContext exists, then refreshes the wrapped list before returning
        // the model.
        FacesContext context = FacesContext.getCurrentInstance();
        Assertion.checkNotNull(context, "context must not be null");
        this.updateArticleList();

        return articleList;
    }

    /**
     * initializes the module
     */
    protected void init() {

        // Created empty here; updateArticleList fills it on every getArticleList call.
        articleList = new ListDataModel();

        KeywordResolverFeature resoFeature = (KeywordResolverFeature) this
                .getDialogControl().requireFeature(
                        KeywordResolverFeature.class);
        resoFeature.registerKeywordResolver("DATA",
                new BeanResolver("DATA", this));
        resoFeature.registerKeywordResolver("ACTION", new BeanResolver(
                "ACTION", this));
    }

    /**
     * disposes the Modul
     */
    public void dispose() throws DisposeException {

    }

    public void clearFilter() {

        this.setFilter("");

    }

    public void viewDetails() {

        DialogCreationService serv = (DialogCreationService) getDialogControl()
                .findServiceInHierarchy(DialogCreationService.class);
        // The selected Article itself becomes the creation context, which the detail dialog's init
        // accepts through its Article branch.
        serv.createDialog("DataBindingBeanDetailDialog", selectedArticle);
    }

    public boolean isDetailsDisabled() {

        return (selectedArticle == null) ? true : false;
    }

    public void selectArticle() {

        // Precondition: the model's row index must point at the chosen row when this runs, since
        // getRowData reads that index.
        selectedArticle = (Article) articleList.getRowData();
        rowClasses = this.highLightRow();
    }

    /**
     * updateArticleList updates the list containing the article data.
     */

    private void updateArticleList() {

        List filteredList = null;
        // Case-insensitive substring match on name or category. Example: filter "ch" keeps an
        // article named "Chip" and one in category "chairs".
        if (!filter.equals("")) {
            List fullList = ArticleRegistry.getInstance().getArticles();
            filteredList = new ArrayList();
            // Iteration over the registry list holds the ArticleRegistry instance's lock.
            synchronized (ArticleRegistry.getInstance()) {
            Iterator it = fullList.iterator();

            while (it.hasNext()) {
                Article article = (Article) it.next();
                if (article.getName().toLowerCase().indexOf(
                        filter.toLowerCase()) != -1
                        || article.getCategory().toLowerCase().indexOf(
                                filter.toLowerCase()) != -1) {
                    filteredList.add(article);
                }
            }
            }
        } else {
            // With no filter, the registry's list is wrapped as returned.
            filteredList = ArticleRegistry.getInstance().getArticles();

        }
        articleList.setWrappedData(filteredList);
    }

    /**
     * Builds the row classes, marking the current row as selected
     * 
     * @return the comma separated row classes
     */
    public String highLightRow() {

        // The row at the model's current index becomes selected; other rows get odd for even
        // indexes and even for odd ones. Example: four rows with index 1 give
        // odd,selected,odd,even.
        StringBuffer highlightRow = new StringBuffer();
        for (int i = 0; i < articleList.getRowCount(); i++) {
            if (i == articleList.getRowIndex()) {
                highlightRow.append("selected");

            } else {
                switch (i % 2) {
                case 0:
                    highlightRow.append("odd");
                    break;
                case 1:
                    highlightRow.append("even");
                    break;
                }
            }

            // A comma follows every entry except the last; with zero rows the result is an empty
            // string.
            if (i < articleList.getRowCount() - 1) {
                highlightRow.append(",");
            }
        }

        System.out.println("\n\n\n" + highlightRow.toString() + "\n\n\n");

        return highlightRow.toString();
    }

}
