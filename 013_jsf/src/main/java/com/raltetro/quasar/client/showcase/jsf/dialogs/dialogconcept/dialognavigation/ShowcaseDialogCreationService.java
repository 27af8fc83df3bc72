/*
 * Navigation actions that GenericDialog and StartDialog bind to their ACTION keyword.
 * ShowcaseDialogCreationFeature implements it and registers it with its dialog control.
 */
package com.raltetro.quasar.client.showcase.jsf.dialogs.dialogconcept.dialognavigation;

import com.raltetro.quasar.client.core.common.services.Service;

public interface ShowcaseDialogCreationService extends Service {
    
    void openDialogA();
    
    void reopenDialogA();
    
    void openDialogB();
    
    void openSingletonDialog();
    
    void openModalDialog1();
    
    void openModalDialog2();
}
