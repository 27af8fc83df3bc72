/*
 * Reads a to-many relationship, as a Relation, and the Long oid of an entity through property
 * models that are resolved by constant name from getTypeModel(). Each model is cached in a static
 * field the first time any accessor needs it, so the whole class shares one lookup per property.
 * The relationship's two getters differ only in whether a loadArtifacts flag is forwarded to a
 * RelationshipModel.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PropertyModel;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;

public class RelationshipDestinationMCN_NCD extends AbstractPersistent {

    public static final String RELATIONCN_M_NAV = "relationCN_M_Nav";
    static PropertyModel sRelationCN_M_NavModel;
    public Object relationCN_M_Nav;

    public com.raltetro.quasar.persistence.implementation.Relation getRelationCN_M_Nav()
            throws com.raltetro.quasar.persistence.PersistenceException {

        // Whichever of the two relationship getters runs first fills this static model, and the
        // other then reuses it without a lookup.
        if (sRelationCN_M_NavModel == null) {

            try {
                sRelationCN_M_NavModel = getTypeModel().getPropertyModel(RELATIONCN_M_NAV);

            } catch (Exception exception) {
                throw new RuntimeException("panic");
            }
        }

        return (com.raltetro.quasar.persistence.implementation.Relation) sRelationCN_M_NavModel.getValue(this);
    }

    public com.raltetro.quasar.persistence.implementation.Relation getRelationCN_M_Nav(boolean loadArtifacts)
            throws com.raltetro.quasar.persistence.PersistenceException {

        if (sRelationCN_M_NavModel == null) {

            try {
                sRelationCN_M_NavModel = getTypeModel().getPropertyModel(RELATIONCN_M_NAV);

            } catch (Exception exception) {
                throw new RuntimeException("panic");
            }
        }

        // The no-argument overload calls getValue(this) on the same model, while this overload
        // reaches getValue(this, loadArtifacts) only after narrowing the model to
        // RelationshipModel.
        return (com.raltetro.quasar.persistence.implementation.Relation) ((com.raltetro.quasar.persistence.RelationshipModel) sRelationCN_M_NavModel)
                .getValue(this, loadArtifacts);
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

        // Returns the boxed value as the model gives it, so null is possible here, where getOid
        // would instead throw on unboxing.
        return (Long) sOidModel.getValue(this);
    }
}
