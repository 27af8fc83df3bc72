package com.raltetro.quasar.persistence.model;

import com.raltetro.quasar.persistence.AccessMode;

/**
 * Decides which types and properties are access controlled and whether an access is permitted.
 */
public abstract class AccessController {

    public abstract boolean isAccessControlled(PropertyDescriptor descriptor, AccessMode mode);

    public abstract boolean isAccessControlled(TypeDescriptor descriptor, AccessMode mode);

    public abstract boolean isAccessPermitted(PropertyDescriptor descriptor, AccessMode mode);

    public abstract boolean isAccessPermitted(TypeDescriptor descriptor, AccessMode mode);

    /**
     * Tells the controller which model manager it serves. Does nothing by default.
     */
    public void setPersistenceModelManager(StandardPersistenceModelManager modelManager) {
    }
}
