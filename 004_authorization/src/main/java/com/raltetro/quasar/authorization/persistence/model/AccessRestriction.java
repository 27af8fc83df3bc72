/*
 * Describes how an access restriction is stored: a named restriction with a type, linked to many
 * permissions and owning many parameters. defineTypeModel builds the object-level descriptor and
 * defineTable declares the ACCESS_RESTRICTION table. defineMapping then joins the two by looking
 * each up by name, so the type model and every table it fetches (ACCESS_RESTRICTION, PERMISSION,
 * RESTRICTION_PERMISSION, ACCESS_RESTRICTION_PARAMETER) must be defined before it runs. The
 * getters and the setter read and write through the registered type model's property models rather
 * than through the public fields.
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
import com.raltetro.quasar.persistence.mapping.SimpleBridgeRelationshipMapping;
import com.raltetro.quasar.persistence.mapping.SimpleRelationshipMapping;
import com.raltetro.quasar.persistence.mapping.TableDescriptor;
import com.raltetro.quasar.persistence.model.AttributeDescriptor;
import com.raltetro.quasar.persistence.model.PackageDescriptor;
import com.raltetro.quasar.persistence.model.RelationshipDescriptor;
import com.raltetro.quasar.persistence.model.TypeDescriptor;

public class AccessRestriction extends AbstractPersistent {
	
    /**
     * Backing fields named after the roles declared in defineTypeModel; the accessors below reach
     * the values through the type model instead of reading these fields.
     */
    public String name;
    public String type;
	public Object permissions;
	public Object restrictionParameter;
    
/**
 * Registers the type under the key "accessRestriction", the same key defineMapping uses to find
 * it. name is the primary key, and both attributes are required with no default. The permissions
 * role names "restrictions" as its inverse on Permission. The restrictionParameter role pairs with
 * "restrictionDescribedByParameter", which AccessRestrictionParameter declares with
 * "restrictionParameter" as its own inverse.
 */
public static void defineTypeModel(PackageDescriptor packageModel) throws PersistenceException {
 new TypeDescriptor(packageModel,

                                 "accessRestriction",
 
                                   "AccessRestriction",
 
                                   "", new AttributeDescriptor[]{
     new AttributeDescriptor("name", // attributeRole

 
                                               "name",
 
                                                 "",
 
                                                 packageModel.getAttributeTypeDescriptor("Name"),
 
                                                 true, // primaryKey
 
                                                 null, // defaultValue
 
                                                 true), // required
 new AttributeDescriptor("type", // attributeRole

 
                                               "Type",
 
                                                 "",
 
                                                 packageModel.getAttributeTypeDescriptor("Type"),
 
                                                 false, // primaryKey
 
                                                 null, // defaultValue
 
                                                 true), // required
 }, new RelationshipDescriptor[]{
     new RelationshipDescriptor("permissions",// roleName
 
                                                    "Permission",
 
                                                    "",
 
                                                    "refines Permissions",
 
                                                    "com.raltetro.quasar.authorization.persistence.model.Permission",
 
                                                    "restrictions",
 
                                                    Multiplicity.ZERO_OR_MANY),
 new RelationshipDescriptor("restrictionParameter",// roleName
 
                                                    "RestrictionParameter",
 
                                                    "",
 
                                                    "has parameter",
 
                                                    "com.raltetro.quasar.authorization.persistence.model.AccessRestrictionParameter",
 
                                                    "restrictionDescribedByParameter",
 
                                                    Multiplicity.MANY),
 });//- defineTypeModel

}
/**
 * Only NAME and TYPE are declared here. The link to parameters lives in
 * ACCESS_RESTRICTION_PARAMETER.OR_RESTRICTION and the link to permissions in the
 * RESTRICTION_PERMISSION bridge, so this table carries no foreign-key column.
 */
