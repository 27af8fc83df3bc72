package com.raltetro.quasar.client.architecture.dialogenvironment;

import com.raltetro.quasar.client.common.Destroyable;

/**
 * A dialog instance. The dialog manager creates it with a constructor taking
 * (DialogInstanceId, DialogEnvironment, Object context) and destroys it when the dialog ends.
 */
public interface Dialog extends Destroyable {

    /**
     * @return the instance id this dialog was created with
     */
    public DialogInstanceId getId();
}
