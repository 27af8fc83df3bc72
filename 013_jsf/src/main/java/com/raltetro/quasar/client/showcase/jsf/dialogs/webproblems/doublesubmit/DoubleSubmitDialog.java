/*
 * Registers itself as a BeanResolver under both the "DATA" and "ACTION" keywords, and offers one
 * action that opens the "DoubleSubmitSingletonDialog" dialog.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.webproblems.doublesubmit;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.services.DialogCreationService;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;

public class DoubleSubmitDialog extends AbstractFeature
{
    public void init()
    {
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

    public void gotoDoubleSubmitSingletonDialog()
    {
        DialogCreationService creationService = (DialogCreationService)getDialogControl().findServiceInHierarchy(
            DialogCreationService.class);
        // No creation context is passed, and the target dialog's init builds its own order data.
        creationService.createDialog("DoubleSubmitSingletonDialog", null);
    }
}
