/*
 * Resolves the keyword SESSION to a MapResolver that wraps the nearest SessionDataService in the
 * dialog hierarchy under the name DATA. init registers this feature in the dialog's
 * KeywordResolverFeature. canResolve only checks that such a service exists. resolve builds a new
 * MapResolver on each call.
 */
package com.raltetro.quasar.client.jsf.binding.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.jsf.binding.KeywordResolver;
import com.raltetro.quasar.client.jsf.binding.MapResolver;
import com.raltetro.quasar.client.jsf.binding.services.SessionDataService;

import java.util.Map;

public class SessionResolverFeature 
extends AbstractFeature 
implements KeywordResolver
{

    public static final String SESSION_KEYWORD = "SESSION";
    private static final String DATA_KEYWORD = "DATA";

    protected void dispose() throws DisposeException {
    }

    protected void init() {
        DialogControl dialogControl = getDialogControl();
        KeywordResolverFeature keywordResolverFeature = (KeywordResolverFeature) dialogControl.requireFeature( KeywordResolverFeature.class );
        keywordResolverFeature.registerKeywordResolver( SESSION_KEYWORD, this );
    }

    /* (non-Javadoc)
     * @see com.raltetro.quasar.client.jsf.binding.KeywordResolver#canResolve(java.lang.String)
     */
    public boolean canResolve(String keyword) {
        DialogControl dialogControl = getDialogControl();
        // The keyword argument is ignored, because the registry has already matched the keyword;
        // the only condition is that a SessionDataService exists somewhere in the hierarchy.
        return dialogControl.hasServiceInHierarchy( SessionDataService.class );
    }

    /* (non-Javadoc)
     * @see com.raltetro.quasar.client.jsf.binding.KeywordResolver#resolve(java.lang.String)
     */
    public Object resolve(String keyword) {
        if (!canResolve( keyword )) {
            throw new IllegalArgumentException( "Unable to resolve keyword \"" + keyword + "\"" );
        }

        DialogControl dialogControl = getDialogControl();
        // The cast needs the service found to be a Map, as the map methods of
        // DefaultSessionDataFeature provide.
        Map dialogDataStore = ((Map) dialogControl.findServiceInHierarchy( SessionDataService.class ));
        MapResolver mapResolver = new MapResolver( DATA_KEYWORD, dialogDataStore );

        return mapResolver;
    }

    /**
     * @see com.raltetro.quasar.client.jsf.binding.KeywordResolver#getResolvedType(java.lang.String)
     */
    public Class getResolvedType(String keyword) {
        // Builds a fresh MapResolver just to report its class, so this throws in exactly the cases
        // where resolve throws.
        return resolve( keyword ).getClass();
    }

}
