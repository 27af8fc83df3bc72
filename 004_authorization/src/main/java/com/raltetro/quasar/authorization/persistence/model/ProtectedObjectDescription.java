/*
 * Declares the persisted ProtectedObjectDescription type and reads its properties. The type has a
 * name and a one-to-many relationship to the permissions that protect it. That relationship is
 * stored as the OR_PROTECTEDOBJECT foreign key in PERMISSION and mirrors Permission's
 * protectedObject relationship. The static methods run in the same order as for the other
 * persisted types: type model, then table, then mapping. defineMapping needs the PERMISSION table
 * from Permission.defineTable to be defined already.
 */
package com.raltetro.quasar.authorization.persistence.model;

import java.sql.Types;

import com.raltetro.quasar.persistence.Multiplicity;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;
import com.raltetro.quasar.persistence.implementation.Relation;
import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.mapping.ColumnDescriptor;
import com.raltetro.quasar.persistence.mapping.SimpleAttributeMapping;
import com.raltetro.quasar.persistence.mapping.SimpleBaseTypeMapping;
import com.raltetro.quasar.persistence.mapping.SimpleRelationshipMapping;
import com.raltetro.quasar.persistence.mapping.TableDescriptor;
import com.raltetro.quasar.persistence.model.AttributeDescriptor;
import com.raltetro.quasar.persistence.model.PackageDescriptor;
import com.raltetro.quasar.persistence.model.RelationshipDescriptor;
import com.raltetro.quasar.persistence.model.TypeDescriptor;

/**
 * <p>
 * Persistent ProtectedObjectDescription </br>
 * </p>
 */
public class ProtectedObjectDescription extends AbstractPersistent {

	public String name;
	
	public Object permissionsForProtection;
	
   /**
    * Description of ProtectedObjectDescription.
    */
   public static void defineTypeModel(PackageDescriptor packageModel) throws PersistenceException
   {
      // The inverse key "protectedObject" must equal the relationship key declared in
      // Permission.defineTypeModel; MANY here pairs with ONE there.
      new TypeDescriptor(packageModel, "protectedObjectDescription", "ProtectedObjectDescription", "", 
                                 new AttributeDescriptor[] {
                                    new AttributeDescriptor("name", "name", "",
                               packageModel.getAttributeTypeDescriptor("Name"), true, null, true)
                                 },
                                 new RelationshipDescriptor[] {
                                    new RelationshipDescriptor("permissionsForProtection", "PermissionsForProtection", "", 
                                       "is protected by permission", "com.raltetro.quasar.authorization.persistence.model.Permission", 
                                       "protectedObject", Multiplicity.MANY)
                                 });
   }

   /**
    * Tables for each type.
    */
   public static void defineTable(String databaseSchema)
   {
      // Only the NAME column is declared. The link to permissions lives in PERMISSION, not in this
      // table.
      new TableDescriptor(databaseSchema, "PROTECTED_OBJECT_DESCRIPTION", new ColumnDescriptor[] {
      	new ColumnDescriptor("NAME", Types.VARCHAR, true) });
   }

   /**
    * Mapping and relationship of each type.
    */
   public static void defineMapping(TypeRegistry typeRegistry, PackageDescriptor packageModel, String databaseSchema)
                                                                                    throws PersistenceException
   {
      // Qualifies table names with the schema: "AUTH" gives "AUTH.PROTECTED_OBJECT_DESCRIPTION",
      // and an empty schema adds no dot. The caller's string is left as it was.
      if (databaseSchema.length() > 0)
         databaseSchema += ".";
      // The key "protectedObjectDescription" must match the one passed to TypeDescriptor in
      // defineTypeModel.
      TypeDescriptor protectedObjectDescriptionTypeModel = packageModel.getTypeDescriptor("protectedObjectDescription");
      TableDescriptor protectedObjectDescriptionTable = TableDescriptor.forName(databaseSchema + "PROTECTED_OBJECT_DESCRIPTION");
      // Resolving PERMISSION by name requires Permission.defineTable to have run with the same
      // schema.
      TableDescriptor permissionTable = TableDescriptor.forName(databaseSchema + "PERMISSION");
    
      typeRegistry.registerPersistentType(protectedObjectDescriptionTypeModel, 
        ProtectedObjectDescription.class);
      new SimpleBaseTypeMapping(protectedObjectDescriptionTypeModel, protectedObjectDescriptionTable);
      new SimpleAttributeMapping(protectedObjectDescriptionTypeModel.getAttributeDescriptor("name"),
                                 protectedObjectDescriptionTable.getColumnDescriptor("NAME"));
      // Matches this row's NAME against PERMISSION.OR_PROTECTEDOBJECT, so each permission row
      // names the description it protects.
      new SimpleRelationshipMapping(protectedObjectDescriptionTypeModel.getRelationshipDescriptor("permissionsForProtection"),
                            						protectedObjectDescriptionTable.getColumnDescriptor("NAME"), 
                                 permissionTable.getColumnDescriptor("OR_PROTECTEDOBJECT"));
   }

   /**
    * Attribute of a protected object description.
    * 
    * @return The name of the protected object description
    */
   public String getName() throws PersistenceException
   {
      // Reads through the type model by the attribute key declared in defineTypeModel and casts
      // the value to String.
      return (String)getTypeModel().getPropertyModel("name").getValue(this);
   }

   /**
    * Relationship of a protected object description.
    * 
    * @return The protecting permissions
    */
   public Relation getPermissionsForProtection() throws PersistenceException
   {
      // Reads the MANY relationship by the key declared in defineTypeModel and casts it to
      // Relation.
      return (Relation)getTypeModel().getPropertyModel("permissionsForProtection").getValue(this);
   }
   
}
