/*
 * Describes how accessors, the parties that permission groups are granted to or revoked from, are
 * stored in the ACCESSOR table. A TYPE column holds the class code that marks each row's kind.
 * defineTypeModel registers the object model under "accessor", defineTable declares the table, and
 * defineMapping binds them, which needs the type model, ACCESSOR and both bridge tables to exist
 * first. A one-letter flag, "G" or "R", is exposed as a boolean, and two relationships reach the
 * granted and revoked permission-group assignments.
 */
package com.raltetro.quasar.authorization.persistence.model;

import java.sql.Types;

import com.raltetro.quasar.persistence.Multiplicity;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.RelationshipModel;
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
 * Top level type for all derived types that can be authorized.
 */
public class Accessor extends AbstractPersistent {
	
	/**
	 * The two stored values of the isGrantedFirst flag. "R" is both the field's initial value and
	 * the descriptor's default, so a new accessor reads as not granted-first.
	 */
	private static final String REVOKED_FIRST = "R";
    private static final String GRANTED_FIRST = "G";
	public String name;
    public String isGrantedFirst = REVOKED_FIRST;
	/**
	 * Backing fields for the two ZERO_OR_MANY assignment roles; the getters reach them through the
	 * type model.
	 */
	public Object grantedPermissionGroupAssignments;
	public Object revokedPermissionGroupAssignments;
    
/**
 * isGrantedFirst uses the "Flag" attribute type with REVOKED_FIRST as its default. Each
 * relationship names its inverse role on the assignment type: "grantedAccessorReference" for
 * granted assignments and "revokedAccessorReference" for revoked ones.
 */
public static void defineTypeModel(PackageDescriptor packageModel) throws PersistenceException {
 new TypeDescriptor(packageModel,

                                 "accessor",
 
                                   "Accessor",
 
                                   "", new AttributeDescriptor[]{
     new AttributeDescriptor("name", // attributeRole

 
                                               "name",
 
                                                 "",
 
                                                 packageModel.getAttributeTypeDescriptor("Name"),
 
                                                 true, // primaryKey
 
                                                 null, // defaultValue
 
                                                 true), // required
 new AttributeDescriptor("isGrantedFirst", // attributeRole

 
                                               "isGrantedFirst",
 
                                                 "",
 
                                                 packageModel.getAttributeTypeDescriptor("Flag"),
 
                                                 false, // primaryKey
 
                                                 REVOKED_FIRST, // defaultValue
 
                                                 true), // required
 }, new RelationshipDescriptor[]{
     new RelationshipDescriptor("grantedPermissionGroupAssignments",// roleName
 
                                                    "GrantedPermissionGroupAssignments",
 
                                                    "",
 
                                                    "has granted PermissionGroups",
 
                                                    "com.raltetro.quasar.authorization.persistence.model.GrantedPermissionGroupAssignment",
 
                                                    "grantedAccessorReference",
 
                                                    Multiplicity.ZERO_OR_MANY),
 new RelationshipDescriptor("revokedPermissionGroupAssignments",// roleName
 
                                                    "revokedPermissionGroupAssignments",
 
                                                    "",
 
                                                    "has revoked PermissionGroups",
 
                                                    "com.raltetro.quasar.authorization.persistence.model.RevokedPermissionGroupAssignment",
 
                                                    "revokedAccessorReference",
 
                                                    Multiplicity.ZERO_OR_MANY),
 });//- defineTypeModel

}
/**
 * TYPE is the column the base type mapping pairs with the class code, NAME is the primary key, and
 * FLAG stores the "G" or "R" value of isGrantedFirst.
 */
public static void defineTable(final String databaseSchema) {
        new TableDescriptor(databaseSchema, "ACCESSOR", new ColumnDescriptor[]{
            new ColumnDescriptor("TYPE", Types.VARCHAR),
            new ColumnDescriptor("NAME", Types.VARCHAR, true), //primaryKey
            new ColumnDescriptor("FLAG", Types.VARCHAR)
        });
}

public static void defineMapping(TypeRegistry typeRegistry,
                                 PackageDescriptor packageModel,
                                 String databaseSchema)
    throws PersistenceException {

	    // A non-empty schema gets a trailing dot, so "auth" gives "auth.ACCESSOR", while an empty
	    // schema gives the bare name.
	    if ( databaseSchema.length() > 0 )
	        databaseSchema = databaseSchema + ".";

TypeDescriptor model = packageModel.getTypeDescriptor("accessor");
TableDescriptor table
 = TableDescriptor.forName(databaseSchema + "ACCESSOR");
// Both bridge tables are only looked up here, not declared, so they must already be defined under
// these qualified names.
TableDescriptor bridgeGrantedAccessTable
 = TableDescriptor.forName(databaseSchema + "ACCESSOR_GRANTED_PERMISSION");
TableDescriptor bridgeRevokedAccessTable
 = TableDescriptor.forName(databaseSchema + "ACCESSOR_REVOKED_PERMISSION");
 typeRegistry.registerPersistentType(model, Accessor.class);

 // Unlike the two restriction types, this base type mapping also passes AccessorCode ("ACC") and
 // the TYPE column. Per AccessorClassCode, TYPE holds the code of each Accessor kind, with "ACC"
 // for this class.
 new SimpleBaseTypeMapping(model
,AccessorClassCode.AccessorCode
,table
,table.getColumnDescriptor("TYPE")
);
 new SimpleAttributeMapping(model.getAttributeDescriptor("name")// attributeModel

                                                                     ,table.getColumnDescriptor("NAME")// column

								     );
 // The boolean-looking attribute is stored as the string "G" or "R" in FLAG.
 new SimpleAttributeMapping(model.getAttributeDescriptor("isGrantedFirst")// attributeModel

                                                                     ,table.getColumnDescriptor("FLAG")// column

								     );
 // Links ACCESSOR.NAME to OR_ACCESSOR in the granted bridge table; the revoked mapping below
 // follows the same pattern with its own bridge table.
 new SimpleRelationshipMapping(model.getRelationshipDescriptor("grantedPermissionGroupAssignments")// roleModel

                                                                              ,table.getColumnDescriptor("NAME")// leftFK

                                                                              ,bridgeGrantedAccessTable.getColumnDescriptor("OR_ACCESSOR")// rightFK

								             );
 new SimpleRelationshipMapping(model.getRelationshipDescriptor("revokedPermissionGroupAssignments")// roleModel

                                                                              ,table.getColumnDescriptor("NAME")// leftFK

                                                                              ,bridgeRevokedAccessTable.getColumnDescriptor("OR_ACCESSOR")// rightFK

								             );
}//- defineMapping


public String getName() throws PersistenceException {
    return (String) getTypeModel().getPropertyModel("name").getValue(this);
}
/**
 * Returns true only when the stored flag equals "G"; "R" or any other string gives false.
 */
public boolean isGrantedFirst() throws PersistenceException {
    return (getTypeModel().getPropertyModel("isGrantedFirst").getValue(this).equals(GRANTED_FIRST));
}
/**
 * Maps true to "G" and false to "R", the inverse of isGrantedFirst.
 */
public void setGrantedFirst(final boolean isGrantedFirst) throws PersistenceException {
    final String value = (isGrantedFirst ? GRANTED_FIRST : REVOKED_FIRST);
    getTypeModel().getPropertyModel("isGrantedFirst").setValue(this, value);
}
/**
 * Casts to RelationshipModel to use its getValue overload that takes loadLazy, passing the flag
 * through unchanged; getRevokedPermissionGroups does the same for the revoked role.
 */
public Relation getGrantedPermissionGroups(boolean loadLazy) throws PersistenceException {
    return (Relation) ((RelationshipModel)getTypeModel().getPropertyModel("grantedPermissionGroupAssignments")).getValue(this, loadLazy);
}
public Relation getRevokedPermissionGroups(boolean loadLazy) throws PersistenceException {
    return (Relation) ((RelationshipModel)getTypeModel().getPropertyModel("revokedPermissionGroupAssignments")).getValue(this, loadLazy);
}

}
