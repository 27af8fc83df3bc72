/*
 * Builds the persistence model for the authorization data on top of a persistence model manager
 * and a type registry, and keeps one process-wide instance reachable through a static getter. The
 * constructor must run before getAuthorizationModelManager, and setDBSchema before
 * initializeModel, because initializeModel reads the static schema name when it defines tables and
 * mappings. initializeModel registers shared attribute types, then the type models, the tables and
 * the mappings of thirteen model classes in that order. Last, it marks seven dependent
 * relationships for cascading deletion.
 */
package com.raltetro.quasar.authorization.persistence;

import com.raltetro.quasar.authorization.persistence.model.AccessRestriction;
import com.raltetro.quasar.authorization.persistence.model.AccessRestrictionParameter;
import com.raltetro.quasar.authorization.persistence.model.Accessor;
import com.raltetro.quasar.authorization.persistence.model.GrantedPermissionGroupAssignment;
import com.raltetro.quasar.authorization.persistence.model.InteractiveUser;
import com.raltetro.quasar.authorization.persistence.model.Operation;
import com.raltetro.quasar.authorization.persistence.model.Permission;
import com.raltetro.quasar.authorization.persistence.model.PermissionGroup;
import com.raltetro.quasar.authorization.persistence.model.ProtectedObjectDescription;
import com.raltetro.quasar.authorization.persistence.model.RevokedPermissionGroupAssignment;
import com.raltetro.quasar.authorization.persistence.model.UserGroup;
import com.raltetro.quasar.authorization.persistence.model.UserGroupMembership;
import com.raltetro.quasar.authorization.persistence.model.UserObject;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.PersistenceModelManager;
import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.model.AttributeTypeDescriptor;
import com.raltetro.quasar.persistence.model.CascadingDeletionMode;
import com.raltetro.quasar.persistence.model.PackageDescriptor;
import com.raltetro.quasar.persistence.model.StandardPersistenceModelManager;
import com.raltetro.quasar.persistence.model.TextualAttributeTypeDescriptor;
import com.raltetro.quasar.util.Assertion;
import java.util.Date;

/** This class manages the authorizations back end model and its creation. */
public class AuthorizationModelManager
{
  
  /** Creates a new AuthorizationModelManager with the given persistence model manager and type registry. */
  public AuthorizationModelManager(PersistenceModelManager aPersistenceModelManager, TypeRegistry aTypeRegistry)
  {
    // A second construction throws rather than replacing the instance, so the static getter always
    // returns the first instance built.
    if(sModelManager != null)
    {
      throw new IllegalStateException("Only one instance of AuthorizationModelManager may be constructed");
    }
    sModelManager = this;
    // The argument must really be a StandardPersistenceModelManager, or this cast throws
    // ClassCastException.
    mPersistenceModelManager = (StandardPersistenceModelManager)aPersistenceModelManager;
    mTypeRegistry = aTypeRegistry;
  } // end of AuthorizationModelManager


  /** Returns the model manager. */
  public static final AuthorizationModelManager getAuthorizationModelManager()
  {
    // Calling this before any constructor has run fails the assertion instead of returning null.
    Assertion.checkNotNull(sModelManager, "sModelManager");
    
    return(sModelManager);
  } // end of getAuthorizationModelManager()
  
  
  /** Sets the name of the DB schema to be used. */
  public static void setDBSchema(String aDBSchema)
  {
    // The schema starts as the value of the system property
    // com.raltetro.quasar.authorization.db_schema, or null when that property is unset; this
    // static setter overrides it for every instance.
    sDBSchema = aDBSchema;
  } // end of setDBSchema()

  
  /**
   * Delegates to the wrapped persistence model manager; this class keeps no access-control state
   * of its own.
   */
  public final void recomputeAccessControl()
  {
    mPersistenceModelManager.recomputeAccessControl();
  } // end of recomputeAccessControl()


  /**
   * Registers the attribute types shared by the model on aModel; the textual types take one more
   * integer argument than the two plain ones for byte arrays, dates and integers.
   */
  private void buildAttributTypeModel(final PackageDescriptor aModel)
  {
    // define persistent types
    new TextualAttributeTypeDescriptor(aModel, "Name", "Name", "", String.class, 255);
    new TextualAttributeTypeDescriptor(aModel, "Flag", "Flag", "", String.class, 1);
    new TextualAttributeTypeDescriptor(aModel, "Longname", "Longname", "", String.class, 255);
    new TextualAttributeTypeDescriptor(aModel, "Type", "Type", "", String.class, 255);
    new AttributeTypeDescriptor(aModel, "Value", "Value", "", byte[].class);
    new AttributeTypeDescriptor(aModel, "Date", "Date", "", Date.class);
    new TextualAttributeTypeDescriptor(aModel, "Shortstring", "Shortstring", "", String.class, 50);
    new TextualAttributeTypeDescriptor(aModel, "ObjectDescription", "ObjectDescription", "", String.class, 500);
    new AttributeTypeDescriptor(aModel, "Index", "Index", "", Integer.class);
  } // end of buildAttributTypeModel() 


