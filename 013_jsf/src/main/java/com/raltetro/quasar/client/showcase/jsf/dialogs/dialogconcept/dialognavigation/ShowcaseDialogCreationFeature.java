/*
 * Implements the showcase navigation actions as a service: init registers it with the dialog
 * control, and dispose unregisters it. Each open method asks the DialogCreationService found up
 * the hierarchy to create a named dialog with no context. For DialogA it also remembers the
 * created instance, and a deactivation callback forgets it again. reopenDialogA reactivates that
 * remembered instance through the ReactivationService, or creates a new DialogA when none is
 * remembered.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.dialogconcept.dialognavigation;

import com.raltetro.quasar.client.core.common.DisposeException;
import com.raltetro.quasar.client.core.dialog.AbstractFeature;
import com.raltetro.quasar.client.core.dialog.DeactivationCallback;
import com.raltetro.quasar.client.core.dialog.DialogControl;
import com.raltetro.quasar.client.core.dialog.DialogInstanceId;
import com.raltetro.quasar.client.core.dialogbase.services.DialogCreationService;
import com.raltetro.quasar.client.core.dialogbase.services.ReactivationService;

public class ShowcaseDialogCreationFeature extends AbstractFeature implements ShowcaseDialogCreationService {
    
    /**
     * Id of the DialogA last opened by openDialogA. It is null if none was opened or if its
     * deactivation callback has cleared it.
     */
    DialogInstanceId lastDialogAInstance;
	
    protected void dispose() throws DisposeException {
        DialogControl dc = this.getDialogControl();
        // Undoes the registration made in init, so later lookups no longer reach this feature.
        dc.unregisterService(ShowcaseDialogCreationService.class, this);
    }

    protected void init() {
        DialogControl dc = this.getDialogControl();
        dc.registerService(ShowcaseDialogCreationService.class, this);
    }
    
    public void openDialogA() {
        // The result goes to a local variable first and is copied to the field only after
        // createDialog returns. A deactivation reported in the meantime is compared against the
        // previous field value.
        DialogInstanceId lastDialogAInstance;
        // The callback clears the field once the remembered DialogA is deactivated, so reopenDialogA
        // then creates a new one.
        lastDialogAInstance = this.getDialogCreationService().createDialog("DialogA", null, new DeactivationCallback() {
            public void deactivated(DialogInstanceId diid) {
                // Only the remembered instance clears the field, so deactivating an older DialogA
                // leaves a newer reference intact.
                if (diid.equals(ShowcaseDialogCreationFeature.this.lastDialogAInstance)) {
                    ShowcaseDialogCreationFeature.this.lastDialogAInstance = null;
                }
            }
        });
        this.lastDialogAInstance = lastDialogAInstance;
    }
    
    public void reopenDialogA() {
        // For example, once DialogA's deactivation has set the field to null, this opens a new
        // DialogA. Otherwise the existing instance is reactivated.
        if (this.lastDialogAInstance == null) {
            this.openDialogA();
        } else {
            DialogControl dc = this.getDialogControl();
            ReactivationService rs = (ReactivationService)dc.findServiceInHierarchy(ReactivationService.class);
            rs.reactivate(this.lastDialogAInstance);
        }
    }
    
    public void openDialogB() {
        // Dialogs other than DialogA are not remembered, so there is no reopen path for them.
        this.getDialogCreationService().createDialog("DialogB", null);
    }
    
    public void openSingletonDialog() {
        this.getDialogCreationService().createDialog("SingletonDialog", null);
    }
    
    public void openModalDialog1() {
        this.getDialogCreationService().createDialog("ModalDialog1", null);
    }
    
    public void openModalDialog2() {
        this.getDialogCreationService().createDialog("ModalDialog2", null);
    }
    
    
    
    protected DialogCreationService getDialogCreationService() {
        // Looked up on each call rather than cached.
        DialogControl dc = this.getDialogControl();
        return (DialogCreationService) dc.findServiceInHierarchy(DialogCreationService.class);
    }
}
