/*
 * Shows a result message through the DATA keyword. init takes the creation context as the message
 * if it is a String and otherwise uses a fixed fallback. goBack, exposed under ACTION, asks the
 * dialog creation service to open the login dialog again.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.binding.data.map;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialogbase.services.DialogCreationService;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.MapResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;

import java.util.HashMap;
import java.util.Map;

public class DataBindingMapResultDialog extends AbstractFeature {
    
    private static final String RESULT = "result";
    
    private Map dialogData;
    
    protected void init() {
        dialogData = new HashMap();
        // DataBindingMapDialog.handleLogin passes its message string here.
        Object creationContext = this.getDialogControl().getCreationContext();
        String result = "Es wurde kein korrekter Kontext \ufffdbergeben.";
        // Any other context, including null or a non-String object, keeps the fallback message.
        if (creationContext instanceof String) {
            result = (String)creationContext;
        }
        // The entry is written before the resolver is registered, so the view always finds a value
        // under the result key.
        this.dialogData.put(RESULT, result);
        
        KeywordResolverFeature krf = (KeywordResolverFeature)this.getDialogControl().requireFeature(KeywordResolverFeature.class);
        krf.registerKeywordResolver("DATA", new MapResolver("DATA", dialogData));
        krf.registerKeywordResolver("ACTION", new BeanResolver("ACTION", this));
    }

    public void dispose() throws DisposeException {
    }
    
    public void goBack() {
        DialogCreationService dcs = (DialogCreationService)this.getDialogControl().findServiceInHierarchy(DialogCreationService.class);
        // The login dialog's init reads no creation context, so null is enough here.
        dcs.createDialog("DataBindingMapDialog", null);
    }    
}
