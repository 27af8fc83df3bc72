package com.raltetro.quasar.persistence.model;

import com.raltetro.quasar.persistence.AttributeTypeModelNotFoundException;
import com.raltetro.quasar.util.LocalizedString;
import com.raltetro.quasar.util.constraint.Constraint;

import java.text.Format;
import java.util.Hashtable;

/**
 * The type of attribute values: a Java class, an optional format and an optional constraint
 * that valid values fulfil.
 */
public class AttributeTypeDescriptor {

    private static final Hashtable sAttributeTypes = new Hashtable();

    private final String mName;
    private final Class mJavaClass;
    private final Constraint mConstraint;

    public AttributeTypeDescriptor(PackageDescriptor pack, String name, String label,
                                   String documentation, Class javaClass, Format format,
                                   Constraint constraint) {
        mName = name;
        mJavaClass = javaClass;
        mConstraint = constraint;
        sAttributeTypes.put(pack != null ? pack.getName() + "." + name : name, this);
        if (pack != null) {
            pack.addAttributeTypeDescriptor(this);
        }
    }

    public AttributeTypeDescriptor(PackageDescriptor pack, String name, String label,
                                   String documentation, Class javaClass) {
        this(pack, name, label, documentation, javaClass, null, null);
    }

    public AttributeTypeDescriptor(PackageDescriptor pack, String name, LocalizedString label,
                                   LocalizedString documentation, Class javaClass, Format format,
                                   Constraint constraint) {
        this(pack, name, String.valueOf(label), String.valueOf(documentation), javaClass, format,
             constraint);
    }

    /**
     * Finds an attribute type by its qualified name, package name and type name joined by a dot.
     */
    public static AttributeTypeDescriptor forName(String name)
        throws AttributeTypeModelNotFoundException {
        AttributeTypeDescriptor result = (AttributeTypeDescriptor) sAttributeTypes.get(name);
        if (result == null) {
            throw new AttributeTypeModelNotFoundException("unknown attribute type: " + name);
        }
        return result;
    }

    public String getName() {
        return mName;
    }

    public Class getJavaClass() {
        return mJavaClass;
    }

    /**
     * Returns true if <code>value</code> is null or fulfils the constraint of this type.
     */
    public boolean isValidValue(Object value) {
        return value == null || mConstraint == null || mConstraint.isValidValue(value);
    }
}
