package com.raltetro.quasar.client.architecture.dialogcore;

/**
 * Gives access to the object that carries a dialog's data.
 */
public interface DataAccess {

    public Object getDataObject();
}
