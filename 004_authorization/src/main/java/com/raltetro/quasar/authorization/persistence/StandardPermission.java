/*
 * StandardPermission turns a stored permission record into an in-memory Permission and writes
 * edits back to that same record. The constructor copies the name, protected object, operation,
 * parent and restrictions out of the source. The setters change only these in-memory copies.
 * update() compares each copy with the source, changes the source where they differ and then
 * stores it. Equality and hashing use only the name.
 */
package com.raltetro.quasar.authorization.persistence;

import com.raltetro.quasar.authorization.AccessRestriction;
import com.raltetro.quasar.authorization.AccessRestrictionType;
import com.raltetro.quasar.authorization.AccessRestrictionTypeNotFoundException;
import com.raltetro.quasar.authorization.Operation;
import com.raltetro.quasar.authorization.administration.AuthorizationDataException;
import com.raltetro.quasar.authorization.implementation.AccessibleObject;
import com.raltetro.quasar.authorization.implementation.Permission;
import com.raltetro.quasar.authorization.implementation.StandardAuthorizationManager;
import com.raltetro.quasar.persistence.PersistenceException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Standard permission object implemetation
 */
public class StandardPermission
    implements Permission
{
  private String mName = null;
  private Permission mParent = null;
  private Operation mOperation = null;
  private AccessibleObject mAccessibleObject = null;
  private AccessRestriction[] mRestrictions = new AccessRestriction[0];
  /**
   * The one persistent record this object reads in its constructor and writes back in update();
   * the other fields are working copies compared against it there.
   */
  private final com.raltetro.quasar.authorization.persistence.model.Permission mSource;

  /**
   * Constructor for the StandardPermission object.
   *
   * @param  source                         The persistent permission data.
   * @exception  AuthorizationDataException  if a restriction type is not registered
   *             or the data cannot be read.
   */
  public StandardPermission(final com.raltetro.quasar.authorization.persistence.model.Permission source)
      throws AuthorizationDataException
  {
    // Set by the first match so the loop over predefined operations stops early.
    boolean isOperationFound = false;
    com.raltetro.quasar.authorization.persistence.model.Permission parent = null;
    Collection sourceRestrictions = null;
    AccessRestriction[] restrictions = null;
    Iterator iterator = null;
    com.raltetro.quasar.authorization.persistence.model.AccessRestriction sourceRestriction = null;
    StandardAuthorizationManager manager = null;
    AccessRestrictionType restrictionType = null;
    String restrictionName = null;

    mSource = source;
    try
    {
      mName = new String(source.getName());
      setAccessibleObject(new StandardAccessibleObject(source.getProtectedObject()));
      final String operationName = source.getAccessOperation().getName();

      // The stored operation name is matched against the predefined operations ignoring letter
      // case, so a stored name that differs from a predefined one only in case reuses that
      // predefined instance instead of creating a new Operation.
      final Operation[] predefinedOperations = Operation.getPredefinedOperations();

      for (int i = 0; i < predefinedOperations.length && !isOperationFound; i++)
      {
        if ((predefinedOperations[i].getName()).equalsIgnoreCase(operationName))
        {
          setOperation(predefinedOperations[i]);
          isOperationFound = true;
        }
      }

      if (!isOperationFound)
      {
        // With no predefined match, a new Operation is created from the stored name as it is.
        setOperation(new Operation(operationName));
      }

      parent = source.getParent();
      if (parent != null)
      {
        // The parent is built through this same constructor, so constructing one permission reads
        // its whole chain of ancestors from persistence.
        setParent(new StandardPermission(parent));
      }

      sourceRestrictions = source.getRestrictions();
      // The array is sized from the collection, and the loop below advances the iterator once per
      // index, so slot i holds the i-th restriction in iteration order.
      restrictions = new AccessRestriction[sourceRestrictions.size()];

      iterator = sourceRestrictions.iterator();
      manager = StandardAuthorizationManager.getAuthorizationManager();
        for (int i = 0; i < sourceRestrictions.size(); i++)
        {
          sourceRestriction = (com.raltetro.quasar.authorization.persistence.model.AccessRestriction)iterator.next();

          try
          {
            restrictionName = sourceRestriction.getType();
            // An unregistered restriction type becomes an AuthorizationDataException naming that
            // type, and the whole construction fails.
            restrictionType = manager.getAccessRestrictionType(restrictionName);
          }
          catch (AccessRestrictionTypeNotFoundException e)
          {
            throw new AuthorizationDataException("AbstractAccessRestrictionType not registered " + 
                restrictionName);
          }

          restrictions[i] = new StandardAccessRestriction(sourceRestriction,
              restrictionType);
        }
      setRestrictions(restrictions);
    }
    catch (final PersistenceException e)
    {
      // Persistence failures are rethrown with this message, wrapping the original exception.
      throw new AuthorizationDataPersistenceException(e, "Cannot create permission ");
    }
  }


  /**
   *  Returns the source data of the permission
   *
   * @return    The source value
   */
  public final com.raltetro.quasar.authorization.persistence.model.Permission getSource()
  {
    return mSource;
  }




  public final void setAccessibleObject(AccessibleObject accessibleObject)
  {
    mAccessibleObject = accessibleObject;
  }


  public final void setParent(Permission parent)
  {
    mParent = parent;
  }


  public final void setOperation(com.raltetro.quasar.authorization.Operation operation)
  {
    mOperation = operation;
  }


  /**
   * The caller's array is kept by reference, so later changes to that array are visible here and
   * are written by update().
   */
  public final void setRestrictions(final com.raltetro.quasar.authorization.AccessRestriction[] restrictions)
  {
    mRestrictions = restrictions;
  }


  public final AccessibleObject getAccessibleObject()
  {
    return mAccessibleObject;
  }


  public final Permission getParent()
  {
    return mParent;
  }


  public final String getName()
  {
    return mName;
  }


  public final Operation getOperation()
  {
    return mOperation;
  }


  public final AccessRestriction[] getRestrictions()
  {
    return mRestrictions;
  }


  /**
   * Updates this StandadPermission
   * 
   * @exception AuthorizationDataException 
   *            occurs if a referenced object is not found or
   *            the persistence operation fails
   */
  public void update()
      throws AuthorizationDataException
  {
      // Names from the in-memory copies are resolved back to persistent records through this
      // manager.
      AuthorizationPersistenceManager persistenceManager =
            AuthorizationPersistenceManager.getAuthorizationUserPersistenceManager();
    StandardAccessibleObject accessibleObject = null;
    StandardPermission sourceParent = null;
    com.raltetro.quasar.authorization.persistence.model.Operation operation = null;
    com.raltetro.quasar.authorization.persistence.model.ProtectedObjectDescription description = null;
    Permission parent = null;
    com.raltetro.quasar.authorization.persistence.model.AccessRestriction sourceRestriction = null;
    Collection restrictions = null;
    Collection oldRestrictions = new LinkedList();
    HashSet newRestrictions = new HashSet(7);
    Object current = null;
    String accessibleObjectName = null;
    String parentName = null;
    String operationName = null;


    try
    {
        description = mSource.getProtectedObject();
        accessibleObjectName = getAccessibleObjectName().toString();
        // The stored protected object is replaced only when its name differs from the in-memory
        // name, ignoring case; an unknown name aborts the update before anything is stored.
        if (!description.getName().equalsIgnoreCase(accessibleObjectName))
        {
            accessibleObject = (StandardAccessibleObject)
                    persistenceManager.getAccessibleObject(accessibleObjectName);
            
            if (accessibleObject == null)
            {
                throw new AuthorizationDataException(
                        "AccessibleObject " + accessibleObjectName + " not found!");
            }
            mSource.setProtectedObject(accessibleObject.getSource());
        }

        operationName = getOperation().getName();
        operation = mSource.getAccessOperation();
        // The operation follows the same rule: it is replaced only on a case-insensitive name
        // difference, and an unknown name aborts the update.
        if (!operationName.equalsIgnoreCase(operation.getName()))
        {
            operation = persistenceManager.getOperation(operationName);
            if(operation == null)
            {
                throw new AuthorizationDataException(
                    "Operation" + operationName + " not found!");
            }
            mSource.setAccessOperation(operation);
        }


        //parent permission can be null
        parent = getParent();
        // The parent is looked up by name, not taken from the in-memory parent object, so it must
        // already exist in persistence; a null parent clears the stored parent.
        if (parent != null)
        { 
            parentName = getParent().getName().toString();
            sourceParent = (StandardPermission)persistenceManager.getPermission(parentName);
            if (sourceParent == null)
            {
                throw new AuthorizationDataException(
                        "Parent object " + parentName + " not found!");
            }
            mSource.setParent(sourceParent.getSource());
        }
        else
        {
            mSource.setParent(null);
        }
        
        // persist restriction list
        restrictions = mSource.getRestrictions();
        // This is a snapshot of the live collection, because the loops below add to and remove
        // from that collection.
        oldRestrictions.addAll(restrictions);

        // The stored restrictions are synced to the array. For example, with stored {A, B} and
        // in-memory {B, C}, C is added here, newRestrictions becomes {B, C}, and the next loop
        // removes A, leaving {B, C}.
        for (int i = 0; i < mRestrictions.length; i++)
        {
            sourceRestriction = ((StandardAccessRestriction)mRestrictions[i]).getSource();
            if (!restrictions.contains(sourceRestriction))
            {
                restrictions.add(sourceRestriction);
            }
            newRestrictions.add(sourceRestriction);
        }

        // Iterating the snapshot lets entries be removed from the live collection without
        // disturbing this iteration.
        for (Iterator i = oldRestrictions.iterator(); i.hasNext();)
        {
            current = i.next();
            if (!newRestrictions.contains(current))
            {
                restrictions.remove(current);
            }
        }

        // Nothing is stored until every check has passed, so a missing object, operation or parent
        // leaves the record unsaved.
        mSource.store();
    }
    catch (final PersistenceException e)
    {
      throw new AuthorizationDataPersistenceException(e, 
          "Cannot update permission");
    }
  }


  /**
   *  Returns the accessibleObject name.
   *
   * @return    The name value
   */
  public final String getAccessibleObjectName()
  {
    // This name is what update() compares with the stored protected object's name.
    return mAccessibleObject.getName();
  }


  /**
   * The hash uses the name only, consistent with equals.
   */
  public int hashCode()
  {
    return getName().hashCode();
  }


  public boolean equals(final Object object)
  {
    StandardPermission namedObject;
    if (object == this)
    {
        return true;
    }
    // The classes must match exactly, so a subclass instance never equals a StandardPermission
    // even when the names match.
    if (object == null || object.getClass() != getClass())
    {
        return false;
    }
    namedObject = (StandardPermission)object;
    return getName().equals(namedObject.getName());
  }


  public String toString()
  {
    return "name: " + getName() + ", protectedObject: " + getAccessibleObject() +
            ", operation: " + getOperation();
  }
}
