/*
 * Gives a persistent source object typed access to thirteen properties held by its type model.
 * Four are single-valued references to destination entities, each with a getter and a setter.
 * Eight are read as Relation objects, each with a plain getter and an eager-flag getter but no
 * setter, and the last is the oid. Every accessor follows one pattern: on first use it fetches the
 * PropertyModel for its name from getTypeModel() and stores it in a static field shared by all
 * instances. From then on it delegates to that model's getValue or setValue, passing this object.
 */
package com.raltetro.quasar.repository.test.module1.entities;

public class RelationshipSourceEntity extends com.raltetro.quasar.persistence.implementation.AbstractPersistent {
    /**
     * Each name constant equals the literal passed to getPropertyModel in the matching accessor.
     * The accessors use the literals rather than the constants, so a renamed property must be
     * changed in both places.
     */
    public static final String RELATION1_C1_NAV_CD = "relation1_C1_Nav_CD";
    /**
     * Stays null until the first accessor for this property runs on any instance. After that,
     * every instance uses the model returned by that first caller's getTypeModel().
     */
    static com.raltetro.quasar.persistence.PropertyModel sRelation1_C1_Nav_CDModel;
    /**
     * Typed Object and left untouched by the accessors here. Reads and writes of this property go
     * through sRelation1_C1_Nav_CDModel instead.
     */
    public java.lang.Object relation1_C1_Nav_CD;
    public static final String RELATION1_RC1_NAV_CD = "relation1_RC1_Nav_CD";
    static com.raltetro.quasar.persistence.PropertyModel sRelation1_RC1_Nav_CDModel;
    public java.lang.Object relation1_RC1_Nav_CD;
    public static final String RELATION1_C1_NAV_NCD = "relation1_C1_Nav_NCD";
    static com.raltetro.quasar.persistence.PropertyModel sRelation1_C1_Nav_NCDModel;
    public java.lang.Object relation1_C1_Nav_NCD;
    public static final String RELATION1_RC1_NAV_NCD = "relation1_RC1_Nav_NCD";
    static com.raltetro.quasar.persistence.PropertyModel sRelation1_RC1_Nav_NCDModel;
    public java.lang.Object relation1_RC1_Nav_NCD;
    /**
     * The N and CN properties, like the relationM ones below, are exposed only as Relation values
     * and have no setters in this class.
     */
    public static final String RELATION1_N_NAV_CD = "relation1_N_Nav_CD";
    static com.raltetro.quasar.persistence.PropertyModel sRelation1_N_Nav_CDModel;
    public java.lang.Object relation1_N_Nav_CD;
    public static final String RELATION1_CN_NAV_CD = "relation1_CN_Nav_CD";
    static com.raltetro.quasar.persistence.PropertyModel sRelation1_CN_Nav_CDModel;
    public java.lang.Object relation1_CN_Nav_CD;
    public static final String RELATION1_N_NAV_NCD = "relation1_N_Nav_NCD";
    static com.raltetro.quasar.persistence.PropertyModel sRelation1_N_Nav_NCDModel;
    public java.lang.Object relation1_N_Nav_NCD;
    public static final String RELATION1_CN_NAV_NCD = "relation1_CN_Nav_NCD";
    static com.raltetro.quasar.persistence.PropertyModel sRelation1_CN_Nav_NCDModel;
    public java.lang.Object relation1_CN_Nav_NCD;
    public static final String RELATIONM_CN_NAV_NCD = "relationM_CN_Nav_NCD";
    static com.raltetro.quasar.persistence.PropertyModel sRelationM_CN_Nav_NCDModel;
    public java.lang.Object relationM_CN_Nav_NCD;
    public static final String RELATIONM_N_NAV_NCD = "relationM_N_Nav_NCD";
    static com.raltetro.quasar.persistence.PropertyModel sRelationM_N_Nav_NCDModel;
    public java.lang.Object relationM_N_Nav_NCD;
    public static final String RELATIONM_CN_NAV_CD = "relationM_CN_Nav_CD";
    static com.raltetro.quasar.persistence.PropertyModel sRelationM_CN_Nav_CDModel;
    public java.lang.Object relationM_CN_Nav_CD;
    public static final String RELATIONM_N_NAV_CD = "relationM_N_Nav_CD";
    static com.raltetro.quasar.persistence.PropertyModel sRelationM_N_Nav_CDModel;
    public java.lang.Object relationM_N_Nav_CD;
    public static final String OID = "oid";
    static com.raltetro.quasar.persistence.PropertyModel sOidModel;
    /**
     * The oid is reachable through getOid and getOidObject only, and no setter for it is defined
     * here.
     */
    public java.lang.Long oid;
    