public static void defineTable(final String databaseSchema) {
        new TableDescriptor(databaseSchema, "ACCESS_RESTRICTION", new ColumnDescriptor[]{
            new ColumnDescriptor("NAME", Types.VARCHAR, true), //primaryKey
         
            new ColumnDescriptor("TYPE", Types.VARCHAR, false)
        });
}

public static void defineMapping(TypeRegistry typeRegistry,
                                 PackageDescriptor packageModel,
                                 String databaseSchema)
    throws PersistenceException {

	    // A non-empty schema becomes a qualifier, so "auth" yields lookups such as
	    // "auth.ACCESS_RESTRICTION", while an empty schema leaves the table names bare. A null
	    // schema throws NullPointerException at length().
	    if ( databaseSchema.length() > 0 )
	        databaseSchema = databaseSchema + ".";

TypeDescriptor model = packageModel.getTypeDescriptor("accessRestriction");
TableDescriptor table
 = TableDescriptor.forName(databaseSchema + "ACCESS_RESTRICTION");
TableDescriptor permissionTable
 = TableDescriptor.forName(databaseSchema + "PERMISSION");
TableDescriptor parameterTable
 = TableDescriptor.forName(databaseSchema + "ACCESS_RESTRICTION_PARAMETER");
TableDescriptor bridgeRestrictionTable
 = TableDescriptor.forName(databaseSchema + "RESTRICTION_PERMISSION");

 // Associates the "accessRestriction" descriptor with this class in the registry.
 typeRegistry.registerPersistentType(model, AccessRestriction.class);

 new SimpleBaseTypeMapping(model
,table
);
 new SimpleAttributeMapping(model.getAttributeDescriptor("name")// attributeModel

                                                                     ,table.getColumnDescriptor("NAME")// column

								     );
 new SimpleAttributeMapping(model.getAttributeDescriptor("type")// attributeModel

                                                                     ,table.getColumnDescriptor("TYPE")// column

								     );
 // Many-to-many link through the RESTRICTION_PERMISSION bridge: ACCESS_RESTRICTION.NAME matches
 // OR_RESTRICTION, and OR_PERMISSION matches PERMISSION.NAME. The columns are passed in left,
 // bridge-left, bridge-right, right order.
 new SimpleBridgeRelationshipMapping(model.getRelationshipDescriptor("permissions")// roleModel

                                                                             , table.getColumnDescriptor("NAME")
                                                                             , bridgeRestrictionTable.getColumnDescriptor("OR_RESTRICTION")
                                                                             , bridgeRestrictionTable.getColumnDescriptor("OR_PERMISSION")              
                                                                             , permissionTable.getColumnDescriptor("NAME"));
 // One-to-many link with no bridge: each parameter row stores its restriction's NAME in
 // OR_RESTRICTION. AccessRestrictionParameter maps the same column pair in reverse for its side.
 new SimpleRelationshipMapping(model.getRelationshipDescriptor("restrictionParameter")// roleModel

                                                                              ,table.getColumnDescriptor("NAME")// leftFK

                                                                              ,parameterTable.getColumnDescriptor("OR_RESTRICTION")// rightFK

								             );

}//- defineMapping


/**
 * Only type has a setter; name, the primary key, can only be read through this class.
 */
public String getName() throws PersistenceException {
    return (String) getTypeModel().getPropertyModel("name").getValue(this);
}
public String getType() throws PersistenceException {
    return (String) getTypeModel().getPropertyModel("type").getValue(this);
}
public void setType(String type) throws PersistenceException {
    getTypeModel().getPropertyModel("type").setValue(this, type);
}
/**
 * Returns the whole Relation for the ZERO_OR_MANY permissions role; getRestrictionParameters does
 * the same for the MANY parameter role.
 */
public Relation getPermissions() throws PersistenceException {
    return (Relation) getTypeModel().getPropertyModel("permissions").getValue(this);
}
public Relation getRestrictionParameters() throws PersistenceException {
    return (Relation) getTypeModel().getPropertyModel("restrictionParameter").getValue(this);
}

}
