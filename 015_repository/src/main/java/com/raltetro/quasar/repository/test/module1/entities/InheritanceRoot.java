/*
 * Root of a persisted class hierarchy holding a string field1, an integer field2 and an object id.
 * Each is reached through a PropertyModel fetched by name from the type model on first use and
 * then cached statically for every instance, subclass instances included. field2 offers both
 * primitive and boxed getter and setter forms, while oid can only be read here.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PropertyModel;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;

public class InheritanceRoot extends AbstractPersistent {

	/**
	 * Class-level cache: once set it is never cleared, so every later call skips the lookup.
	 */
	static PropertyModel sField1Model = null;

	public static final String FIELD1 = "field1";

	public String field1;

	public String getField1() throws PersistenceException {
		if (sField1Model == null) {
			try {
				sField1Model =
					this.getTypeModel().getPropertyModel(FIELD1);
			} catch (Exception e) {
				// Only the message "panic" survives; the cause is dropped.
				throw new RuntimeException("panic");
			}
		}
		return (String) (sField1Model.getValue(this));
	}

	public void setField1(String value) throws PersistenceException {
		if (sField1Model == null) {
			try {
				sField1Model =
					this.getTypeModel().getPropertyModel(FIELD1);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		sField1Model.setValue(this, value);
	}

	static PropertyModel sField2Model = null;

	public static final String FIELD2 = "field2";

	public Integer field2;

	public int getField2() throws PersistenceException {
		if (sField2Model == null) {
			try {
				sField2Model =
					this.getTypeModel().getPropertyModel(FIELD2);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// Unboxing throws NullPointerException when field2 has no value; use getField2Object to
		// see the null.
		return ((Integer) (sField2Model.getValue(this))).intValue();
	}

	public Integer getField2Object() throws PersistenceException {
		if (sField2Model == null) {
			try {
				sField2Model =
					this.getTypeModel().getPropertyModel(FIELD2);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		return (Integer) (sField2Model.getValue(this));
	}

	public void setField2(int value) throws PersistenceException {
		if (sField2Model == null) {
			try {
				sField2Model =
					this.getTypeModel().getPropertyModel(FIELD2);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// Boxing here means setField2(7) and setField2(Integer.valueOf(7)) both hand setValue an
		// Integer 7, while a null can only come through the Integer overload.
		sField2Model.setValue(this, new Integer(value));
	}

	public void setField2(Integer value) throws PersistenceException {
		if (sField2Model == null) {
			try {
				sField2Model =
					this.getTypeModel().getPropertyModel(FIELD2);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		sField2Model.setValue(this, value);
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
		// Same null rule as getField2: a missing oid fails on unboxing.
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
