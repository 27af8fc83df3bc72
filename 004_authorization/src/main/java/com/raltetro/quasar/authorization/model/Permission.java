package com.raltetro.quasar.authorization.model;

import com.raltetro.quasar.authorization.Operation;

/** This interface represents a permission. */
public interface Permission
{
  /** Returns the object for which this permission is defined.
    * @return the accessible object. */
  public AccessibleObject getAccessibleObject();

  /** Returns a String that identifies the object for which
    * this permission is defined.
    * It is an equivalent for getAccessibleObject().
    * @return the accessible object name.
    */
  public String getAccessibleObjectName();
  
  /** Returns the parent permission of this permission.
    * @return the parent permission. */
  public Permission getParent();
  
  /** Returns the permission name.
    * @return the permission name. */
  public String getName();
  
  /** Returns the operation that is associated with this permission.
    * @return the operation. */
  public Operation getOperation();
  
  /** Returns all restrictions of this permission. */
  public AccessRestriction[] getRestrictions();
}
