/*
 * Holds the same two properties as the RC1_CD destination class, relationRC1_1_Nav and oid, but
 * keeps its own static model fields, so its lookups run and are cached separately from that class.
 * Accessors fetch the PropertyModel by name on first use and then delegate every read and write to
 * it.
 */
package com.raltetro.quasar.repository.test.module1.entities;

public class RelationshipDestinationRC1_NCD extends com.raltetro.quasar.persistence.implementation.AbstractPersistent {
    public static final String RELATIONRC1_1_NAV = "relationRC1_1_Nav";
    static com.raltetro.quasar.persistence.PropertyModel sRelationRC1_1_NavModel;
    public java.lang.Object relationRC1_1_Nav;
    public static final String OID = "oid";
    static com.raltetro.quasar.persistence.PropertyModel sOidModel;
    public java.lang.Long oid;
    
    public RelationshipSourceEntity getRelationRC1_1_Nav() throws com.raltetro.quasar.persistence.PersistenceException {
        if(sRelationRC1_1_NavModel == null) {
            try {
                sRelationRC1_1_NavModel = getTypeModel().getPropertyModel("relationRC1_1_Nav");
            }
            catch(Exception e){throw new RuntimeException("panic");}
        }
        return (RelationshipSourceEntity)(sRelationRC1_1_NavModel.getValue(this));
    }
    
    /**
     * The setter performs the lazy lookup itself, so it works when called before any getter. It
     * hands the argument, null included, straight to the model's setValue with no check here.
     */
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
        return (Long)(sOidModel.getValue(this));
    }
    /**
     * Unlike getOid, which unboxes the value and throws NullPointerException on a null oid, this
     * returns the Long exactly as the model gives it.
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
