package com.raltetro.quasar.client.components.session;

import com.raltetro.quasar.client.architecture.dialogenvironment.DialogEnvironment;
import com.raltetro.quasar.client.architecture.dialogenvironment.SessionId;

/**
 * A client session: its id and the dialog environment its dialogs live in.
 */
public interface Session {

    public SessionId getId();

    public DialogEnvironment getDialogEnvironment();
}
