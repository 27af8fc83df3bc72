/*
 * A reusable dialog for the navigation showcase. Its ACTION keyword resolves to the shared
 * ShowcaseDialogCreationService found up the hierarchy, so views can open further dialogs. DATA
 * and MYACTION resolve to the dialog itself, giving access to its instance id, the enter and leave
 * counters, and close. Each activation attaches a listener to the browser window's visual
 * representation, but only once per representation, and the listener counts how often that window
 * is entered and left.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.dialogconcept.dialognavigation;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialogbase.services.CloseService;
import com.raltetro.quasar.client.jsf.binding.BeanResolver;
import com.raltetro.quasar.client.jsf.binding.features.KeywordResolverFeature;
import com.raltetro.quasar.client.jsf.dialog.VisualRepresentation;
import com.raltetro.quasar.client.jsf.dialog.features.BrowserWindowCompositeFeature;

public class GenericDialog extends AbstractFeature {

    protected void dispose() throws DisposeException {
    }

    protected void init() {
        DialogControl dc = this.getDialogControl();
        KeywordResolverFeature krf = (KeywordResolverFeature)dc.requireFeature(KeywordResolverFeature.class);
        krf.registerKeywordResolver("DATA", new BeanResolver("DATA", this));
        
        dc = this.getDialogControl();
        // Navigation actions go to whichever ShowcaseDialogCreationService is registered up the
        // hierarchy, such as ShowcaseDialogCreationFeature, while MYACTION targets this dialog's
        // own methods.
        Object sdcs = dc.findServiceInHierarchy(ShowcaseDialogCreationService.class);
        krf.registerKeywordResolver("ACTION", new BeanResolver("ACTION", sdcs));
        krf.registerKeywordResolver("MYACTION", new BeanResolver("MYACTION", this));
    }

    public String getDialogInstanceId() {
        DialogInstanceId dialogInstanceId = this.getDialogControl().getDialogInstanceId();
        // Joins the dialog id and the instance id with a space, so dialog id X with instance id 2
        // gives "X 2".
        return dialogInstanceId.getDialogId() + " " + dialogInstanceId.getInstanceId();
    }
    
    /**
     * The listener increments these counters and getEntered and getLeft read them. They are never
     * reset, so they keep counting across representations.
     */
    private int entered = 0;
    private int left = 0;
    /**
     * The representation that already has a listener, kept so that repeated activation adds no
     * second listener to it.
     */
    private VisualRepresentation listenedRepresentation;
    
    protected void activate() {
        super.activate();
        DialogControl dc = this.getDialogControl();
        BrowserWindowCompositeFeature bwcf = (BrowserWindowCompositeFeature)dc.requireFeature(BrowserWindowCompositeFeature.class);
        // count how often the browser window of this dialog is entered and left
        VisualRepresentation vr = bwcf.getVisualRepresentation();
        // Leaving here on the same representation keeps each window event from being counted
        // twice.
        if (vr == listenedRepresentation) {
            return;
        }
        listenedRepresentation = vr;
        vr.addVisualRepresentationListener(new VisualRepresentation.VisualRepresentationListener() {
            public void visualRepresentationLeft() {
                left++;
            }
            public void visualRepresentationEntered() {
                entered++;
            }
        });
    }
    
    public String getEntered() {
        // For example, entered = 3 gives "Dialog entered: 3 times " with a trailing space.
        return "Dialog entered: " + entered + " times ";
    }
    
    public String getLeft() {
        return "Dialog left: " + left + " times ";
    }
    
    public void close() {
        CloseService cs = (CloseService)getDialogControl().findServiceInHierarchy(CloseService.class);
        // Closing is delegated to the CloseService found up the dialog hierarchy.
        cs.requestClose();
    }
}
