/*
 * Lets a view enter a key and a value and store them as one entry in the session data service
 * found up the dialog hierarchy. The view can then list every stored entry. This object is bound
 * under both DATA and ACTION. The setters take the input, storeValue writes it and clears it, and
 * getSessionValuesList reads the store fresh on each call.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.binding.data.session;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;
import com.raltetro.quasar.client.jsf.binding.services.SessionDataService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataBindingSessionDialog extends AbstractFeature {
    
    /**
     * Input bound through DATA; storeValue writes this and mapValue as one pair and then sets both
     * to null.
     */
    private String mapKey;
    
    private String mapValue;

    public String getMapKey() {
        return mapKey;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public String getMapValue() {
        return mapValue;
    }

    public void setMapValue(String mapValue) {
        this.mapValue = mapValue;
    }

    protected void dispose() throws DisposeException {
    }
    
    protected void init() {
        KeywordResolverFeature krf = (KeywordResolverFeature)this.getDialogControl().requireFeature(KeywordResolverFeature.class);
        krf.registerKeywordResolver("DATA", new BeanResolver("DATA", this));
        krf.registerKeywordResolver("ACTION", new BeanResolver("ACTION", this));
    }
    
    /**
     * Builds a new list on each call, with one "key = value" string per session entry in key-set
     * iteration order. For example, key user with value demo gives "user = demo", and a null value
     * prints as "null".
     */
    public List getSessionValuesList() {
        List list = new ArrayList();
        SessionDataService sds = (SessionDataService)getDialogControl().findServiceInHierarchy(SessionDataService.class);
        // The service is looked up again on each call, so entries stored in the meantime show up.
        Iterator it = sds.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Object value = sds.get(key);
            list.add(key + " = " + value);
        }
        return list;
    }
    
    public void storeValue() {
        SessionDataService sds = (SessionDataService)getDialogControl().findServiceInHierarchy(SessionDataService.class);
        sds.put(mapKey, mapValue);
        // Clearing both fields empties the bound inputs once the pair is stored.
        mapKey = null;
        mapValue = null;
    }    
}
