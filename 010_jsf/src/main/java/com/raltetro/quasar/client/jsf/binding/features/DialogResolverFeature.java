/*
 * Resolves the keyword DIALOG to the KeywordResolver of the dialog shown in the current browser
 * window. init registers this feature with the owning dialog's KeywordResolverFeature. canResolve
 * gets the current window's dialog instance id through the root service provider's
 * BrowserWindowManagerService, then checks that this dialog registered a KeywordResolverService
 * directly. resolve repeats that lookup and returns that service's resolver. During a bypass
 * request the keyword never resolves.
 */
package com.raltetro.quasar.client.jsf.binding.features;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.common.services.ServiceProvider;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.jsf.binding.KeywordResolver;
import com.raltetro.quasar.client.jsf.binding.services.KeywordResolverService;
import com.raltetro.quasar.client.jsf.dialog.RequestParameterManager;
import com.raltetro.quasar.client.jsf.dialog.RootServiceProvider;
import com.raltetro.quasar.client.jsf.dialog.services.BrowserWindowManagerService;

public class DialogResolverFeature 
extends AbstractFeature 
implements KeywordResolver
{
    public static final String DIALOG_KEYWORD = "DIALOG";

    /**
     * Nothing to release here; the entry in KeywordResolverFeature's map goes away when that
     * feature nulls its map on dispose.
     */
    protected void dispose() throws DisposeException {
    }

    protected void init() {
        DialogControl dialogControl = getDialogControl();
        // The cast gives access to registerKeywordResolver, which throws IllegalStateException
        // once the dialog is disposing or disposed.
        KeywordResolverFeature keywordResolverFeature = (KeywordResolverFeature) dialogControl.requireFeature( KeywordResolverFeature.class );
        keywordResolverFeature.registerKeywordResolver( DIALOG_KEYWORD, this );
    }

    /* (non-Javadoc)
     * @see com.raltetro.quasar.client.jsf.binding.KeywordResolver#canResolve(java.lang.String)
     */
    public boolean canResolve(String keyword) {
        // A bypass request returns false before any window lookup, so resolve then throws
        // IllegalArgumentException.
        if (RequestParameterManager.isBypassRequest()) {
            return false;
        }
        ServiceProvider serviceProvider = RootServiceProvider.getServiceProvider();
        BrowserWindowManagerService browserWindowManagerService = (BrowserWindowManagerService) serviceProvider.getService( BrowserWindowManagerService.class );
        // The window lookup runs before the keyword check, so every call needs a current browser
        // window, even for a keyword other than DIALOG.
        DialogInstanceId currentDialogInstanceID = browserWindowManagerService.getCurrentBrowserWindow().getVisualRepresentation().getDialogInstanceId();
        if (DIALOG_KEYWORD.equals( keyword ))
        {

            DialogControl dialogControl = getDialogControl();
            // Only a service registered directly on that dialog counts; a KeywordResolverFeature
            // in that dialog registers one in its init.
            if (dialogControl.hasServiceDirect( currentDialogInstanceID, KeywordResolverService.class )) {
                return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.raltetro.quasar.client.jsf.binding.KeywordResolver#resolve(java.lang.String)
     */
    public Object resolve(String keyword) {
        // The guard makes resolve throw instead of returning null, and the window lookup below
        // runs a second time.
        if (!canResolve( keyword )) {
            throw new IllegalArgumentException( "Unable to resolve keyword \"" + keyword + "\"" );
        }

        ServiceProvider serviceProvider = RootServiceProvider.getServiceProvider();
        BrowserWindowManagerService browserWindowManagerService = (BrowserWindowManagerService) serviceProvider.getService( BrowserWindowManagerService.class );
        DialogInstanceId currentDialogInstanceID = browserWindowManagerService.getCurrentBrowserWindow().getVisualRepresentation().getDialogInstanceId();

        // get the keyword resolver service of the dialog with the current instance id
        DialogControl dialogControl = getDialogControl();
        KeywordResolverService keywordResolverService = (KeywordResolverService) dialogControl.getServiceDirect( currentDialogInstanceID, KeywordResolverService.class );
        // When that service is a KeywordResolverFeature, the result is the whole keyword registry
        // of the other dialog.
        return keywordResolverService.getKeywordResolver();
    }

    /**
     * @see com.raltetro.quasar.client.jsf.binding.KeywordResolver#getResolvedType(java.lang.String)
     */
    public Class getResolvedType(String keyword) {
        // Resolves fully just to report the class, so it throws in exactly the cases where resolve
        // throws.
        return resolve( keyword ).getClass();
    }
}
