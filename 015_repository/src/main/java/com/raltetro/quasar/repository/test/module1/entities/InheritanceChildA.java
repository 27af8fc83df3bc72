/*
 * Adds the string property field3 below InheritanceRoot, reading and writing it through a
 * PropertyModel that is looked up by name on first use and cached in a static field.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PropertyModel;

public class InheritanceChildA extends InheritanceRoot {

	/**
	 * Shared by this class and its subclass instances. If an InheritanceChildAA calls first, the
	 * model is looked up on that instance's type model.
	 */
	static PropertyModel sField3Model = null;

	public static final String FIELD3 = "field3";

	public String field3;

	public String getField3() throws PersistenceException {
		if (sField3Model == null) {
			try {
				sField3Model =
					this.getTypeModel().getPropertyModel(FIELD3);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		return (String) (sField3Model.getValue(this));
	}

	public void setField3(String value) throws PersistenceException {
		if (sField3Model == null) {
			try {
				sField3Model =
					this.getTypeModel().getPropertyModel(FIELD3);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		sField3Model.setValue(this, value);
	}

}
