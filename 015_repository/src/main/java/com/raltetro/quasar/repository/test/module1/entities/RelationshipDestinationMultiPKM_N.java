/*
 * Exposes a many-valued relationship, typed as Relation, and the entity's Long oid through
 * property models that are looked up by constant name from the type model. Each model is cached in
 * a static field after its first lookup, so every instance of the class reuses it. The
 * relationship's two getters share one cached model; the second casts it to RelationshipModel to
 * forward a loadArtifacts flag.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PropertyModel;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;

public class RelationshipDestinationMultiPKM_N extends AbstractPersistent {

    public static final String RELATIONSHIPN_M = "relationshipN_M";
    static PropertyModel sRelationshipN_MModel;
    public Object relationshipN_M;

    public com.raltetro.quasar.persistence.implementation.Relation getRelationshipN_M()
            throws com.raltetro.quasar.persistence.PersistenceException {

        if (sRelationshipN_MModel == null) {

            try {
                sRelationshipN_MModel = getTypeModel().getPropertyModel(RELATIONSHIPN_M);

            } catch (Exception exception) {
                throw new RuntimeException("panic");
            }
        }

        // Calls the generic single-argument getValue, so no artifact-loading choice is passed; the
        // overload below is the one that forwards that flag.
        return (com.raltetro.quasar.persistence.implementation.Relation) sRelationshipN_MModel.getValue(this);
    }

    public com.raltetro.quasar.persistence.implementation.Relation getRelationshipN_M(boolean loadArtifacts)
            throws com.raltetro.quasar.persistence.PersistenceException {

        if (sRelationshipN_MModel == null) {

            try {
                sRelationshipN_MModel = getTypeModel().getPropertyModel(RELATIONSHIPN_M);

            } catch (Exception exception) {
                throw new RuntimeException("panic");
            }
        }

        // Throws ClassCastException if the model registered under RELATIONSHIPN_M is not a
        // RelationshipModel, because only that type offers getValue with the flag.
        return (com.raltetro.quasar.persistence.implementation.Relation) ((com.raltetro.quasar.persistence.RelationshipModel) sRelationshipN_MModel)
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

        // Unboxing to long throws NullPointerException if the model holds no oid; getOidObject
        // returns null in that case.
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
