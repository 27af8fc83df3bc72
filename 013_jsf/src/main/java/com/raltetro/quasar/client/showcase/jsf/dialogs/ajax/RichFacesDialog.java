package com.raltetro.quasar.client.showcase.jsf.dialogs.ajax;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;
import com.raltetro.quasar.client.showcase.jsf.data.Article;
import com.raltetro.quasar.client.showcase.jsf.data.ArticleRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RichFacesDialog extends AbstractFeature {

    private String article;

    private boolean check;

    /**
     * Needed for Autocomplete
     * 
     * @param suggest
     *                The String to compare the Data with, for suggestions
     * @return ListArticles The List of the available suggestions for Articles
     */
    public List autocomplete(Object suggest) {

        // suggest must be a String.
        String pref = (String) suggest;
        ArrayList ListArticles = new ArrayList();

        List data = getAllData();
        synchronized (ArticleRegistry.getInstance()) {
        for (Iterator iterator = data.iterator(); iterator.hasNext();) {
            Article elem = (Article) iterator.next();

            // && binds tighter than ||, so an empty prefix adds every element, null ones included.
            // Otherwise matching is case-insensitive and only at the start of the name. For
            // example, "ap" matches "Apple" but not "Grape".
            if (elem != null
                    && (elem.getName().toLowerCase().indexOf(pref.toLowerCase()) == 0)
                    || "".equals(pref)) {
                ListArticles.add(elem);
            }
        }
        }
        return ListArticles;
    }

    /**
     * Getter for Article
     * 
     * @return the current value of Article
     */
    public String getArticle() {

        return article;
    }

    /**
     * Setter for article
     * 
     * @param article
     *                The new value for the property Article
     */
    public void setArticle(String article) {

        this.article = article;
    }

    /**
     * @return All articles registered in the ArticleRegistry
     */
    public List getAllData() {

        // Autocomplete and any table bound to this getter read the registry on every call, so they
        // reflect its current contents.
        return ArticleRegistry.getInstance().getArticles();
    }

    /**
     * @return check
     */
    public boolean isCheck() {

        return check;
    }

    /**
     * @param check
     *                The new value for the boolean Check
     */
    public void setCheck(boolean check) {

        this.check = check;

    }

    /**
     * Debugger
     */
    public void OnSelect() {

        System.out.print("Onselect works!!!");
    }

    /**
     * Modul initializer method
     */
    public void init() {

        // DATA and ACTION both resolve to this bean.
        KeywordResolverFeature resofeature = (KeywordResolverFeature) this
                .getDialogControl().requireFeature(
                        KeywordResolverFeature.class);
        resofeature.registerKeywordResolver("DATA",
                new BeanResolver("DATA", this));
        resofeature.registerKeywordResolver("ACTION",
                new BeanResolver("ACTION", this));
    }

    /**
     * Modul destructor
     */
    public void dispose() throws DisposeException {

    }

}
