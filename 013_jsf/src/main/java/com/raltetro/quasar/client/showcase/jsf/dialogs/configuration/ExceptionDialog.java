/*
 * Gives a view one action, throwException, which always throws an unchecked exception so the
 * framework's error handling can be exercised.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.configuration;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;

public class ExceptionDialog extends AbstractFeature {
    
    protected void dispose() throws DisposeException {
    }

    protected void init() {
    }

    /**
     * The ACTION resolver is registered here while init stays empty, so the keyword exists only
     * after prepare has run.
     */
    protected void prepare() {
        DialogControl dc = this.getDialogControl();
        KeywordResolverFeature krf = (KeywordResolverFeature)dc.requireFeature(KeywordResolverFeature.class);
        krf.registerKeywordResolver("ACTION", new BeanResolver("ACTION", this));
    }
    
    public void throwException() {
        // Nothing here catches this, so it propagates to whatever invoked the action.
        throw new RuntimeException("Exception to test error handling.");
    }
}
