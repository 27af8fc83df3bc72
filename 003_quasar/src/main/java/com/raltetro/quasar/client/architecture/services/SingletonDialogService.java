package com.raltetro.quasar.client.architecture.services;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogInstanceId;
import com.raltetro.quasar.client.components.services.Service;

/**
 * service to obtain singleton dialogs;<br>
 * this service manages singleton dialogs and internally stores the
 * association of singleton dialogs and their dialog ids;<br>
 * callers of this service can obtain a unique instance for a
 * singleton dialog id, dialog id can be used to retrieve the instance
 * later
 */
public interface SingletonDialogService extends Service {

    /**
     * @param dialogId checks if this value identifies dialog that is singleton
     * @return true if dialog is singleton, false otherwise
     */
    public boolean hasSingletonDialog(String dialogId);

    /**
     * @param dialogId dialog id that defines the kind of singleton dialog
     * @return the id of the singleton dialog instance of
     * the specified dialogId
     */
    public DialogInstanceId getSingletonDialog(String dialogId);

}
