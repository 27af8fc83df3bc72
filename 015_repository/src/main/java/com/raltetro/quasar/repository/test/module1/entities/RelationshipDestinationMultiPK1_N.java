/*
 * Backs an entity with a single link to a MultiPKEntity and a Long oid, and reads and writes both
 * through PropertyModel objects instead of the public fields. Each model is resolved by its
 * constant name from getTypeModel() on first use and is cached in a static field shared by all
 * instances. The link's getter and setter share one cached model, and both oid getters share the
 * other.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PropertyModel;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;

public class RelationshipDestinationMultiPK1_N extends AbstractPersistent {

    public static final String RELATIONSHIPN_1 = "relationshipN_1";
    static PropertyModel sRelationshipN_1Model;
    public Object relationshipN_1;

    public MultiPKEntity getRelationshipN_1() throws com.raltetro.quasar.persistence.PersistenceException {
        if (sRelationshipN_1Model == null) {

            try {
                sRelationshipN_1Model = getTypeModel().getPropertyModel(RELATIONSHIPN_1);

            } catch (Exception exception) {
                throw new RuntimeException("panic");
            }
        }

        // The cast lets null through but throws ClassCastException if the model returns something
        // other than a MultiPKEntity.
        return (MultiPKEntity) sRelationshipN_1Model.getValue(this);
    }

    public void setRelationshipN_1(MultiPKEntity value) throws com.raltetro.quasar.persistence.PersistenceException {

        if (sRelationshipN_1Model == null) {

            try {
                sRelationshipN_1Model = getTypeModel().getPropertyModel(RELATIONSHIPN_1);

            } catch (Exception exception) {
                throw new RuntimeException("panic");
            }
        }

        // The value and this instance go to the shared model's setValue, and any
        // PersistenceException it raises propagates to the caller.
        sRelationshipN_1Model.setValue(this, value);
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

        // A null oid throws NullPointerException when it is unboxed to long; use getOidObject when
        // null must be handled.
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
