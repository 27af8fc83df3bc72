package com.raltetro.quasar.client.showcase.swing.embedding.modal;

import com.raltetro.quasar.client.core.common.services.Service;

/**
 * Service interface for setting and getting a simple string value
 *
 */
public interface ValueService extends Service {

    public abstract String getValue();

    public abstract void setValue(String value);

    /**
     * In ModalDialog, true only after Ok; cancel or closing the window sets it false.
     */
    public abstract boolean isCommitted();

}
