/*
 * Backs a login form whose fields bind into a map. init seeds the map with a username and exposes
 * it under the DATA keyword, with this object under ACTION, so the view can read and write entries
 * and call handleLogin. handleLogin checks the username and password entries and, when both match,
 * asks the dialog creation service found up the hierarchy to open the result dialog, passing a
 * message string as its creation context.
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

public class DataBindingMapDialog extends AbstractFeature {

	private static final String UID = "username";
    
    private static final String PASS = "password";
    
    /**
     * Holds the values the view binds through DATA, keyed by UID and PASS.
     */
    private Map dialogData;
    
    protected void init() {
        dialogData = new HashMap();
        // Only the username is prefilled, so checkLoginData fails until the view writes a password
        // entry.
        dialogData.put(UID, "demo");
        KeywordResolverFeature krf = (KeywordResolverFeature)this.getDialogControl().requireFeature(KeywordResolverFeature.class);
        krf.registerKeywordResolver("DATA", new MapResolver("DATA", dialogData));
        krf.registerKeywordResolver("ACTION", new BeanResolver("ACTION", this));
    }

    public void dispose() throws DisposeException {
    }
    
    public void handleLogin() {
        // When the check fails, nothing happens here: no dialog is opened and no message is set.
        if (this.checkLoginData()) {
            String context = "Die Eingabe ist korrekt";
            DialogCreationService dcs = (DialogCreationService)this.getDialogControl().findServiceInHierarchy(DialogCreationService.class);
            // The message string passed here is what DataBindingMapResultDialog shows, because it
            // is a String.
            dcs.createDialog("DataBindingMapResultDialog", context);
        }
    }
    
    /**
     * Expects both entries to be Strings or absent; true only for "demo"/"demo".
     */
    public boolean checkLoginData() {
        String uid = (String)this.dialogData.get(UID);
        String pass = (String)this.dialogData.get(PASS);
        if ("demo".equals(uid) && "demo".equals(pass)) {
            return true;
        }
        return false;
    }
}
