/*
 * Identifies a view transaction by its string id: two instances of the same class with equal ids
 * compare equal, and the id's hash is computed once.
 */
package com.raltetro.quasar.view;

import java.io.Serializable;

public class ViewTransaction implements Serializable
{
    private final String tid;
    private final int hashCode;

    public ViewTransaction(String theTID)
    {
        tid = theTID;
        // A null id throws NullPointerException here, so every instance holds a non-null id.
        hashCode = theTID.hashCode();
    }

    public Object getTID()
    {   return tid;
    }

    public int hashCode()
    {   return hashCode;
    }

    public boolean equals(Object object)
    {   if (object == this)
            return true;
        else if (object != null && object.getClass() == getClass())
            return tid.equals(((ViewTransaction)object).getTID());
        else
            return false;
    }

}
