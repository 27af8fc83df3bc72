/*
 * Shows a name that it receives when the dialog is created. The name is set once in init from the
 * creation context, and the instance is then registered as a BeanResolver under both the "DATA"
 * and "ACTION" keywords.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.webproblems.backreload;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;

public class BackReloadProblemHelloDialog extends AbstractFeature
{
    private String name;

    public String getName()
    {
        return name;
    }

    /**
     * The creation context must be a String or null; any other type makes the cast fail with a
     * ClassCastException, and null leaves getName returning null.
     */
    public void init()
    {
        // Set personalized name, fetched from creation context
        name = (String)getDialogControl().getCreationContext();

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
}
