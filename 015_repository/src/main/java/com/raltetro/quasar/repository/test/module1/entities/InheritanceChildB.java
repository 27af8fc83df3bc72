/*
 * Sibling of InheritanceChildA under InheritanceRoot that adds field4 instead of field3; the two
 * classes keep separate static model caches, so loading one never fills the other.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PropertyModel;

public class InheritanceChildB extends InheritanceRoot {

	static PropertyModel sField4Model = null;

	public static final String FIELD4 = "field4";

	public String field4;

	public String getField4() throws PersistenceException {
		if (sField4Model == null) {
			try {
				sField4Model =
					this.getTypeModel().getPropertyModel(FIELD4);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// Returns whatever the model yields, cast to String; a non-String value raises
		// ClassCastException here.
		return (String) (sField4Model.getValue(this));
	}

	public void setField4(String value) throws PersistenceException {
		if (sField4Model == null) {
			try {
				sField4Model =
					this.getTypeModel().getPropertyModel(FIELD4);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		sField4Model.setValue(this, value);
	}

}
