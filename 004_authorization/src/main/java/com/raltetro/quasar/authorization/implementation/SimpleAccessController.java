package com.raltetro.quasar.authorization.implementation;

import com.raltetro.quasar.authorization.AccessDescription;
import com.raltetro.quasar.authorization.AccessRestriction;
import com.raltetro.quasar.authorization.AccessRestrictionController;
import com.raltetro.quasar.authorization.AccessibleObjectType;
import com.raltetro.quasar.authorization.AuthorizationException;
import com.raltetro.quasar.authorization.Operation;
import com.raltetro.quasar.authorization.authentication.UserTicket;
import com.raltetro.quasar.authorization.authentication.implementation.StandardAuthenticationManager;
import com.raltetro.quasar.util.Arrays;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;

/** This class provides a simple access control. It supports negative permissions. */
public class SimpleAccessController extends AbstractAccessController
{
    /** Creates a new instance of this class. */
    public SimpleAccessController(final AccessibleObjectType aAccessibleObjectType, final PermissionEvaluationCache aCache)
    {
      super(aAccessibleObjectType, aCache);
    }
    
    /** Implements the abstract method of the super class. */
    public boolean isAccessPermitted(final AccessDescription aDescription, final UserTicket aUserTicket)
    {
      // Assumes operation is allowed if admin!
      if(StandardAuthenticationManager.getAuthenticationManager().authenticateAdministrator(aUserTicket))
      {
        // Administrators are let through before any lookup, so neither permissions nor
        // restrictions are evaluated for them.
        return(true);
      }

      // Assumes operation is allowed if access not controlled!
      if(!isAccessControlled(aDescription))
      {
        // An object with no permissions defined for the requested operation is open to every user.
        // On data errors isAccessControlled answers true, so failures fall through to evaluation.
        return(true);
      }

      boolean lIsAccessPermitted = false;
      Permission lPermission = null;
      String lObjectIdentification = null;

      // determine accessible object
      final AccessibleObjectType lType = getAccessibleObjectType();
      // The object name built here must match the names the cache stores permissions under.
      final String lObjectName = lType.makeAccessibleObjectName(aDescription.getProtectedObject());
      lObjectIdentification = lObjectName;

      // evaluate called object
      lPermission = evaluatePermission(lObjectIdentification, aDescription, aUserTicket);
      if(lPermission != null)
      {
        lIsAccessPermitted = true;
      } else
      {
        lIsAccessPermitted = false;
      }

      // evaluate parent objects until all were successfully
      // evaluated or one failed
      String lParentObjectIdentification = null;
      Permission lParentPermission = null;
      if(lPermission != null)
      {
        lParentPermission = lPermission.getParent();
      }
      // Every ancestor in the parent chain must also be permitted. The walk stops at the first
      // denial or when a permission has no parent.
      while((lParentPermission != null) && (lIsAccessPermitted))
      {
        lParentObjectIdentification = lParentPermission.getAccessibleObjectName();

        // The comparison ignores case. A parent naming the same object is not evaluated again; it
        // only advances the chain.
        if(!lParentObjectIdentification.equalsIgnoreCase(lObjectIdentification))
        {
          lPermission = evaluatePermission(lParentObjectIdentification, aDescription, aUserTicket);
          if(lPermission != null)
          {
            lIsAccessPermitted = true;
            // The walk continues from the permission granted for the parent, not from
            // lParentPermission itself.
            lParentPermission = lPermission.getParent();
          } else
          {
            lIsAccessPermitted = false;
          }
        } else
        {
          // a parent for the same object is skipped without evaluation
          lParentPermission = lParentPermission.getParent();
          lObjectIdentification = lParentObjectIdentification;
        }
      } // end of while lParentPermission diff null and lIsAccessPermitted
        
      return(lIsAccessPermitted);
    } // end of isAccessPermitted


