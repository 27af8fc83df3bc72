/*
 * Gives an entity a navigable link to one RelationshipSourceEntity and a Long oid, and every read
 * and write goes through a PropertyModel fetched by constant name from the type model. Each model
 * is stored in a static field the first time it is needed, so all instances share a single lookup
 * per property. The link's getter and setter share one model, and the two oid getters share
 * another.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PropertyModel;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;

public class RelationshipDestinationN_CD extends AbstractPersistent {

    public static final String RELATIONN_1_NAV_CD = "relationN_1_Nav_CD";
    static PropertyModel sRelationN_1_Nav_CDModel;
    public Object relationN_1_Nav_CD;

    public com.raltetro.quasar.repository.test.module1.entities.RelationshipSourceEntity getRelationN_1_Nav_CD()
            throws com.raltetro.quasar.persistence.PersistenceException {

        if (sRelationN_1_Nav_CDModel == null) {

            try {
                sRelationN_1_Nav_CDModel = getTypeModel().getPropertyModel(RELATIONN_1_NAV_CD);

            } catch (Exception exception) {
                throw new RuntimeException("panic");
            }
        }

        // A null link passes through the cast, but any other stored type causes a
        // ClassCastException here.
        return (com.raltetro.quasar.repository.test.module1.entities.RelationshipSourceEntity) sRelationN_1_Nav_CDModel
                .getValue(this);
    }

    public void setRelationN_1_Nav_CD(
            com.raltetro.quasar.repository.test.module1.entities.RelationshipSourceEntity value)
            throws com.raltetro.quasar.persistence.PersistenceException {

        if (sRelationN_1_Nav_CDModel == null) {

            try {
                sRelationN_1_Nav_CDModel = getTypeModel().getPropertyModel(RELATIONN_1_NAV_CD);

            } catch (Exception exception) {
                throw new RuntimeException("panic");
            }
        }

        // The value and this instance are handed to the shared model; a null value is passed on
        // unchanged.
        sRelationN_1_Nav_CDModel.setValue(this, value);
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

        // A null oid from the model fails on unboxing to long, so getOidObject is the variant that
        // can return null.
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
