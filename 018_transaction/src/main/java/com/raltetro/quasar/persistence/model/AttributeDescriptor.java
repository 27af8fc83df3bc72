/*
 * Describes one attribute: its attribute type, primary-key flag, default value and required flag,
 * plus a mapping set after construction. Value access is inherited from PropertyDescriptor, which
 * goes through the object's persistence manager. Only the name reaches the superclass's state.
 */
package com.raltetro.quasar.persistence.model;

import com.raltetro.quasar.persistence.mapping.AbstractAttributeMapping;
import com.raltetro.quasar.util.LocalizedString;

/**
 * An attribute of a persistent type: a value of an attribute type.
 */
public class AttributeDescriptor extends PropertyDescriptor {

    private final AttributeTypeDescriptor mAttributeType;
    private final boolean mPrimaryKey;
    private final Object mDefaultValue;
    private final boolean mRequired;
    /**
     * Not final: it is filled in later through setMapping and stays null until the mapping layer
     * attaches one.
     */
    private AbstractAttributeMapping mMapping;

    public AttributeDescriptor(String name, String label, String documentation,
                               AttributeTypeDescriptor attributeType, boolean primaryKey,
                               Object defaultValue, boolean required) {
        super(name, label, documentation);
        mAttributeType = attributeType;
        mPrimaryKey = primaryKey;
        mDefaultValue = defaultValue;
        mRequired = required;
    }

    public AttributeDescriptor(String name, LocalizedString label, LocalizedString documentation,
                               AttributeTypeDescriptor attributeType, boolean primaryKey,
                               Object defaultValue, boolean required) {
        // String.valueOf turns a null LocalizedString into the text "null" rather than null.
        this(name, String.valueOf(label), String.valueOf(documentation), attributeType, primaryKey,
             defaultValue, required);
    }

    public AttributeTypeDescriptor getAttributeTypeDescriptor() {
        return mAttributeType;
    }

    /**
     * Returns the Java class of the values of this attribute.
     */
    public Class getType() {
        // Delegates to the attribute type, so attributes that share a type report the same class.
        return mAttributeType.getJavaClass();
    }

    public boolean isPrimaryKey() {
        return mPrimaryKey;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }

    public boolean isRequired() {
        // A primary key attribute counts as required even when it was built with required false.
        return mRequired || mPrimaryKey;
    }

    public AbstractAttributeMapping getMapping() {
        return mMapping;
    }

    public void setMapping(AbstractAttributeMapping mapping) {
        mMapping = mapping;
    }
}