    /** Implements the abstract method of the super class. */
    public boolean isAccessControlled(final AccessDescription aDescription)
    {
      final AccessibleObjectType lType = getAccessibleObjectType();

      final String lObjectName = lType.makeAccessibleObjectName(aDescription.getProtectedObject());
      final String lOperationName = aDescription.getOperation().getName();

      try
      {
        // Answers whether any permission exists for this object and operation, regardless of user.
        return(getCache().hasPermissionsForObjectOperation(lObjectName, lOperationName));
      } catch(AuthorizationException exception)
      {
        if(Debug.isTraced("com.raltetro.quasar.authorization", TraceLevel.LOW))
        {
          Debug.trace("com.raltetro.quasar.authorization"
                     , "Error on " + this + ": Access to authorization data failed");
        }
        if(Debug.isTraced("com.raltetro.quasar.authorization", TraceLevel.FULL))
        {
          exception.printStackTrace(Debug.getPrintStream());
        }
        
        // If the authorization data cannot be read, the object counts as controlled.
        // evaluatePermission then maps the same kind of failure to denial.
        return(true);
      }
    } // end of isAccessControlled

    /** Implements the abstract method of the super class. */
    // note: type of return array depends on class AccessRestriction but not on array size
    protected AccessRestriction[] getRestrictions(final AccessDescription aDescription)
    {
      final AccessibleObjectType lType = getAccessibleObjectType();
      final String lObjectName = lType.makeAccessibleObjectName(aDescription.getProtectedObject());
      final String lOperationName = aDescription.getOperation().getName();
      Permission[] lPermissions = null;
      // Starts empty, so callers never receive null, even when reading the data fails.
      AccessRestriction[] lRestrictions = new AccessRestriction[0];

      try
      {
        lPermissions = getCache().getPermissionsForObjectOperation(lObjectName, lOperationName);
      } catch(AuthorizationException exception)
      {
        if(Debug.isTraced("com.raltetro.quasar.authorization", TraceLevel.LOW))
        {
          Debug.trace("com.raltetro.quasar.authorization"
                     , "Error on " + this + ": Access to authorization data failed");
        }
        if(Debug.isTraced("com.raltetro.quasar.authorization", TraceLevel.FULL))
        {
          exception.printStackTrace(Debug.getPrintStream());
        }
        lPermissions = null;
      }

      if(lPermissions != null)
      {
        for(int index = 0; index < lPermissions.length; index++)
        {
          // Collects the restrictions of all permissions for this object and operation into one
          // array, in permission order.
          lRestrictions
             = (AccessRestriction[])Arrays.addAll(AccessRestriction.class, lRestrictions, lPermissions[index].getRestrictions());
        }
        return(lRestrictions);
      } else
      {
        return(lRestrictions);
      }
    } // end of getRestrictions



    /** Implements the abstract method of the super class. */
    public boolean hasRestrictions(final AccessDescription aDescription)
    {
      final AccessRestriction[] lRestrictions = getRestrictions(aDescription);
      
      // True if any permission for the object and operation carries a restriction, whoever the
      // user is.
      return(lRestrictions.length != 0);
    } // end of hasRestrictions

    
    // checks Rights
    /** Returns a permission that allows to access the object indicated by aDescription
      * or null if there is no such access for aUserTicket. */
    public final Permission lookForGrantedPermission(final String aObjectIdentification, final AccessDescription aDescription, final UserTicket aUserTicket)
                                              throws AuthorizationException
    {
      QualifiedPermission lGrantedPermission = null;
      Operation lInputOperation;

      lInputOperation = aDescription.getOperation();

      // Algorithm:
      // 1. IF direct permission
      //   1.1. Take one permission
      // 2. ellse evaluate permission model
      //   2.1 Determine matching revoked permissions
      //   2.2 IF any of them implies lInputOperation
      //     2.2.1 Take null
      //   2.3 ELSE Determine matching granted permissions
      //     2.3.1 FOR each permission OR until one implies lInputOperation
      //       2.3.1.1 IF permission implies lInputOperation
      //         2.3.1.3 Take this permission
      //         2.3.1.4 Exit FOR
      //     2.3.2 IF permission exists THEN
      //       2.3.2.1 Return the permission
      //     2.3.3 ELSE
      //       2.3.3.1 Return null
      lGrantedPermission = getCache().getPermissionForUserObjectOperation(aObjectIdentification, lInputOperation.getName(), aUserTicket);

      // Without an explicit entry for user, object and operation, the decision falls back to
      // operation implication. An explicit entry decides on its own: granted returns its
      // permission, revoked returns null.
      if(lGrantedPermission == null)
      {
        return (evaluateImplyingPermissions(aObjectIdentification, lInputOperation, aUserTicket));
      } else
      {
        if(lGrantedPermission.isGranted())
        {
          return (lGrantedPermission.getPermission());
        } else
        {
          return null;
        }
      }
    } // end of lookForGrantedPermission
      
      
    public final Permission evaluateImplyingPermissions(final String aObjectName, final Operation aOperation, final UserTicket aUserTicket)
                                                 throws AuthorizationException
    {
      Permission lGrantedPermission = null;
      final AccessibleObjectType lType = getAccessibleObjectType();
      Operation lPermissionOperation = null;
      Permission[] lRevokedPermissions = null;
      // Revocations are checked before grants, so a matching revoked permission always wins
      // (negative permissions). The arguments to impliesOperation are in the reverse order of the
      // grant check below.
      lRevokedPermissions = getCache().getRevokedPermissionsForUser(aObjectName, aUserTicket);
      for(int i = 0; i < lRevokedPermissions.length; i++)
      {
        lPermissionOperation = lRevokedPermissions[i].getOperation();
        if(lType.impliesOperation(aOperation, lPermissionOperation))
        {
          return (null);
        }
      } // end of for lRevokedPermissions
      final Permission[] lGrantedPermissions = getCache().getGrantedPermissionsForUser(aObjectName, aUserTicket);
      for(int i = 0; i < lGrantedPermissions.length; i++)
      {
        lGrantedPermission = lGrantedPermissions[i];
        lPermissionOperation = lGrantedPermission.getOperation();
        if(lType.impliesOperation(lPermissionOperation, aOperation))
        {
          // The first implying grant is returned, so the cache's order decides whose restrictions
          // are checked later.
          return (lGrantedPermission);
        }
      } // end of for lGrantedPermissions
      return null;
    } // end of evaluateImplyingPermissions
      

