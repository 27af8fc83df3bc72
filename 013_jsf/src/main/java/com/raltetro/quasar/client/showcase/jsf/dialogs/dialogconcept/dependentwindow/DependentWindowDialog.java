/*
 * Holds one text value that a view binds through the DATA keyword. The same object is also exposed
 * under ACTION, and the class has no further logic.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.dialogconcept.dependentwindow;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;

public class DependentWindowDialog extends AbstractFeature {
    
    /**
     * Starts as an empty string, so a bound view reads "" before any input. setText can still
     * store null.
     */
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    
    /**
     * Both keywords resolve to this same object, so its getter and setter are reachable under
     * either name.
     */
    public void init() {
        KeywordResolverFeature krf = (KeywordResolverFeature)this.getDialogControl().requireFeature(KeywordResolverFeature.class);
        krf.registerKeywordResolver("DATA", new BeanResolver("DATA", this));
        krf.registerKeywordResolver("ACTION", new BeanResolver("ACTION", this));
    }

    public void dispose() throws DisposeException {
    }
}
