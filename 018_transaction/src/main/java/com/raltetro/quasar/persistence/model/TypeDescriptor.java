package com.raltetro.quasar.persistence.model;

import com.raltetro.quasar.persistence.PropertyModel;
import com.raltetro.quasar.persistence.TypeModelNotFoundException;
import com.raltetro.quasar.persistence.mapping.TypeMapping;
import com.raltetro.quasar.util.LocalizedString;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A persistent type: its attributes and relationships, its super type and its mapping to
 * tables. Types are known by their package name and name (or label), joined by a dot.
 */
public class TypeDescriptor {

    private static final Hashtable sTypes = new Hashtable();

    private final PackageDescriptor mPackage;
    private final String mName;
    private final String mLabel;
    private final TypeDescriptor mSuperType;
    private final boolean mAbstract;
    private final AttributeDescriptor[] mAttributes;
    private final RelationshipDescriptor[] mRelationships;
    private final ArrayList mSubTypes = new ArrayList();
    private PropertyDescriptor[] mModificationStateProperties = new PropertyDescriptor[0];
    private TypeMapping mTypeMapping;
    private boolean mAccessControlled;

    public TypeDescriptor(PackageDescriptor pack, String name, String label, String documentation,
                          TypeDescriptor superType, boolean isAbstract,
                          AttributeDescriptor[] attributes, RelationshipDescriptor[] relationships) {
        mPackage = pack;
        mName = name;
        mLabel = label;
        mSuperType = superType;
        mAbstract = isAbstract;
        mAttributes = attributes != null ? attributes : new AttributeDescriptor[0];
        mRelationships = relationships != null ? relationships : new RelationshipDescriptor[0];
        if (superType != null) {
            superType.mSubTypes.add(this);
        }
        String prefix = pack != null ? pack.getName() + "." : "";
        sTypes.put(prefix + name, this);
        sTypes.put((prefix + name).toLowerCase(), this);
        // a label never takes the key of another type's own name
        TypeDescriptor named = (TypeDescriptor) sTypes.get((prefix + label).toLowerCase());
        if (label != null && (named == null || !named.getQualifiedName().equalsIgnoreCase(prefix + label))) {
            sTypes.put((prefix + label).toLowerCase(), this);
        }
        if (pack != null) {
            pack.addTypeDescriptor(this);
        }
    }

    public TypeDescriptor(PackageDescriptor pack, String name, String label, String documentation,
                          AttributeDescriptor[] attributes, RelationshipDescriptor[] relationships) {
        this(pack, name, label, documentation, null, false, attributes, relationships);
    }

    public TypeDescriptor(PackageDescriptor pack, String name, LocalizedString label,
                          LocalizedString documentation, TypeDescriptor superType,
                          boolean isAbstract, AttributeDescriptor[] attributes,
                          RelationshipDescriptor[] relationships) {
        this(pack, name, label != null ? label.toString() : null,
             documentation != null ? documentation.toString() : null, superType,
             isAbstract, attributes, relationships);
    }

    /**
     * Finds a type by package and name or label; the name is matched ignoring case, so a type
     * named "userObject" is found as "...UserObject".
     */
    public static TypeDescriptor forName(String name) throws TypeModelNotFoundException {
        TypeDescriptor result = (TypeDescriptor) sTypes.get(name);
        if (result == null) {
            result = (TypeDescriptor) sTypes.get(name.toLowerCase());
        }
        if (result == null) {
            throw new TypeModelNotFoundException("unknown type: " + name);
        }
        return result;
    }

    public String getName() {
        return mName;
    }

    public String getQualifiedName() {
        return mPackage != null ? mPackage.getName() + "." + mName : mName;
    }

    public String getLabel() {
        return mLabel;
    }

    public TypeDescriptor getSuperType() {
        return mSuperType;
    }

    /**
     * Returns the direct sub types of this type.
     */
    public ArrayList getSubTypes() {
        return mSubTypes;
    }

    public boolean isAbstract() {
        return mAbstract;
    }

    /**
     * Returns the attribute of this type or of a super type with the given name, or null.
     */
    public AttributeDescriptor getAttributeDescriptor(String name) {
        for (int i = 0; i < mAttributes.length; i++) {
            if (mAttributes[i].getName().equals(name)) {
                return mAttributes[i];
            }
        }
        return mSuperType != null ? mSuperType.getAttributeDescriptor(name) : null;
    }

    /**
     * Returns the relationship of this type or of a super type with the given name, or null.
     */
    public RelationshipDescriptor getRelationshipDescriptor(String name) {
        for (int i = 0; i < mRelationships.length; i++) {
            if (mRelationships[i].getName().equals(name)) {
                return mRelationships[i];
            }
        }
        return mSuperType != null ? mSuperType.getRelationshipDescriptor(name) : null;
    }

    /**
     * Returns the attribute or relationship with the given name, inherited ones included.
     */
    public PropertyModel getPropertyModel(String name) throws TypeModelNotFoundException {
        PropertyDescriptor result = getAttributeDescriptor(name);
        if (result == null) {
            result = getRelationshipDescriptor(name);
        }
        if (result == null) {
            throw new TypeModelNotFoundException("unknown property " + name + " of " + getQualifiedName());
        }
        return result;
    }

    /**
     * Returns the attributes of this type and its super types, those of the root type first.
     */
    public AttributeDescriptor[] getAllAttributeDescriptors() {
        ArrayList result = new ArrayList();
        collect(result, true);
        return (AttributeDescriptor[]) result.toArray(new AttributeDescriptor[result.size()]);
    }

    public RelationshipDescriptor[] getAllRelationshipDescriptors() {
        ArrayList result = new ArrayList();
        collect(result, false);
        return (RelationshipDescriptor[]) result.toArray(new RelationshipDescriptor[result.size()]);
    }

    private void collect(ArrayList result, boolean attributes) {
        if (mSuperType != null) {
            mSuperType.collect(result, attributes);
        }
        result.addAll(java.util.Arrays.asList(attributes ? (Object[]) mAttributes : mRelationships));
    }

    /**
     * Returns the primary key attributes, in the order of the attributes.
     */
    public AttributeDescriptor[] getPrimaryKeyDescriptors() {
        AttributeDescriptor[] all = getAllAttributeDescriptors();
        ArrayList result = new ArrayList();
        for (int i = 0; i < all.length; i++) {
            if (all[i].isPrimaryKey()) {
                result.add(all[i]);
            }
        }
        return (AttributeDescriptor[]) result.toArray(new AttributeDescriptor[result.size()]);
    }

    public void setLocalModificationStatePropertyDescriptors(PropertyDescriptor[] properties) {
        mModificationStateProperties = properties;
    }

    public TypeMapping getTypeMapping() {
        return mTypeMapping;
    }

    public void setTypeMapping(TypeMapping typeMapping) {
        mTypeMapping = typeMapping;
    }

    public boolean isAccessControlled() {
        return mAccessControlled;
    }

    void setAccessControlled(boolean accessControlled) {
        mAccessControlled = accessControlled;
    }

    public String toString() {
        return getQualifiedName();
    }
}
