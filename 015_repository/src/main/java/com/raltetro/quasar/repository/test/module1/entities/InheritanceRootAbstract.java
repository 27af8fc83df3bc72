/*
 * Counterpart of InheritanceRoot for the abstract-named branch, holding a string field1 and an
 * object id. Each is read or written through a PropertyModel that is looked up by name on first
 * use and then kept in a static field for all instances.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PropertyModel;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;

public class InheritanceRootAbstract extends AbstractPersistent {

	static PropertyModel sField1Model = null;

	public static final String FIELD1 = "field1";

	public String field1;

	public String getField1() throws PersistenceException {
		if (sField1Model == null) {
			try {
				sField1Model = this.getTypeModel().getPropertyModel(FIELD1);
			} catch (Exception e) {
				// Lookup errors are replaced by a RuntimeException without a cause here, whereas
				// InheritanceChildAbstract lets them propagate.
				throw new RuntimeException("panic");
			}
		}
		return (String) (sField1Model.getValue(this));
	}

	public void setField1(String value) throws PersistenceException {
		if (sField1Model == null) {
			try {
				sField1Model = this.getTypeModel().getPropertyModel(FIELD1);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		sField1Model.setValue(this, value);
	}

	/**
	 * Separate from InheritanceRoot's sOidModel, since each class declares its own static cache.
	 */
	static PropertyModel sOidModel = null;

	public static final String OID = "oid";

	public Long oid;

	public long getOid() throws PersistenceException {
		if (sOidModel == null) {
			try {
				sOidModel = this.getTypeModel().getPropertyModel(OID);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// Throws NullPointerException when the stored oid is null; getOidObject returns it boxed
		// instead.
		return ((Long) (sOidModel.getValue(this))).longValue();
	}

	public Long getOidObject() throws PersistenceException {
		if (sOidModel == null) {
			try {
				sOidModel = this.getTypeModel().getPropertyModel(OID);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		return (Long) (sOidModel.getValue(this));
	}

}
