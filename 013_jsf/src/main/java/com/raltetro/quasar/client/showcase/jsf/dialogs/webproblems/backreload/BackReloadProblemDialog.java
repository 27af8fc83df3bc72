/*
 * Keeps a counter and a name for a dialog and registers the instance as a BeanResolver under both
 * the "DATA" and "ACTION" keywords. The counter changes only through addNumber, and the name only
 * through setName. sayHello opens the "BackReloadProblemHelloDialog" dialog and passes the current
 * name as its creation context.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.webproblems.backreload;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.services.DialogCreationService;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;

public class BackReloadProblemDialog extends AbstractFeature
{
    private int number;
    private String name;

    public int getNumber()
    {
        return number;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void init()
    {
        // requireFeature is used because init cannot bind anything without the keyword resolver
        // feature on this dialog's control.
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

    public void addNumber()
    {
        // The value lives in the instance, so it grows by one per call for as long as this dialog
        // object exists.
        number++;
    }

    public void sayHello()
    {
        DialogCreationService creationService = (DialogCreationService)getDialogControl().findServiceInHierarchy(
            DialogCreationService.class);
        // The name is passed as is and may be null if setName was never called; the hello dialog
        // casts this context to String.
        creationService.createDialog("BackReloadProblemHelloDialog", name);
    }
}
