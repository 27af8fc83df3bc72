/*
 * Registers a numeric attribute type through the AttributeTypeDescriptor constructor. That
 * constructor records it under its package-qualified name and adds it to its package. Validity
 * comes from the inherited constraint check.
 */
package com.raltetro.quasar.persistence.model;

import com.raltetro.quasar.util.LocalizedString;
import com.raltetro.quasar.util.constraint.Constraint;

import java.text.Format;

/**
 * An attribute type for numbers of a given precision and scale.
 */
public class NumericalAttributeTypeDescriptor extends AttributeTypeDescriptor {

    public NumericalAttributeTypeDescriptor(PackageDescriptor pack, String name,
                                            LocalizedString label, LocalizedString documentation,
                                            Class javaClass, Format format, Constraint constraint,
                                            int precision, int scale) {
        super(pack, name, label, documentation, javaClass, format, constraint);
    }
}
