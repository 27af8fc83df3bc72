/*
 * Defines a persistent entity with one property for each simple value type (BigDecimal, Boolean,
 * Double, Integer, Long, SQL date, SQL timestamp, String) plus an oid. Every accessor first
 * resolves its property's PropertyModel from the type model by the matching name constant. It
 * caches that model in a static field shared by all instances, then reads or writes the value
 * through the model rather than through the public field. Primitive getters unbox the model's
 * value, while the Object variants return it as is, null included. The oid has getters only.
 */
package com.raltetro.quasar.repository.test.module1.entities;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PropertyModel;

import java.math.BigDecimal;

/**
 * Extends AbstractPersistent, which supplies getTypeModel(); every accessor below relies on that
 * type model holding a property under the matching name constant.
 */
public class SimpleAttributeTypeEntity
    extends com.raltetro.quasar.persistence.implementation.AbstractPersistent
{

    /**
     * Name handed to getPropertyModel; it must match the property name in the type model, or the
     * first call to any BigDecimal accessor throws.
     */
    public static final String SIMPLEBIGDECIMAL = "simpleBigDecimal";
    /**
     * Cached model for simpleBigDecimal, null until the first accessor call; because it is static,
     * one lookup serves every instance of the class.
     */
    static PropertyModel sSimpleBigDecimalModel;
    /**
     * The accessors never touch this field directly; values move only through
     * sSimpleBigDecimalModel.getValue and setValue.
     */
    public BigDecimal simpleBigDecimal;

    /**
     * Resolves the model on first use, then casts whatever the model holds to BigDecimal; a null
     * value is returned as null.
     */
    public BigDecimal getSimpleBigDecimal() throws PersistenceException {
        if(sSimpleBigDecimalModel == null) {
            try {
                sSimpleBigDecimalModel = getTypeModel().getPropertyModel(SIMPLEBIGDECIMAL);
            }
            catch (Exception e) {
                // Any exception from the lookup, checked or unchecked, is replaced by a
                // RuntimeException with the message "panic", so the caller sees neither a
                // PersistenceException nor the original cause at this point.
                throw new RuntimeException("panic");
            }
        }
        return (java.math.BigDecimal) sSimpleBigDecimalModel.getValue(this);
    }
    /**
     * Passes the argument, null included, straight to the model's setValue; any conversion or
     * checking is left to the model.
     */
    public void setSimpleBigDecimal(java.math.BigDecimal simpleBigDecimal) throws PersistenceException {
        if(sSimpleBigDecimalModel == null) {
            try {
                sSimpleBigDecimalModel = getTypeModel().getPropertyModel(SIMPLEBIGDECIMAL);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        sSimpleBigDecimalModel.setValue(this, simpleBigDecimal);
    }

    public static final String SIMPLEBOOLEAN = "simpleBoolean";
    /**
     * One cache shared by all four Boolean accessors; whichever of them runs first performs the
     * lookup, and the rest reuse it.
     */
    static PropertyModel sSimpleBooleanModel;
    public Boolean simpleBoolean;

    /**
     * Casts the stored value to Boolean and unboxes it, so a null value makes this throw
     * NullPointerException; use getSimpleBooleanObject when null is possible.
     */
    public boolean getSimpleBoolean() throws PersistenceException {
        if(sSimpleBooleanModel == null) {
            try {
                sSimpleBooleanModel = getTypeModel().getPropertyModel(SIMPLEBOOLEAN);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        return  ((Boolean) sSimpleBooleanModel.getValue(this)).booleanValue();
    }

    /**
     * Returns the stored Boolean without unboxing, so an unset or null property comes back as null
     * instead of throwing.
     */
    public Boolean getSimpleBooleanObject() throws PersistenceException {
        if(sSimpleBooleanModel == null) {
            try {
                sSimpleBooleanModel = getTypeModel().getPropertyModel(SIMPLEBOOLEAN);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        return (java.lang.Boolean) sSimpleBooleanModel.getValue(this);
    }

    /**
     * Boxes the primitive before storing, so the model always receives a Boolean object here;
     * unlike the Boolean overload, this one cannot store null.
     */
    public void setSimpleBoolean(boolean simpleBoolean) throws PersistenceException {
        if(sSimpleBooleanModel == null) {
            try {
                sSimpleBooleanModel = getTypeModel().getPropertyModel(SIMPLEBOOLEAN);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        sSimpleBooleanModel.setValue(this, new Boolean(simpleBoolean));
    }
    /**
     * Overload for the boxed type; a bare null argument resolves here, and once null is stored,
     * getSimpleBoolean will throw NullPointerException.
     */
    public void setSimpleBoolean(java.lang.Boolean simpleBoolean) throws PersistenceException {
        if(sSimpleBooleanModel == null) {
            try {
                sSimpleBooleanModel = getTypeModel().getPropertyModel(SIMPLEBOOLEAN);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        sSimpleBooleanModel.setValue(this, simpleBoolean);
    }

    public static final String SIMPLEDOUBLE = "simpleDouble";
    static PropertyModel sSimpleDoubleModel;
    public Double simpleDouble;

    /**
     * Same unboxing rule as getSimpleBoolean: if the model holds null, this throws
     * NullPointerException rather than returning 0.0.
     */
    public double getSimpleDouble() throws PersistenceException {
        if(sSimpleDoubleModel == null) {
            try {
                sSimpleDoubleModel = getTypeModel().getPropertyModel(SIMPLEDOUBLE);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        return  ((java.lang.Double) sSimpleDoubleModel.getValue(this)).doubleValue();
    }

    /**
     * Null-tolerant variant of getSimpleDouble, returning the model's Double unchanged.
     */
    public Double getSimpleDoubleObject() throws PersistenceException {
        if(sSimpleDoubleModel == null) {
            try {
                sSimpleDoubleModel = getTypeModel().getPropertyModel(SIMPLEDOUBLE);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        return (java.lang.Double) sSimpleDoubleModel.getValue(this);
    }

    /**
     * Primitive overload; for example setSimpleDouble(2.5) stores a Double of 2.5, and Java picks
     * this overload for any double expression.
     */
    public void setSimpleDouble(double simpleDouble) throws PersistenceException {
        if(sSimpleDoubleModel == null) {
            try {
                sSimpleDoubleModel = getTypeModel().getPropertyModel(SIMPLEDOUBLE);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        sSimpleDoubleModel.setValue(this, new Double(simpleDouble));
    }
    /**
     * Boxed overload; a Double reference, null included, is passed on unchanged.
     */
    public void setSimpleDouble(java.lang.Double simpleDouble) throws PersistenceException {
        if(sSimpleDoubleModel == null) {
            try {
                sSimpleDoubleModel = getTypeModel().getPropertyModel(SIMPLEDOUBLE);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        sSimpleDoubleModel.setValue(this, simpleDouble);
    }

    public static final String SIMPLEINTEGER = "simpleInteger";
    static PropertyModel sSimpleIntegerModel;
    public Integer simpleInteger;

    /**
     * Casts to Integer before unboxing, so the model must hold exactly an Integer; a Long or other
     * Number there gives ClassCastException, and null gives NullPointerException.
     */
    public int getSimpleInteger() throws PersistenceException {
        if(sSimpleIntegerModel == null) {
            try {
                sSimpleIntegerModel = getTypeModel().getPropertyModel(SIMPLEINTEGER);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        return  ((java.lang.Integer) sSimpleIntegerModel.getValue(this)).intValue();
    }

    public Integer getSimpleIntegerObject() throws PersistenceException {
        if(sSimpleIntegerModel == null) {
            try {
                sSimpleIntegerModel = getTypeModel().getPropertyModel(SIMPLEINTEGER);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        return (java.lang.Integer) sSimpleIntegerModel.getValue(this);
    }

    /**
     * Boxes the int, e.g. 42 becomes Integer 42, before handing it to the model.
     */
    public void setSimpleInteger(int simpleInteger) throws PersistenceException {
        if(sSimpleIntegerModel == null) {
            try {
                sSimpleIntegerModel = getTypeModel().getPropertyModel(SIMPLEINTEGER);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        sSimpleIntegerModel.setValue(this, new Integer(simpleInteger));
    }
    public void setSimpleInteger(java.lang.Integer simpleInteger) throws PersistenceException {
        if(sSimpleIntegerModel == null) {
            try {
                sSimpleIntegerModel = getTypeModel().getPropertyModel(SIMPLEINTEGER);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        sSimpleIntegerModel.setValue(this, simpleInteger);
    }

    public static final String SIMPLELONG = "simpleLong";
    static PropertyModel sSimpleLongModel;
    public Long simpleLong;

    /**
     * Casts to Long and unboxes; a null value throws NullPointerException, so getSimpleLongObject
     * is the variant to use when the property may be unset.
     */
    public long getSimpleLong() throws PersistenceException {
        if(sSimpleLongModel == null) {
            try {
                sSimpleLongModel = getTypeModel().getPropertyModel(SIMPLELONG);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        return  ((java.lang.Long) sSimpleLongModel.getValue(this)).longValue();
    }

    public Long getSimpleLongObject() throws PersistenceException {
        if(sSimpleLongModel == null) {
            try {
                sSimpleLongModel = getTypeModel().getPropertyModel(SIMPLELONG);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        return (java.lang.Long) sSimpleLongModel.getValue(this);
    }

    /**
     * Boxes the long before storing; the boxed overload below is the only way to store null.
     */
    public void setSimpleLong(long simpleLong) throws PersistenceException {
        if(sSimpleLongModel == null) {
            try {
                sSimpleLongModel = getTypeModel().getPropertyModel(SIMPLELONG);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        sSimpleLongModel.setValue(this, new Long(simpleLong));
    }
    public void setSimpleLong(java.lang.Long simpleLong) throws PersistenceException {
        if(sSimpleLongModel == null) {
            try {
                sSimpleLongModel = getTypeModel().getPropertyModel(SIMPLELONG);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        sSimpleLongModel.setValue(this, simpleLong);
    }

    public static final String SIMPLESQLDATE = "simpleSqlDate";
    static PropertyModel sSimpleSqlDateModel;
    /**
     * Typed as java.sql.Date rather than java.util.Date, so the getter's cast succeeds only when
     * the model returns a java.sql.Date or a subclass.
     */
    public java.sql.Date simpleSqlDate;

    /**
     * No primitive variant exists for dates, so this getter returns null directly when the
     * property holds null.
     */
    public java.sql.Date getSimpleSqlDate() throws PersistenceException {
        if(sSimpleSqlDateModel == null) {
            try {
                sSimpleSqlDateModel = getTypeModel().getPropertyModel(SIMPLESQLDATE);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        return (java.sql.Date) sSimpleSqlDateModel.getValue(this);
    }
    public void setSimpleSqlDate(java.sql.Date simpleSqlDate) throws PersistenceException {
        if(sSimpleSqlDateModel == null) {
            try {
                sSimpleSqlDateModel = getTypeModel().getPropertyModel(SIMPLESQLDATE);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        sSimpleSqlDateModel.setValue(this, simpleSqlDate);
    }

    public static final String SIMPLESQLTIMESTAMP = "simpleSqlTimestamp";
    static PropertyModel sSimpleSqlTimestampModel;
    public java.sql.Timestamp simpleSqlTimestamp;

    /**
     * The model's value is cast to java.sql.Timestamp; any other type there gives
     * ClassCastException.
     */
    public java.sql.Timestamp getSimpleSqlTimestamp() throws PersistenceException {
        if(sSimpleSqlTimestampModel == null) {
            try {
                sSimpleSqlTimestampModel = getTypeModel().getPropertyModel(SIMPLESQLTIMESTAMP);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        return (java.sql.Timestamp) sSimpleSqlTimestampModel.getValue(this);
    }
    public void setSimpleSqlTimestamp(java.sql.Timestamp simpleSqlTimestamp) throws PersistenceException {
        if(sSimpleSqlTimestampModel == null) {
            try {
                sSimpleSqlTimestampModel = getTypeModel().getPropertyModel(SIMPLESQLTIMESTAMP);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        sSimpleSqlTimestampModel.setValue(this, simpleSqlTimestamp);
    }

    public static final String SIMPLESTRING = "simpleString";
    static PropertyModel sSimpleStringModel;
    public String simpleString;

    /**
     * Returns the model's value cast to String, null passed through.
     */
    public String getSimpleString() throws PersistenceException {
        if(sSimpleStringModel == null) {
            try {
                sSimpleStringModel = getTypeModel().getPropertyModel(SIMPLESTRING);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        return (java.lang.String) sSimpleStringModel.getValue(this);
    }
    /**
     * Stores the given String unchanged, null and the empty string included.
     */
    public void setSimpleString(java.lang.String simpleString) throws PersistenceException {
        if(sSimpleStringModel == null) {
            try {
                sSimpleStringModel = getTypeModel().getPropertyModel(SIMPLESTRING);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        sSimpleStringModel.setValue(this, simpleString);
    }

    /**
     * Name of the identifier property; unlike the other properties, this class defines no setter
     * for it.
     */
    public static final String OID = "oid";
    static PropertyModel sOidModel;
    public Long oid;

    /**
     * Unboxes the identifier as the other primitive getters do, so for an entity whose oid is
     * still null this throws NullPointerException.
     */
    public long getOid() throws PersistenceException {
        if(sOidModel == null) {
            try {
                sOidModel = getTypeModel().getPropertyModel(OID);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        return  ((java.lang.Long) sOidModel.getValue(this)).longValue();
    }

    /**
     * Null-tolerant form of getOid, returning the boxed Long as the model holds it.
     */
    public Long getOidObject() throws PersistenceException {
        if(sOidModel == null) {
            try {
                sOidModel = getTypeModel().getPropertyModel(OID);
            }
            catch (Exception e) {
                throw new RuntimeException("panic");
            }
        }
        return (java.lang.Long) sOidModel.getValue(this);
    }

}