    /**
     * Resolves the cached model if needed, then casts the model's value to
     * RelationshipDestinationC1_CD. A value of another type raises ClassCastException, while null
     * passes through the cast.
     */
    public RelationshipDestinationC1_CD getRelation1_C1_Nav_CD() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_C1_Nav_CDModel == null) {
            try {
                // Any failure of this lookup, checked or unchecked, becomes a RuntimeException
                // carrying only the message "panic", without the original exception attached. The
                // static field then stays null, so the next call tries the lookup again.
                sRelation1_C1_Nav_CDModel = getTypeModel().getPropertyModel("relation1_C1_Nav_CD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (RelationshipDestinationC1_CD)(sRelation1_C1_Nav_CDModel.getValue(this));
    }
    
    /**
     * The setter also runs the lazy lookup, so it works even when it is the first accessor called
     * on the class.
     */
    public void setRelation1_C1_Nav_CD(RelationshipDestinationC1_CD relation1_C1_Nav_CD) throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_C1_Nav_CDModel == null) {
            try {
                sRelation1_C1_Nav_CDModel = getTypeModel().getPropertyModel("relation1_C1_Nav_CD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        // Passes this object and the new value to the model. A null argument is forwarded
        // unchanged.
        sRelation1_C1_Nav_CDModel.setValue(this, relation1_C1_Nav_CD);
    }
    
    /**
     * Reads the relation1_RC1_Nav_CD reference as a RelationshipDestinationRC1_CD, the destination
     * type whose getRelationRC1_1_Nav returns a RelationshipSourceEntity.
     */
    public RelationshipDestinationRC1_CD getRelation1_RC1_Nav_CD() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_RC1_Nav_CDModel == null) {
            try {
                sRelation1_RC1_Nav_CDModel = getTypeModel().getPropertyModel("relation1_RC1_Nav_CD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (RelationshipDestinationRC1_CD)(sRelation1_RC1_Nav_CDModel.getValue(this));
    }
    
    /**
     * This setter and the destination's setRelationRC1_1_Nav each write only their own object's
     * model. Nothing in either accessor updates the other side.
     */
    public void setRelation1_RC1_Nav_CD(RelationshipDestinationRC1_CD relation1_RC1_Nav_CD) throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_RC1_Nav_CDModel == null) {
            try {
                sRelation1_RC1_Nav_CDModel = getTypeModel().getPropertyModel("relation1_RC1_Nav_CD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        sRelation1_RC1_Nav_CDModel.setValue(this, relation1_RC1_Nav_CD);
    }
    
    /**
     * relation1_C1_Nav_NCD has its own static model field, so resolving it does not resolve any
     * other property.
     */
    public RelationshipDestinationC1_NCD getRelation1_C1_Nav_NCD() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_C1_Nav_NCDModel == null) {
            try {
                sRelation1_C1_Nav_NCDModel = getTypeModel().getPropertyModel("relation1_C1_Nav_NCD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (RelationshipDestinationC1_NCD)(sRelation1_C1_Nav_NCDModel.getValue(this));
    }
    
    public void setRelation1_C1_Nav_NCD(RelationshipDestinationC1_NCD relation1_C1_Nav_NCD) throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_C1_Nav_NCDModel == null) {
            try {
                sRelation1_C1_Nav_NCDModel = getTypeModel().getPropertyModel("relation1_C1_Nav_NCD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        sRelation1_C1_Nav_NCDModel.setValue(this, relation1_C1_Nav_NCD);
    }
    
    /**
     * Returns the RelationshipDestinationRC1_NCD reference. This getter and
     * getRelation1_RC1_Nav_CD differ only in property name, cached field and return type.
     */
    public RelationshipDestinationRC1_NCD getRelation1_RC1_Nav_NCD() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_RC1_Nav_NCDModel == null) {
            try {
                sRelation1_RC1_Nav_NCDModel = getTypeModel().getPropertyModel("relation1_RC1_Nav_NCD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (RelationshipDestinationRC1_NCD)(sRelation1_RC1_Nav_NCDModel.getValue(this));
    }
    
    public void setRelation1_RC1_Nav_NCD(RelationshipDestinationRC1_NCD relation1_RC1_Nav_NCD) throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_RC1_Nav_NCDModel == null) {
            try {
                sRelation1_RC1_Nav_NCDModel = getTypeModel().getPropertyModel("relation1_RC1_Nav_NCD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        sRelation1_RC1_Nav_NCDModel.setValue(this, relation1_RC1_Nav_NCD);
    }
    
    /**
     * The plain getter goes through the generic PropertyModel.getValue and casts the result to
     * Relation. A null value is returned as null.
     */
    public com.raltetro.quasar.persistence.implementation.Relation  getRelation1_N_Nav_CD() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_N_Nav_CDModel == null) {
            try {
                sRelation1_N_Nav_CDModel = getTypeModel().getPropertyModel("relation1_N_Nav_CD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (com.raltetro.quasar.persistence.implementation.Relation)(sRelation1_N_Nav_CDModel.getValue(this));
    }
    
    /**
     * The eager overload resolves the same static model as the plain getter, so either overload
     * may be the first caller and fill the cache for the other.
     */
    public com.raltetro.quasar.persistence.implementation.Relation  getRelation1_N_Nav_CD(boolean eager) throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_N_Nav_CDModel == null) {
            try {
                sRelation1_N_Nav_CDModel = getTypeModel().getPropertyModel("relation1_N_Nav_CD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        // Casting the model to RelationshipModel is what exposes getValue(this, eager). If the
        // model found under this name is of another kind, the cast throws ClassCastException
        // before any value is read.
        return (com.raltetro.quasar.persistence.implementation.Relation)(((com.raltetro.quasar.persistence.RelationshipModel)(sRelation1_N_Nav_CDModel)).getValue(this, eager));
    }
    
    /**
     * relation1_CN_Nav_CD has the same two-getter shape as relation1_N_Nav_CD, but its model is
     * looked up under its own name and cached in its own field.
     */
    public com.raltetro.quasar.persistence.implementation.Relation  getRelation1_CN_Nav_CD() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_CN_Nav_CDModel == null) {
            try {
                sRelation1_CN_Nav_CDModel = getTypeModel().getPropertyModel("relation1_CN_Nav_CD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (com.raltetro.quasar.persistence.implementation.Relation)(sRelation1_CN_Nav_CDModel.getValue(this));
    }
    
    /**
     * The eager flag is passed through unchanged, and what it changes about the returned Relation
     * is left to the RelationshipModel.
     */
    public com.raltetro.quasar.persistence.implementation.Relation  getRelation1_CN_Nav_CD(boolean eager) throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_CN_Nav_CDModel == null) {
            try {
                sRelation1_CN_Nav_CDModel = getTypeModel().getPropertyModel("relation1_CN_Nav_CD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (com.raltetro.quasar.persistence.implementation.Relation)(((com.raltetro.quasar.persistence.RelationshipModel)(sRelation1_CN_Nav_CDModel)).getValue(this, eager));
    }
    
    /**
     * This getter mirrors getRelation1_N_Nav_CD and differs only in the property name and the
     * cached field.
     */
    public com.raltetro.quasar.persistence.implementation.Relation  getRelation1_N_Nav_NCD() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_N_Nav_NCDModel == null) {
            try {
                sRelation1_N_Nav_NCDModel = getTypeModel().getPropertyModel("relation1_N_Nav_NCD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (com.raltetro.quasar.persistence.implementation.Relation)(sRelation1_N_Nav_NCDModel.getValue(this));
    }
    
    /**
     * Like the other eager overloads, this one assigns sRelation1_N_Nav_NCDModel if it is still
     * null, then reads through the RelationshipModel view of it.
     */
    public com.raltetro.quasar.persistence.implementation.Relation  getRelation1_N_Nav_NCD(boolean eager) throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_N_Nav_NCDModel == null) {
            try {
                sRelation1_N_Nav_NCDModel = getTypeModel().getPropertyModel("relation1_N_Nav_NCD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (com.raltetro.quasar.persistence.implementation.Relation)(((com.raltetro.quasar.persistence.RelationshipModel)(sRelation1_N_Nav_NCDModel)).getValue(this, eager));
    }
    
    /**
     * relation1_CN_Nav_NCD is another Relation-valued property, read here through the generic
     * model getter.
     */
    public com.raltetro.quasar.persistence.implementation.Relation  getRelation1_CN_Nav_NCD() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_CN_Nav_NCDModel == null) {
            try {
                sRelation1_CN_Nav_NCDModel = getTypeModel().getPropertyModel("relation1_CN_Nav_NCD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (com.raltetro.quasar.persistence.implementation.Relation)(sRelation1_CN_Nav_NCDModel.getValue(this));
    }
    
    /**
     * Both overloads for relation1_CN_Nav_NCD share one static field, so after either has run,
     * neither calls getTypeModel() again.
     */
    public com.raltetro.quasar.persistence.implementation.Relation  getRelation1_CN_Nav_NCD(boolean eager) throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelation1_CN_Nav_NCDModel == null) {
            try {
                sRelation1_CN_Nav_NCDModel = getTypeModel().getPropertyModel("relation1_CN_Nav_NCD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (com.raltetro.quasar.persistence.implementation.Relation)(((com.raltetro.quasar.persistence.RelationshipModel)(sRelation1_CN_Nav_NCDModel)).getValue(this, eager));
    }
    
    /**
     * The relationM properties use the same Relation-returning pair of getters as the relation1
     * ones. Here the name looked up is relationM_CN_Nav_NCD.
     */
    public com.raltetro.quasar.persistence.implementation.Relation  getRelationM_CN_Nav_NCD() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelationM_CN_Nav_NCDModel == null) {
            try {
                sRelationM_CN_Nav_NCDModel = getTypeModel().getPropertyModel("relationM_CN_Nav_NCD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (com.raltetro.quasar.persistence.implementation.Relation)(sRelationM_CN_Nav_NCDModel.getValue(this));
    }
    
    public com.raltetro.quasar.persistence.implementation.Relation  getRelationM_CN_Nav_NCD(boolean eager) throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelationM_CN_Nav_NCDModel == null) {
            try {
                sRelationM_CN_Nav_NCDModel = getTypeModel().getPropertyModel("relationM_CN_Nav_NCD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (com.raltetro.quasar.persistence.implementation.Relation)(((com.raltetro.quasar.persistence.RelationshipModel)(sRelationM_CN_Nav_NCDModel)).getValue(this, eager));
    }
    
    /**
     * For relationM_N_Nav_NCD, a null static model triggers the one-time lookup on this call, and
     * the value is then cast to Relation.
     */
    public com.raltetro.quasar.persistence.implementation.Relation  getRelationM_N_Nav_NCD() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelationM_N_Nav_NCDModel == null) {
            try {
                sRelationM_N_Nav_NCDModel = getTypeModel().getPropertyModel("relationM_N_Nav_NCD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (com.raltetro.quasar.persistence.implementation.Relation)(sRelationM_N_Nav_NCDModel.getValue(this));
    }
    
    public com.raltetro.quasar.persistence.implementation.Relation  getRelationM_N_Nav_NCD(boolean eager) throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelationM_N_Nav_NCDModel == null) {
            try {
                sRelationM_N_Nav_NCDModel = getTypeModel().getPropertyModel("relationM_N_Nav_NCD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (com.raltetro.quasar.persistence.implementation.Relation)(((com.raltetro.quasar.persistence.RelationshipModel)(sRelationM_N_Nav_NCDModel)).getValue(this, eager));
    }
    
    /**
     * relationM_CN_Nav_CD has a plain getter and an eager getter, both sharing
     * sRelationM_CN_Nav_CDModel.
     */
    public com.raltetro.quasar.persistence.implementation.Relation  getRelationM_CN_Nav_CD() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelationM_CN_Nav_CDModel == null) {
            try {
                sRelationM_CN_Nav_CDModel = getTypeModel().getPropertyModel("relationM_CN_Nav_CD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (com.raltetro.quasar.persistence.implementation.Relation)(sRelationM_CN_Nav_CDModel.getValue(this));
    }
    
    public com.raltetro.quasar.persistence.implementation.Relation  getRelationM_CN_Nav_CD(boolean eager) throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelationM_CN_Nav_CDModel == null) {
            try {
                sRelationM_CN_Nav_CDModel = getTypeModel().getPropertyModel("relationM_CN_Nav_CD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (com.raltetro.quasar.persistence.implementation.Relation)(((com.raltetro.quasar.persistence.RelationshipModel)(sRelationM_CN_Nav_CDModel)).getValue(this, eager));
    }
    
    /**
     * relationM_N_Nav_CD is read through the generic getValue, with no eager flag passed.
     */
    public com.raltetro.quasar.persistence.implementation.Relation  getRelationM_N_Nav_CD() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelationM_N_Nav_CDModel == null) {
            try {
                sRelationM_N_Nav_CDModel = getTypeModel().getPropertyModel("relationM_N_Nav_CD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (com.raltetro.quasar.persistence.implementation.Relation)(sRelationM_N_Nav_CDModel.getValue(this));
    }
    
    /**
     * Like every eager overload here, this one fails with ClassCastException before reading if the
     * resolved model is not a RelationshipModel.
     */
    public com.raltetro.quasar.persistence.implementation.Relation  getRelationM_N_Nav_CD(boolean eager) throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelationM_N_Nav_CDModel == null) {
            try {
                sRelationM_N_Nav_CDModel = getTypeModel().getPropertyModel("relationM_N_Nav_CD");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (com.raltetro.quasar.persistence.implementation.Relation)(((com.raltetro.quasar.persistence.RelationshipModel)(sRelationM_N_Nav_CDModel)).getValue(this, eager));
    }
    
    public long getOid() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sOidModel == null) {
            try {
                sOidModel = getTypeModel().getPropertyModel("oid");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        // Example: a stored oid of 42 comes back as 42L. A stored null raises NullPointerException
        // while the cast Long is unboxed to the long return type.
        return (Long)(sOidModel.getValue(this));
    }
    /**
     * Shares sOidModel with getOid, so whichever of the two runs first resolves it. This variant
     * returns null instead of unboxing.
     */
    public Long getOidObject() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sOidModel == null) {
            try {
                sOidModel = getTypeModel().getPropertyModel("oid");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (Long)(sOidModel.getValue(this));
    }
}
