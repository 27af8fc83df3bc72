/*
 * Keeps dialog session data in a plain HashMap and offers it as the SessionDataService, which is
 * registered with the dialog control in init and unregistered in dispose. Each map operation
 * passes unchanged to the internal store.
 */
package com.raltetro.quasar.client.jsf.binding.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.jsf.binding.services.SessionDataService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultSessionDataFeature 
extends AbstractFeature
implements SessionDataService
{
	/**
	 * Not synchronized, unlike the resolver map in KeywordResolverFeature; null keys and values
	 * are accepted as HashMap allows.
	 */
	protected Map internalDataStore = new HashMap();

	/**
	 * Registering under the SessionDataService key is what lets SessionResolverFeature find this
	 * store through findServiceInHierarchy.
	 */
	protected void init() {
		DialogControl dialogControl = getDialogControl();
		dialogControl.registerService( SessionDataService.class, this );
	}

	protected void dispose() throws DisposeException {
		DialogControl dialogControl = getDialogControl();
		dialogControl.unregisterService( SessionDataService.class, this );
	}

	//
	//		Map Implementation using local class
	//
    public void clear()
    {
    	internalDataStore.clear();
    }

    public boolean containsKey(Object key)
    {
    	return internalDataStore.containsKey( key );
    }

    public boolean containsValue(Object value)
    {
    	return internalDataStore.containsValue( value );
    }

    /**
     * Returns the HashMap's live view, so removals through the set change the store directly;
     * keySet and values behave the same way.
     */
    public Set entrySet()
    {
    	return internalDataStore.entrySet();
    }

    public Object get(Object key)
    {
    	return internalDataStore.get( key );
    }

    public boolean isEmpty()
    {
    	return internalDataStore.isEmpty();
    }

    public Set keySet()
    {
    	return internalDataStore.keySet();
    }

    /**
     * Returns the value previously stored under the key, or null when there was none or the stored
     * value was null.
     */
    public Object put(Object key, Object value)
    {
    	return internalDataStore.put( key, value );
    }

    public void putAll(Map map)
    {
    	internalDataStore.putAll( map );
    }

    public Object remove(Object key)
    {
    	return internalDataStore.remove( key );
    }

    public int size()
    {
    	return internalDataStore.size();
    }

    public Collection values()
    {
    	return internalDataStore.values();
    }
}