  /** Intializes the data model of this model manager. */
  public void initializeModel()
    throws AuthorizationDataPersistenceException
  {
    try
    {
      // Every type model, mapping and relationship lookup below works on this single package
      // descriptor.
      final PackageDescriptor lModel = new PackageDescriptor(mPersistenceModelManager, "com.raltetro.quasar.authorization.persistence.model", "Model for authorization management", "");

      // The shared attribute types go onto the descriptor before any type model is defined, and
      // the type models come before any tables or mappings.
      buildAttributTypeModel(lModel);
      Operation.defineTypeModel(lModel);
      ProtectedObjectDescription.defineTypeModel(lModel);
      Permission.defineTypeModel(lModel);
      AccessRestriction.defineTypeModel(lModel);
      AccessRestrictionParameter.defineTypeModel(lModel);
      PermissionGroup.defineTypeModel(lModel);
      GrantedPermissionGroupAssignment.defineTypeModel(lModel);
      RevokedPermissionGroupAssignment.defineTypeModel(lModel);
      Accessor.defineTypeModel(lModel);
      UserGroup.defineTypeModel(lModel);
      UserGroupMembership.defineTypeModel(lModel);
      UserObject.defineTypeModel(lModel);
      InteractiveUser.defineTypeModel(lModel);

      // The tables are defined with the current value of sDBSchema, so a later setDBSchema call
      // does not affect a model that is already initialized. ProtectedObjectDescription comes
      // before Operation here, unlike in the type-model phase.
      ProtectedObjectDescription.defineTable(sDBSchema);
      Operation.defineTable(sDBSchema);
      Permission.defineTable(sDBSchema);
      AccessRestriction.defineTable(sDBSchema);
      AccessRestrictionParameter.defineTable(sDBSchema);
      PermissionGroup.defineTable(sDBSchema);
      GrantedPermissionGroupAssignment.defineTable(sDBSchema);
      RevokedPermissionGroupAssignment.defineTable(sDBSchema);
      Accessor.defineTable(sDBSchema);
      UserGroup.defineTable(sDBSchema);
      UserGroupMembership.defineTable(sDBSchema);
      UserObject.defineTable(sDBSchema);
      InteractiveUser.defineTable(sDBSchema);

      // Each mapping gets the type registry, the package descriptor filled in above and the same
      // schema name that was used for the tables.
      ProtectedObjectDescription.defineMapping(mTypeRegistry, lModel, sDBSchema);
      Operation.defineMapping(mTypeRegistry, lModel, sDBSchema);
      Permission.defineMapping(mTypeRegistry, lModel, sDBSchema);
      AccessRestriction.defineMapping(mTypeRegistry, lModel, sDBSchema);
      AccessRestrictionParameter.defineMapping(mTypeRegistry, lModel, sDBSchema);
      PermissionGroup.defineMapping(mTypeRegistry, lModel, sDBSchema);
      GrantedPermissionGroupAssignment.defineMapping(mTypeRegistry, lModel, sDBSchema);
      RevokedPermissionGroupAssignment.defineMapping(mTypeRegistry, lModel, sDBSchema);
      Accessor.defineMapping(mTypeRegistry, lModel, sDBSchema);
      UserGroup.defineMapping(mTypeRegistry, lModel, sDBSchema);
      UserGroupMembership.defineMapping(mTypeRegistry, lModel, sDBSchema);
      UserObject.defineMapping(mTypeRegistry, lModel, sDBSchema);
      InteractiveUser.defineMapping(mTypeRegistry, lModel, sDBSchema);

      // The assignments, memberships and parameters cannot exist without the objects they
      // refer to, so they are deleted with them.
      final String[][] lDependents = {
        {"accessor", "grantedPermissionGroupAssignments"}, {"accessor", "revokedPermissionGroupAssignments"},
        {"permissionGroup", "grantedForAccessors"}, {"permissionGroup", "revokedForAccessors"},
        {"userGroup", "members"}, {"userObject", "userGroupMembership"},
        {"accessRestriction", "restrictionParameter"}};
      // Each pair names a type and one of its relationships; for example, the first pair selects
      // the relationship grantedPermissionGroupAssignments of accessor. The lookups are by name,
      // so they only work after the type models above are defined.
      for (int i = 0; i < lDependents.length; i++)
      {
        // MULTIPLICITY sets the cascading deletion mode for the named relationship.
        lModel.getTypeDescriptor(lDependents[i][0]).getRelationshipDescriptor(lDependents[i][1])
          .setCascadingDeletionMode(CascadingDeletionMode.MULTIPLICITY);
      }
    }
    catch (PersistenceException exception)
    {
      // Wraps the persistence failure as an authorization data exception. The original exception
      // stays chained for toString and printStackTrace, and its message is appended directly after
      // the quoted model name.
      throw new AuthorizationDataPersistenceException(exception, "Cannot initialize model 'com.raltetro.quasar.authorization.persistence.model' " + exception.getMessage());
    }
  } // end of initializeModel()


  /** This instance variable holds the one and only instance of this class. */
  private static AuthorizationModelManager sModelManager = null;
  
  
  /** This instance variable stores the name of the DB schema to be used. */
  private static String sDBSchema = System.getProperty("com.raltetro.quasar.authorization.db_schema");
  
  
  /** This instance variable keeps the persistence model manager to be used. */
  private final StandardPersistenceModelManager mPersistenceModelManager;
  
  
  /** This instance variable keeps the type registry to be used. */
  private final TypeRegistry mTypeRegistry;

}
