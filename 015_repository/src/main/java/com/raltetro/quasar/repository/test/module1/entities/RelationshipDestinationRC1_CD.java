/*
 * Exposes two persistent properties, the relationRC1_1_Nav reference to a RelationshipSourceEntity
 * and the oid, through accessors that never read or write the public fields directly. Each
 * accessor resolves its PropertyModel from getTypeModel() by name on first use. It caches that
 * model in a static field shared by every instance, then delegates the read or write to it.
 */
package com.raltetro.quasar.repository.test.module1.entities;

public class RelationshipDestinationRC1_CD extends com.raltetro.quasar.persistence.implementation.AbstractPersistent {
    public static final String RELATIONRC1_1_NAV = "relationRC1_1_Nav";
    static com.raltetro.quasar.persistence.PropertyModel sRelationRC1_1_NavModel;
    public java.lang.Object relationRC1_1_Nav;
    public static final String OID = "oid";
    static com.raltetro.quasar.persistence.PropertyModel sOidModel;
    public java.lang.Long oid;
    
    /**
     * Any exception from the model lookup is rethrown as a RuntimeException with the message
     * "panic", so the failure reaches callers unchecked rather than as a PersistenceException. A
     * value of another type fails the cast with ClassCastException.
     */
    public RelationshipSourceEntity getRelationRC1_1_Nav() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelationRC1_1_NavModel == null) {
            try {
                sRelationRC1_1_NavModel = getTypeModel().getPropertyModel("relationRC1_1_Nav");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (RelationshipSourceEntity)(sRelationRC1_1_NavModel.getValue(this));
    }
    
    public void setRelationRC1_1_Nav(RelationshipSourceEntity relationRC1_1_Nav) throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelationRC1_1_NavModel == null) {
            try {
                sRelationRC1_1_NavModel = getTypeModel().getPropertyModel("relationRC1_1_Nav");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        sRelationRC1_1_NavModel.setValue(this, relationRC1_1_Nav);
    }
    
    public long getOid() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sOidModel == null) {
            try {
                sOidModel = getTypeModel().getPropertyModel("oid");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        // The Long from the model is auto-unboxed to long, so a null oid throws
        // NullPointerException here. getOidObject below returns the same value still boxed and
        // passes null through.
        return (Long)(sOidModel.getValue(this));
    }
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
