/*
 * Adds a length limit to an attribute type's validity check. Registration in the package and
 * global tables happens in the AttributeTypeDescriptor constructor.
 */
package com.raltetro.quasar.persistence.model;

import com.raltetro.quasar.util.LocalizedString;
import com.raltetro.quasar.util.constraint.Constraint;

import java.text.Format;

/**
 * An attribute type for text of a limited length.
 */
public class TextualAttributeTypeDescriptor extends AttributeTypeDescriptor {

    /**
     * Maximum text length; zero or a negative value means no limit.
     */
    private final int mLength;

    public TextualAttributeTypeDescriptor(PackageDescriptor pack, String name, String label,
                                          String documentation, Class javaClass, Format format,
                                          Constraint constraint, int length) {
        super(pack, name, label, documentation, javaClass, format, constraint);
        mLength = length;
    }

    public TextualAttributeTypeDescriptor(PackageDescriptor pack, String name, String label,
                                          String documentation, Class javaClass, int length) {
        // Builds the type with no format and no constraint, so only the length limits values.
        this(pack, name, label, documentation, javaClass, null, null, length);
    }

    public TextualAttributeTypeDescriptor(PackageDescriptor pack, String name,
                                          LocalizedString label, LocalizedString documentation,
                                          Class javaClass, Format format, Constraint constraint,
                                          int length) {
        this(pack, name, String.valueOf(label), String.valueOf(documentation), javaClass, format,
             constraint, length);
    }

    /**
     * A text is valid if it is no longer than the length of this type.
     */
    public boolean isValidValue(Object value) {
        // The inherited constraint check runs first and short-circuits. Length is measured on
        // toString(), so non-strings are checked by their text. With length 10, "abcdefghij"
        // passes and "abcdefghijk" (11 characters) fails; null always passes.
        return super.isValidValue(value)
            && (value == null || mLength <= 0 || value.toString().length() <= mLength);
    }
}
