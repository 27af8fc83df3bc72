/*
 * Describes a relationship by the target type's name, an optional inverse name and a multiplicity.
 * Whether it is required or single-valued is derived from that multiplicity. The target type is
 * looked up by name only when first asked for and then cached, so descriptors can be built before
 * the type they point to exists. The inverse is found through the target type, and values are read
 * through the persistence manager inherited from PropertyDescriptor.
 */
package com.raltetro.quasar.persistence.model;

import com.raltetro.quasar.persistence.Multiplicity;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.Persistent;
import com.raltetro.quasar.persistence.RelationshipModel;
import com.raltetro.quasar.persistence.TypeModelNotFoundException;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;
import com.raltetro.quasar.persistence.mapping.RelationshipMapping;
import com.raltetro.quasar.util.LocalizedString;

/**
 * A relationship of a persistent type to another type. A single-valued relationship's value is
 * the related object, a many-valued one's a Relation.
 */
public class RelationshipDescriptor extends PropertyDescriptor implements RelationshipModel {

    private final String mTo;
    private final String mInverse;
    private final Multiplicity mMultiplicity;
    /**
     * Stays NEVER until setCascadingDeletionMode is called.
     */
    private CascadingDeletionMode mCascadingDeletionMode = CascadingDeletionMode.NEVER;
    /**
     * Cache for the resolved target; it stays null until getToTypeDescriptor succeeds.
     */
    private TypeDescriptor mToType;
    private RelationshipMapping mMapping;

    public RelationshipDescriptor(String name, String label, String documentation,
                                  String pathName, String to, String inverse,
                                  Multiplicity multiplicity) {
        super(name, label, documentation);
        mTo = to;
        mInverse = inverse;
        mMultiplicity = multiplicity;
    }

    public RelationshipDescriptor(String name, String label, String documentation,
                                  String pathName, String to, Multiplicity multiplicity) {
        // Without an inverse name, getInverseRelationshipDescriptor returns null.
        this(name, label, documentation, pathName, to, null, multiplicity);
    }

    public RelationshipDescriptor(String name, LocalizedString label, LocalizedString documentation,
                                  LocalizedString pathName, String to, String inverse,
                                  Multiplicity multiplicity) {
        this(name, String.valueOf(label), String.valueOf(documentation), String.valueOf(pathName),
             to, inverse, multiplicity);
    }

    public RelationshipDescriptor(String name, LocalizedString label, LocalizedString documentation,
                                  LocalizedString pathName, String to, Multiplicity multiplicity) {
        this(name, label, documentation, pathName, to, null, multiplicity);
    }

    /**
     * ONE and MANY need at least one related object.
     */
    public boolean isRequired() {
        // Any multiplicity other than ONE or MANY makes the relationship optional. MANY is
        // required but not single-valued.
        return mMultiplicity == Multiplicity.ONE || mMultiplicity == Multiplicity.MANY;
    }

    /**
     * ONE and ZERO_OR_ONE hold one object at most.
     */
    public boolean isSingleValued() {
        return mMultiplicity == Multiplicity.ONE || mMultiplicity == Multiplicity.ZERO_OR_ONE;
    }

    public CascadingDeletionMode getCascadingDeletionMode() {
        return mCascadingDeletionMode;
    }

    public void setCascadingDeletionMode(CascadingDeletionMode mode) {
        mCascadingDeletionMode = mode;
    }

    /**
     * Returns the type this relationship leads to, resolved by name on first use.
     */
    public TypeDescriptor getToTypeDescriptor() throws TypeModelNotFoundException {
        if (mToType == null) {
            // If no type is registered under mTo, forName throws and nothing is cached, so the
            // next call tries again.
            mToType = TypeDescriptor.forName(mTo);
        }
        return mToType;
    }

    /**
     * Returns the relationship of the target type that leads back, or null if none is named.
     */
    public RelationshipDescriptor getInverseRelationshipDescriptor()
        throws TypeModelNotFoundException {
        // The name is searched on the target type and its super types. A named inverse that isn't
        // found also yields null.
        return mInverse != null ? getToTypeDescriptor().getRelationshipDescriptor(mInverse) : null;
    }

    public RelationshipMapping getMapping() {
        return mMapping;
    }

    public void setMapping(RelationshipMapping mapping) {
        mMapping = mapping;
    }

    public Object getValue(Persistent persistent, boolean loadArtifacts)
        throws PersistenceException {
        Object result = getValue(persistent);
        // A single-valued relationship's object, or null, passes through unchanged. For a
        // collection, size() is called and its result dropped, so any effect is whatever the
        // collection does when asked its size.
        if (loadArtifacts && result instanceof java.util.Collection) {
            ((java.util.Collection) result).size();
        }
        return result;
    }
}
