package com.raltetro.quasar.client.showcase.jsf.dialogs.ajax;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;

public class Ajax4jsfDialog extends AbstractFeature {

    private String text;

    private String name;

    private String selectText;

    /**
     * bean action for render Ajax requests
     * 
     * @return String
     * @throws InterruptedException
     */
    public String DelayAct() throws InterruptedException {

        // Holds the request for 300 ms before answering. A null outcome keeps JSF on the current
        // view.
        Thread.sleep(300);
        return null;
    }

    /**
     * @return text, to expose data
     */
    public String getText() {

        return text;
    }

    /**
     * Sets the text.
     * 
     * @param text
     *                The text to set
     */
    public void setText(String text) {

        this.text = text;
    }

    /**
     * @return name, to expose data
     */
    public String getName() {

        return name;
    }

    /**
     * Sets the name.
     * 
     * @param name
     *                The name to set
     */
    public void setName(String name) {

        this.name = name;
    }

    /**
     * Getter for selectText
     * 
     * @return String value of selectText
     */
    public String getSelectText() {

        return selectText;
    }

    /**
     * Sets a new text of the selectText
     * 
     * @param text
     */
    public void setSelectText(String text) {

        this.selectText = text;
    }

    /**
     * Initializes the modul and hooks the keywordsolvers
     */
    public void init() {

        // Sets the default selection on every init, replacing any earlier value.
        selectText = "The First Item Choosen";
        // DATA and ACTION both resolve to this bean. Its getters and setters back the page fields,
        // and DelayAct backs the action.
        KeywordResolverFeature resofeature = (KeywordResolverFeature) this
                .getDialogControl().requireFeature(
                        KeywordResolverFeature.class);
        resofeature.registerKeywordResolver("DATA",
                new BeanResolver("DATA", this));
        resofeature.registerKeywordResolver("ACTION",
                new BeanResolver("ACTION", this));
    }

    /**
     * Disposes the modul
     */
    public void dispose() throws DisposeException {

    }

}
