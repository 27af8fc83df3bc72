/*
 * Adds field3 below InheritanceRootAbstract, with the same lazy, class-wide cache of its
 * PropertyModel.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PropertyModel;

public class InheritanceChildAbstract extends InheritanceRootAbstract {

	static PropertyModel sField3Model = null;

	public static final String FIELD3 = "field3";

	public String field3;

	public String getField3() throws PersistenceException {
		// Unlike the sibling entities, this lookup has no catch. A lookup failure reaches the
		// caller unchanged instead of becoming a RuntimeException.
		if (sField3Model == null) {
			sField3Model = this.getTypeModel().getPropertyModel(FIELD3);
		}
		return (String) (sField3Model.getValue(this));
	}

	public void setField3(String value) throws PersistenceException {
		if (sField3Model == null) {
			sField3Model = this.getTypeModel().getPropertyModel(FIELD3);
		}
		sField3Model.setValue(this, value);
	}

}
