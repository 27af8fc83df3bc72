/*
 * Entity with two named properties, pk1 (String) and pk2 (Integer), and two relationship
 * properties returned as Relation objects. All four are read-only here: each getter fetches its
 * PropertyModel by name on first use, caches it statically and reads through it. Relationship
 * getters come in pairs: a plain form using PropertyModel.getValue(this), and a form taking
 * allowIncompleteResults that calls RelationshipModel.getValue(this, flag) instead.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PropertyModel;
import com.raltetro.quasar.persistence.RelationshipModel;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;
import com.raltetro.quasar.persistence.implementation.Relation;

public class MultiPKEntity extends AbstractPersistent {

	static PropertyModel sPk1Model = null;

	public static final String PK1 = "pk1";

	public String pk1;

	public String getPk1() throws PersistenceException {
		if (sPk1Model == null) {
			try {
				sPk1Model =
					this.getTypeModel().getPropertyModel(PK1);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		return (String) (sPk1Model.getValue(this));
	}

	static PropertyModel sPk2Model = null;

	public static final String PK2 = "pk2";

	public Integer pk2;

	public int getPk2() throws PersistenceException {
		if (sPk2Model == null) {
			try {
				sPk2Model =
					this.getTypeModel().getPropertyModel(PK2);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// pk2 is unboxed, so a null value throws NullPointerException; getPk2Object returns it
		// boxed.
		return ((Integer) (sPk2Model.getValue(this))).intValue();
	}

	public Integer getPk2Object() throws PersistenceException {
		if (sPk2Model == null) {
			try {
				sPk2Model =
					this.getTypeModel().getPropertyModel(PK2);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		return (Integer) (sPk2Model.getValue(this));
	}

	static PropertyModel sRelationship1_NModel = null;

	public static final String RELATIONSHIP1_N = "relationship1_N";

	/**
	 * Declared as Object while the getters return Relation; the getters read through the model,
	 * not from this field.
	 */
	public Object relationship1_N;

	public Relation getRelationship1_N() throws PersistenceException {
		if (sRelationship1_NModel == null) {
			try {
				sRelationship1_NModel =
					this.getTypeModel().getPropertyModel(RELATIONSHIP1_N);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		return (Relation) (sRelationship1_NModel.getValue(this));
	}

	public Relation getRelationship1_N(boolean allowIncompleteResults)
		throws PersistenceException {
		// Shares sRelationship1_NModel with the one-argument getter, so whichever runs first
		// performs the lookup for both.
		if (sRelationship1_NModel == null) {
			try {
				sRelationship1_NModel =
					this.getTypeModel().getPropertyModel(RELATIONSHIP1_N);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// Casts the shared cached model to RelationshipModel to reach the two-argument getValue;
		// if this property's model is not a RelationshipModel, this throws ClassCastException.
		return (
			Relation) (((RelationshipModel) sRelationship1_NModel)
				.getValue(this, allowIncompleteResults));
	}

	static PropertyModel sRelationshipM_NModel = null;

	public static final String RELATIONSHIPM_N = "relationshipM_N";

	public Object relationshipM_N;

	public Relation getRelationshipM_N() throws PersistenceException {
		if (sRelationshipM_NModel == null) {
			try {
				sRelationshipM_NModel =
					this.getTypeModel().getPropertyModel(RELATIONSHIPM_N);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		return (Relation) (sRelationshipM_NModel.getValue(this));
	}

	public Relation getRelationshipM_N(boolean allowIncompleteResults)
		throws PersistenceException {
		if (sRelationshipM_NModel == null) {
			try {
				sRelationshipM_NModel =
					this.getTypeModel().getPropertyModel(RELATIONSHIPM_N);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// Same cast and flag pass-through as getRelationship1_N(boolean), against the
		// relationshipM_N model.
		return (
			Relation) (((RelationshipModel) sRelationshipM_NModel)
				.getValue(this, allowIncompleteResults));
	}

}
