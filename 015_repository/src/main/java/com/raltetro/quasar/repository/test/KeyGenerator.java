/*
 * Persistent row holding an oid and a "next" counter, which TestPKGenerator uses as its store of
 * the next free key. Each accessor fetches its PropertyModel from the type model on first use and
 * keeps it in a static field, then reads or writes the value through it. The primitive getters
 * reject a null value, while the Object getters return it unchanged.
 */
package com.raltetro.quasar.repository.test;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PropertyModel;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;

public class KeyGenerator extends AbstractPersistent {

    public static final String OID = "oid";

    /**
     * Static, so one cached model serves every KeyGenerator instance; it is filled from whichever
     * instance calls an accessor first.
     */
    static PropertyModel sOidModel;

    public long getOid()
            throws PersistenceException {
        if (sOidModel == null) {
            sOidModel = getTypeModel().getPropertyModel(OID);
        }
        Long o_value = ((Long) sOidModel.getValue(this));
        // A null oid raises RuntimeException here rather than NullPointerException; getOidObject
        // returns the null instead.
        if (o_value == null) {
            throw new RuntimeException("trying to convert null-value");
        }
        return o_value.longValue();
    }

    public Long getOidObject()
            throws PersistenceException {
        if (sOidModel == null) {
            sOidModel = getTypeModel().getPropertyModel(OID);
        }
        return (Long) sOidModel.getValue(this);
    }

    public Long oid;

    public static final String NEXT = "next";

    static PropertyModel sNextModel;

    public long getNext()
            throws PersistenceException {
        if (sNextModel == null) {
            sNextModel = getTypeModel().getPropertyModel(NEXT);
        }
        Long o_value = ((Long) sNextModel.getValue(this));
        if (o_value == null) {
            throw new RuntimeException("trying to convert null-value");
        }
        return o_value.longValue();
    }

    public Long getNextObject()
            throws PersistenceException {
        if (sNextModel == null) {
            sNextModel = getTypeModel().getPropertyModel(NEXT);
        }
        return (Long) sNextModel.getValue(this);
    }

    public void setNext(long aNext)
            throws PersistenceException {
        if (sNextModel == null) {
            sNextModel = getTypeModel().getPropertyModel(NEXT);
        }
        // Boxes the primitive; the Long overload below also accepts null.
        Long o_value = new Long(aNext);
        sNextModel.setValue(this, o_value);
    }

    public void setNext(Long aNext)
            throws PersistenceException {
        if (sNextModel == null) {
            sNextModel = getTypeModel().getPropertyModel(NEXT);
        }
        sNextModel.setValue(this, aNext);
    }

    public Long next;

}
