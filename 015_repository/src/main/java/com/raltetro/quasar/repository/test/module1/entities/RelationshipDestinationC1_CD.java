/*
 * Entity holding a reference to a RelationshipSourceEntity under the property relationC1_1, plus a
 * read-only object id. Each accessor resolves its PropertyModel by name once, caches it in a
 * static field and delegates to getValue or setValue.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PropertyModel;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;

public class RelationshipDestinationC1_CD extends AbstractPersistent {

	static PropertyModel sRelationC1_1Model = null;

	public static final String RELATIONC1_1 = "relationC1_1";

	/**
	 * Stored as Object, while the accessors type it as RelationshipSourceEntity.
	 */
	public Object relationC1_1;

	public RelationshipSourceEntity getRelationC1_1()
		throws PersistenceException {
		if (sRelationC1_1Model == null) {
			try {
				sRelationC1_1Model =
					this.getTypeModel().getPropertyModel(RELATIONC1_1);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// Throws ClassCastException if the model returns an object of another type; a missing
		// reference comes back as null.
		return (RelationshipSourceEntity) (sRelationC1_1Model.getValue(this));
	}

	public void setRelationC1_1(RelationshipSourceEntity value)
		throws PersistenceException {
		if (sRelationC1_1Model == null) {
			try {
				sRelationC1_1Model =
					this.getTypeModel().getPropertyModel(RELATIONC1_1);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// Whatever is passed, including null, goes to setValue unchanged.
		sRelationC1_1Model.setValue(this, value);
	}

	static PropertyModel sOidModel = null;

	public static final String OID = "oid";

	public Long oid;

	public long getOid() throws PersistenceException {
		if (sOidModel == null) {
			try {
				sOidModel =
					this.getTypeModel().getPropertyModel(OID);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// An unset oid makes the unboxing throw NullPointerException.
		return ((Long) (sOidModel.getValue(this))).longValue();
	}

	public Long getOidObject() throws PersistenceException {
		if (sOidModel == null) {
			try {
				sOidModel =
					this.getTypeModel().getPropertyModel(OID);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		return (Long) (sOidModel.getValue(this));
	}

}
