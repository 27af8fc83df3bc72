/*
 * Keeps a package's types and attribute types. It registers the package in a process-wide table by
 * name and, when one is given, with a model manager that later walks its types. TypeDescriptor and
 * AttributeTypeDescriptor constructors call addTypeDescriptor and addAttributeTypeDescriptor, so a
 * package must exist before its types are built.
 */
package com.raltetro.quasar.persistence.model;

import com.raltetro.quasar.persistence.PackageModelNotFoundException;
import com.raltetro.quasar.util.LocalizedString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * A package of persistent types and attribute types. Packages are known by name.
 */
public class PackageDescriptor {

    /**
     * Shared by all packages. A second package with the same name replaces the first here, and a
     * null name throws, because Hashtable rejects null keys.
     */
    private static final Hashtable sPackages = new Hashtable();

    private final String mName;
    private final ArrayList mTypes = new ArrayList();
    private final HashMap mTypesByName = new HashMap();
    private final HashMap mAttributeTypes = new HashMap();

    public PackageDescriptor(StandardPersistenceModelManager modelManager, String name,
                             String label, String documentation) {
        mName = name;
        sPackages.put(name, this);
        if (modelManager != null) {
            modelManager.addPackage(this);
        }
    }

    public PackageDescriptor(StandardPersistenceModelManager modelManager, String name,
                             LocalizedString label, LocalizedString documentation) {
        this(modelManager, name, String.valueOf(label), String.valueOf(documentation));
    }

    public static PackageDescriptor forName(String name) throws PackageModelNotFoundException {
        PackageDescriptor result = (PackageDescriptor) sPackages.get(name);
        if (result == null) {
            throw new PackageModelNotFoundException("unknown package: " + name);
        }
        return result;
    }

    public String getName() {
        return mName;
    }

    void addTypeDescriptor(TypeDescriptor type) {
        mTypes.add(type);
        // The type's own name always takes its key, replacing whatever was there, even the label
        // of an earlier type.
        mTypesByName.put(type.getName().toLowerCase(), type);
        // a label never takes the key of another type's own name
        String label = type.getLabel() != null ? type.getLabel().toLowerCase() : null;
        TypeDescriptor named = (TypeDescriptor) mTypesByName.get(label);
        // Example: with type Customer present, a type Order labelled "customer" finds Customer
        // under that key. Customer's own name matches, so the label is skipped. A null label is
        // never stored.
        if (label != null && (named == null || !named.getName().equalsIgnoreCase(label))) {
            mTypesByName.put(label, type);
        }
    }

    void addAttributeTypeDescriptor(AttributeTypeDescriptor type) {
        // Keyed by plain name with case kept; a later attribute type of the same name replaces the
        // earlier one.
        mAttributeTypes.put(type.getName(), type);
    }

    /**
     * Returns the type of this package with the given name or label, ignoring case, or null.
     */
    public TypeDescriptor getTypeDescriptor(String name) {
        return (TypeDescriptor) mTypesByName.get(name.toLowerCase());
    }

    public ArrayList getTypeDescriptors() {
        // The live list is returned, so callers see types added later.
        return mTypes;
    }

    public AttributeTypeDescriptor getAttributeTypeDescriptor(String name) {
        return (AttributeTypeDescriptor) mAttributeTypes.get(name);
    }

    public String toString() {
        return mName;
    }
}
