/*
 * Exposes a persisted Composite value and a read-only object id through accessors that never use
 * the public fields directly. Each accessor fetches its property's PropertyModel by name from the
 * entity's type model once, keeps it in a static field shared by every instance, and then reads or
 * writes through getValue(this) or setValue(this, value).
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PropertyModel;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;
import com.raltetro.quasar.repository.test.module1.types.Composite;

public class CompositeAttributeTypeEntity extends AbstractPersistent {

	/**
	 * Null until the first accessor call; whichever instance calls first supplies the model that
	 * all instances use afterward.
	 */
	static PropertyModel sCompositeModel = null;

	public static final String COMPOSITE = "composite";

	public Composite composite;

	public Composite getComposite() throws PersistenceException {
		if (sCompositeModel == null) {
			try {
				sCompositeModel =
					this.getTypeModel().getPropertyModel(COMPOSITE);
			} catch (Exception e) {
				// Any lookup failure becomes a RuntimeException carrying only the message "panic",
				// and the cause is dropped. The cache stays null, so the next call tries the
				// lookup again.
				throw new RuntimeException("panic");
			}
		}
		return (Composite) (sCompositeModel.getValue(this));
	}

	public void setComposite(Composite value) throws PersistenceException {
		if (sCompositeModel == null) {
			try {
				sCompositeModel =
					this.getTypeModel().getPropertyModel(COMPOSITE);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		sCompositeModel.setValue(this, value);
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
		// Unboxes the stored Long, so a null oid throws NullPointerException here; getOidObject
		// returns the null instead.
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
