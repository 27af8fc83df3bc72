/*
 * Collects the packages built against it and pushes access-control flags onto their types by
 * asking the controller. Packages enter only through the PackageDescriptor constructor.
 */
package com.raltetro.quasar.persistence.model;

import com.raltetro.quasar.persistence.AccessMode;
import com.raltetro.quasar.persistence.PersistenceModelManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the packages of a persistence model and the access controller that guards them.
 */
public class StandardPersistenceModelManager implements PersistenceModelManager {

    private final AccessController mAccessController;
    private final ArrayList mPackages = new ArrayList();

    public StandardPersistenceModelManager(AccessController accessController) {
        // Assigned before the controller is told about this manager, so the controller can already
        // read it back during that call.
        mAccessController = accessController;
        if (accessController != null) {
            accessController.setPersistenceModelManager(this);
        }
    }

    public AccessController getAccessController() {
        return mAccessController;
    }

    void addPackage(PackageDescriptor packageDescriptor) {
        mPackages.add(packageDescriptor);
    }

    /**
     * Asks the access controller again which types and properties of this model are access
     * controlled.
     */
    public void recomputeAccessControl() {
        for (Iterator packages = mPackages.iterator(); packages.hasNext();) {
            Iterator types = ((PackageDescriptor) packages.next()).getTypeDescriptors().iterator();
            while (types.hasNext()) {
                TypeDescriptor type = (TypeDescriptor) types.next();
                // A type counts as controlled if the controller controls READ or WRITE on it; with
                // no controller, every type is reset to false. Adding types or packages during
                // this loop makes the ArrayList iterators throw ConcurrentModificationException.
                type.setAccessControlled(mAccessController != null
                    && (mAccessController.isAccessControlled(type, AccessMode.READ)
                        || mAccessController.isAccessControlled(type, AccessMode.WRITE)));
            }
        }
    }
}
