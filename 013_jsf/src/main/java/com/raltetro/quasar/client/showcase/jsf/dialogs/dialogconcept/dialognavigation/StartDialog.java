/*
 * Start page of the navigation showcase. It binds itself under DATA and MYACTION, and binds the
 * ShowcaseDialogCreationService found up the hierarchy under ACTION. Views can therefore open the
 * showcase dialogs, show this dialog's instance id and close it.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.dialogconcept.dialognavigation;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialogbase.services.CloseService;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;

public class StartDialog extends AbstractFeature {
    
    protected void dispose() throws DisposeException {
    }

    protected void init() {
        DialogControl dc = this.getDialogControl();
        KeywordResolverFeature krf = (KeywordResolverFeature)dc.requireFeature(KeywordResolverFeature.class);
        krf.registerKeywordResolver("DATA", new BeanResolver("DATA", this));
        
        dc = this.getDialogControl();
        Object sdcs = dc.findServiceInHierarchy(ShowcaseDialogCreationService.class);
        // Navigation actions go to the shared service, while MYACTION reaches this dialog's own
        // close.
        krf.registerKeywordResolver("ACTION", new BeanResolver("ACTION", sdcs));

        krf.registerKeywordResolver("MYACTION", new BeanResolver("MYACTION", this));
    }

    public String getDialogInstanceId() {
        // Unlike GenericDialog, this uses the id object's own toString, so the text format comes
        // from DialogInstanceId.
        return this.getDialogControl().getDialogInstanceId().toString();
    }
    
    public void close() {
        CloseService cs = (CloseService)getDialogControl().findServiceInHierarchy(CloseService.class);
        // Same delegation as GenericDialog.close: the CloseService found up the hierarchy is asked
        // to close this dialog.
        cs.requestClose();
    }
}
