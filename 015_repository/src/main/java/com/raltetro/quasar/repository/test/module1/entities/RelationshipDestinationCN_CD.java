/*
 * Holds a persistent entity with a single reference to a RelationshipSourceEntity plus its Long
 * oid, and every access goes through a PropertyModel taken from the type model. The model for each
 * property is looked up by its constant name the first time any instance needs it and is cached in
 * a static field. After that, the reference's getter and setter reuse one model and both oid
 * getters reuse another.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PropertyModel;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;

public class RelationshipDestinationCN_CD extends AbstractPersistent {

    public static final String RELATIONCN_1_NAV_CD = "relationCN_1_Nav_CD";
    static PropertyModel sRelationCN_1_Nav_CDModel;
    public Object relationCN_1_Nav_CD;

    public com.raltetro.quasar.repository.test.module1.entities.RelationshipSourceEntity getRelationCN_1_Nav_CD()
            throws com.raltetro.quasar.persistence.PersistenceException {

        if (sRelationCN_1_Nav_CDModel == null) {

            try {
                sRelationCN_1_Nav_CDModel = getTypeModel().getPropertyModel(RELATIONCN_1_NAV_CD);

            } catch (Exception exception) {
                throw new RuntimeException("panic");
            }
        }

        // The cast lets a null from the model pass through, but it throws ClassCastException if
        // the stored object is not a RelationshipSourceEntity.
        return (com.raltetro.quasar.repository.test.module1.entities.RelationshipSourceEntity) sRelationCN_1_Nav_CDModel
                .getValue(this);
    }

    public void setRelationCN_1_Nav_CD(
            com.raltetro.quasar.repository.test.module1.entities.RelationshipSourceEntity value)
            throws com.raltetro.quasar.persistence.PersistenceException {

        if (sRelationCN_1_Nav_CDModel == null) {

            try {
                sRelationCN_1_Nav_CDModel = getTypeModel().getPropertyModel(RELATIONCN_1_NAV_CD);

            } catch (Exception exception) {
                throw new RuntimeException("panic");
            }
        }

        sRelationCN_1_Nav_CDModel.setValue(this, value);
    }

    public static final String OID = "oid";
    static PropertyModel sOidModel;
    public Long oid;

    public long getOid() throws com.raltetro.quasar.persistence.PersistenceException {

        if (sOidModel == null) {

            try {
                sOidModel = getTypeModel().getPropertyModel(OID);

            } catch (Exception exception) {
                throw new RuntimeException("panic");
            }
        }

        // Unboxing the Long into the primitive return type throws NullPointerException when the
        // model yields null. getOidObject returns the same value boxed and can therefore return
        // null.
        return (Long) sOidModel.getValue(this);
    }

    public Long getOidObject() throws com.raltetro.quasar.persistence.PersistenceException {

        if (sOidModel == null) {

            try {
                sOidModel = getTypeModel().getPropertyModel(OID);

            } catch (Exception exception) {
                throw new RuntimeException("panic");
            }
        }

        return (Long) sOidModel.getValue(this);
    }
}
