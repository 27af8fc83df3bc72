/*
 * Acts as a dialog's keyword registry and publishes itself as the KeywordResolverService. Other
 * features call registerKeywordResolver in their init to map a keyword such as DIALOG or SESSION
 * to a resolver. resolve and getResolvedType dispatch to the resolver stored under the exact
 * keyword. They do so only after canResolve confirms that a resolver is registered and that it
 * accepts the keyword. After dispose the map is null, so later lookups fail with a
 * NullPointerException.
 */
package com.raltetro.quasar.client.jsf.binding.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.lifecycle.LifeCycleState;
import com.raltetro.quasar.client.jsf.binding.KeywordResolver;
import com.raltetro.quasar.client.jsf.binding.services.KeywordResolverService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class KeywordResolverFeature 
extends AbstractFeature 
implements KeywordResolverService, KeywordResolver
{
    /**
     * Map containing key-word and it's resolver
     */
    private Map resolverMap = Collections.synchronizedMap( new HashMap() );

    protected void init() {
        DialogControl dialogControl = getDialogControl();
        dialogControl.registerService( KeywordResolverService.class, this );
    }

    /**
     * After this, registerKeywordResolver rejects new entries through its lifecycle check before
     * it can reach the nulled map.
     */
    protected void dispose() throws DisposeException {
        DialogControl dialogControl = getDialogControl();
        dialogControl.unregisterService( KeywordResolverService.class, this );

        // remove reference
        resolverMap = null;
    }

    /**
     * @see com.raltetro.quasar.client.jsf.binding.services.KeywordResolverService#getKeywordResolver()
     */
    public KeywordResolver getKeywordResolver() {
        // The feature is both the service and the resolver, so a caller such as
        // DialogResolverFeature receives this registry itself.
        return this;
    }

    /**
     * @see com.raltetro.quasar.client.jsf.binding.KeywordResolver#resolve(java.lang.String)
     */
    public Object resolve(String keyword) {
        if (!canResolve( keyword )) {
            throw new IllegalArgumentException( "Unable to resolve keyword \"" + keyword + "\"" );
        }

        // The registered resolver receives the same keyword it was stored under.
        return ((KeywordResolver) resolverMap.get( keyword )).resolve( keyword );
    }

    /**
     * @see com.raltetro.quasar.client.jsf.binding.KeywordResolver#getResolvedType(java.lang.String)
     */
    public Class getResolvedType(String keyword) {
        if (!canResolve( keyword )) {
            throw new IllegalArgumentException( "Unable to resolve keyword \"" + keyword + "\"" );
        }

        // Returns the type reported by the registered resolver for the keyword.
        return ((KeywordResolver) resolverMap.get( keyword )).getResolvedType( keyword );
    }


    public boolean canResolve(String keyword) {
        // An unknown keyword returns false here, so resolve and getResolvedType throw
        // IllegalArgumentException instead of failing on a null lookup.
        if (!resolverMap.containsKey( keyword )) {
            return false;
        }

        KeywordResolver resolver = (KeywordResolver) resolverMap.get( keyword );
        // The answer is delegated, so a registered keyword can still be refused; for example,
        // SESSION returns false while no SessionDataService exists in the hierarchy.
        if (resolver.canResolve( keyword )) {
            return true;
        } else {
            return false;
        }
    }

    public void registerKeywordResolver(String keyword, KeywordResolver keywordResolver) {
        LifeCycleState lifeCycleState = getDialogControl().getLifeCycleState();
        // Registration is refused once disposing starts, because dispose nulls the map;
        // registering the same keyword again replaces the earlier resolver.
        if (lifeCycleState.isDisposing() || lifeCycleState.isDisposed()) {
            throw new IllegalStateException( "Unable to register new keyword resolver: Feature is disposed." );
        }

        this.resolverMap.put( keyword, keywordResolver );
    }
}
