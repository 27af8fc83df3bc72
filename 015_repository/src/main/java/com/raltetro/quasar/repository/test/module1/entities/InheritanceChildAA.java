/*
 * Adds field5 below InheritanceChildA, so an instance carries field1, field2 and oid from
 * InheritanceRoot, field3 from InheritanceChildA and field5 here, each with its own lazily cached
 * PropertyModel.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PropertyModel;

public class InheritanceChildAA extends InheritanceChildA {

	static PropertyModel sField5Model = null;

	public static final String FIELD5 = "field5";

	public String field5;

	public String getField5() throws PersistenceException {
		if (sField5Model == null) {
			try {
				sField5Model =
					this.getTypeModel().getPropertyModel(FIELD5);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		return (String) (sField5Model.getValue(this));
	}

	public void setField5(String value) throws PersistenceException {
		if (sField5Model == null) {
			try {
				sField5Model =
					this.getTypeModel().getPropertyModel(FIELD5);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// The value is handed to the model rather than assigned to field5 in this method.
		sField5Model.setValue(this, value);
	}

}
