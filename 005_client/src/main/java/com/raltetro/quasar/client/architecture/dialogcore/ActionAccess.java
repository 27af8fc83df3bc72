package com.raltetro.quasar.client.architecture.dialogcore;

/**
 * Gives access to the object that carries a dialog's actions.
 */
public interface ActionAccess {

    public Object getActionObject();
}
