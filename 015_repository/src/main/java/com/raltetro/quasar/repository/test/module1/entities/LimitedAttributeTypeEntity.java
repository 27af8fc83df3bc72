/*
 * Holds six persisted attributes of fixed Java types (two BigDecimal, one Integer and three
 * String) plus an object id, all accessed through PropertyModels resolved by name from the
 * entity's type model. Each property has its own static cache, filled by the first accessor call
 * for that property on any instance; after that, getValue(this) and setValue(this, value) do the
 * work. Nothing in this class checks a length or digit count; the setters pass values to the model
 * unchanged.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PropertyModel;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;

import java.math.BigDecimal;

public class LimitedAttributeTypeEntity extends AbstractPersistent {

	/**
	 * Null until getNumber4_2 or setNumber4_2 first runs; both fill it the same way, so the order
	 * of calls between them does not matter.
	 */
	static PropertyModel sNumber4_2Model = null;

	public static final String NUMBER4_2 = "number4_2";

	public BigDecimal number4_2;

	public BigDecimal getNumber4_2() throws PersistenceException {
		if (sNumber4_2Model == null) {
			try {
				sNumber4_2Model =
					this.getTypeModel().getPropertyModel(NUMBER4_2);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// The cast fails with ClassCastException if the model yields anything but a BigDecimal; a
		// null value passes through as null.
		return (BigDecimal) (sNumber4_2Model.getValue(this));
	}

	public void setNumber4_2(BigDecimal value) throws PersistenceException {
		if (sNumber4_2Model == null) {
			try {
				sNumber4_2Model =
					this.getTypeModel().getPropertyModel(NUMBER4_2);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		sNumber4_2Model.setValue(this, value);
	}

	static PropertyModel sNumber5Model = null;

	public static final String NUMBER5 = "number5";

	public Integer number5;

	public int getNumber5() throws PersistenceException {
		if (sNumber5Model == null) {
			try {
				sNumber5Model =
					this.getTypeModel().getPropertyModel(NUMBER5);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// Unboxes the stored Integer, so an unset number5 throws NullPointerException;
		// getNumber5Object returns the null.
		return ((Integer) (sNumber5Model.getValue(this))).intValue();
	}

	public Integer getNumber5Object() throws PersistenceException {
		if (sNumber5Model == null) {
			try {
				sNumber5Model =
					this.getTypeModel().getPropertyModel(NUMBER5);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		return (Integer) (sNumber5Model.getValue(this));
	}

	public void setNumber5(int value) throws PersistenceException {
		if (sNumber5Model == null) {
			try {
				sNumber5Model =
					this.getTypeModel().getPropertyModel(NUMBER5);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// Wraps the primitive so both setNumber5 overloads give setValue an Integer; for example,
		// setNumber5(12) stores Integer 12.
		sNumber5Model.setValue(this, new Integer(value));
	}

	/**
	 * Only this overload can store null, since setNumber5(null) resolves here rather than to the
	 * int form.
	 */
	public void setNumber5(Integer value) throws PersistenceException {
		if (sNumber5Model == null) {
			try {
				sNumber5Model =
					this.getTypeModel().getPropertyModel(NUMBER5);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		sNumber5Model.setValue(this, value);
	}

	static PropertyModel sNumber16_5Model = null;

	public static final String NUMBER16_5 = "number16_5";

	public BigDecimal number16_5;

	public BigDecimal getNumber16_5() throws PersistenceException {
		if (sNumber16_5Model == null) {
			try {
				sNumber16_5Model =
					this.getTypeModel().getPropertyModel(NUMBER16_5);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// Same shape as getNumber4_2 but with its own cache field, so loading one BigDecimal model
		// does not load the other.
		return (BigDecimal) (sNumber16_5Model.getValue(this));
	}

	public void setNumber16_5(BigDecimal value) throws PersistenceException {
		if (sNumber16_5Model == null) {
			try {
				sNumber16_5Model =
					this.getTypeModel().getPropertyModel(NUMBER16_5);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		sNumber16_5Model.setValue(this, value);
	}

	static PropertyModel sString20Model = null;

	public static final String STRING20 = "string20";

	public String string20;

	public String getString20() throws PersistenceException {
		if (sString20Model == null) {
			try {
				sString20Model =
					this.getTypeModel().getPropertyModel(STRING20);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		return (String) (sString20Model.getValue(this));
	}

	public void setString20(String value) throws PersistenceException {
		if (sString20Model == null) {
			try {
				sString20Model =
					this.getTypeModel().getPropertyModel(STRING20);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		// The string is passed on as given; no truncation or length check happens in this method.
		sString20Model.setValue(this, value);
	}

	static PropertyModel sString5000Model = null;

	public static final String STRING5000 = "string5000";

	public String string5000;

	public String getString5000() throws PersistenceException {
		if (sString5000Model == null) {
			try {
				sString5000Model =
					this.getTypeModel().getPropertyModel(STRING5000);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		return (String) (sString5000Model.getValue(this));
	}

	public void setString5000(String value) throws PersistenceException {
		if (sString5000Model == null) {
			try {
				sString5000Model =
					this.getTypeModel().getPropertyModel(STRING5000);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		sString5000Model.setValue(this, value);
	}

	static PropertyModel sBinaryxModel = null;

	public static final String BINARYX = "binaryx";

	/**
	 * Typed as String, so callers supply and receive binaryx in that form, not as a byte array.
	 */
	public String binaryx;

	public String getBinaryx() throws PersistenceException {
		if (sBinaryxModel == null) {
			try {
				sBinaryxModel =
					this.getTypeModel().getPropertyModel(BINARYX);
			} catch (Exception e) {
				// If the lookup fails, the cache stays null, so each later call retries it; after
				// one success the lookup never runs again.
				throw new RuntimeException("panic");
			}
		}
		return (String) (sBinaryxModel.getValue(this));
	}

	public void setBinaryx(String value) throws PersistenceException {
		if (sBinaryxModel == null) {
			try {
				sBinaryxModel =
					this.getTypeModel().getPropertyModel(BINARYX);
			} catch (Exception e) {
				throw new RuntimeException("panic");
			}
		}
		sBinaryxModel.setValue(this, value);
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
		// A null oid fails on unboxing here; use getOidObject for a nullable read.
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