    public final boolean restrictionsFulfilled(Permission aGrantedPermission, AccessDescription aDescription)
    {
      AccessRestriction[] lRestrictions = null;
      AccessRestrictionController lController = null;
      boolean lIsAccessPermitted = true;
      lRestrictions = aGrantedPermission.getRestrictions();
      // Every restriction is checked, with no early exit, and a single failure denies. An empty
      // array means fulfilled. Each controller is looked up by restriction type.
      for(int i = 0; i < lRestrictions.length; i++)
      {
        lController
           = StandardAuthorizationManager.getAuthorizationManager().getAccessRestrictionController(lRestrictions[i].getType());
        if(!lController.fulfilsRestriction(aDescription.getParameter(), lRestrictions[i]))
        {
          lIsAccessPermitted = false;
        }
      } // end of for i

      return (lIsAccessPermitted);
    } // end for restrictionsFulfilled();

    
    /** Evaluates if the permission for the object, given by aObjectIdentification and aAccessDescription, is provided for
      * the identity, given by aUserTicket.
      * @return the granted permission if access is permitted, otherwise null. */
    public final Permission evaluatePermission(final String aObjectIdentification, final AccessDescription aAccessDescription, final UserTicket aUserTicket)
    {
      Permission lGrantedPermission = null;
      boolean lIsAccessPermitted = false;
      
      try
      {
        // search for permission -----
        lGrantedPermission = lookForGrantedPermission(aObjectIdentification, aAccessDescription, aUserTicket);
        if(lGrantedPermission != null)
        {
          lIsAccessPermitted = restrictionsFulfilled(lGrantedPermission, aAccessDescription);
        } else
        {
          lIsAccessPermitted = false; // no permission found
        }
      } catch(AuthorizationException exception)
      {
        if(Debug.isTraced("com.raltetro.quasar.authorization", TraceLevel.LOW))
        {
          Debug.trace("com.raltetro.quasar.authorization"
                     , "Error on " + this + ": Evaluation of permission failed" + exception.toString());
        }
        if(Debug.isTraced("com.raltetro.quasar.authorization", TraceLevel.FULL))
        {
          exception.printStackTrace(Debug.getPrintStream());
        }
        lIsAccessPermitted = false;
      }

      // to be returned if all checks were ok
      if(lIsAccessPermitted)
      {
        return(lGrantedPermission);
      }
      // else
      return(null);
    } // end of evaluatePermission

    
}
