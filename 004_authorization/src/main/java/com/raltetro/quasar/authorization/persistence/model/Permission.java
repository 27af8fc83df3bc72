/*
 * Declares the persisted Permission type, its tables and its column mappings, and gives typed
 * access to its properties. A permission has a name and at most one parent and any number of
 * children, all in the same PERMISSION table. It has one protected object and one operation
 * through foreign key columns, and many-to-many links to access restrictions and permission groups
 * through two bridge tables. defineTable declares PERMISSION and both bridge tables, and
 * PermissionGroup.defineMapping also relies on them. defineMapping resolves tables by
 * schema-qualified name, so it must follow the defineTable calls of every class whose tables it
 * names.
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

/**
 * <p>
 * Persistent Permission </br>
 * </p>
 */
public class Permission extends AbstractPersistent {
	public String name;

	public Object permissionGroups;

	public Object parent;

	public Object protectedObject;

	public Object operation;

	public Object restrictions;

	public Object children;

	/**
	 * Description of Permission.
	 */
	public static void defineTypeModel(PackageDescriptor packageModel)
			throws PersistenceException {
		// Each relationship lists its target class by fully qualified name and the inverse key on
		// that class. "parent" and "children" name each other, so the self-relationship is one
		// descriptor pair on the same type.
		new TypeDescriptor(packageModel, "permission", "Permission", "",
				new AttributeDescriptor[] { new AttributeDescriptor("name",
						"name", "", packageModel
								.getAttributeTypeDescriptor("Name"), true,
						null, true) }, new RelationshipDescriptor[] {
						new RelationshipDescriptor("parent", "Parent", "",
								"is child of",
								"com.raltetro.quasar.authorization.persistence.model.Permission",
								"children", Multiplicity.ZERO_OR_ONE),
						new RelationshipDescriptor(
								"children",
								"Children",
								"",
								"has children",
								"com.raltetro.quasar.authorization.persistence.model.Permission",
								"parent", Multiplicity.ZERO_OR_MANY),
						new RelationshipDescriptor(
								"protectedObject",
								"ProtectedObject",
								"",
								"protects",
								"com.raltetro.quasar.authorization.persistence.model.ProtectedObjectDescription",
								"permissionsForProtection", Multiplicity.ONE),
						new RelationshipDescriptor(
								"operation",
								"Operation",
								"",
								"is protected by",
								"com.raltetro.quasar.authorization.persistence.model.Operation",
								"permissions", Multiplicity.ONE),
						new RelationshipDescriptor(
								"restrictions",
								"Restriction",
								"",
								"is restricted by",
								"com.raltetro.quasar.authorization.persistence.model.AccessRestriction",
								"permissions", Multiplicity.ZERO_OR_MANY),
						new RelationshipDescriptor(
								"permissionGroups",
								"PermissionGroups",
								"",
								"is member of PermissionGroups",
								"com.raltetro.quasar.authorization.persistence.model.PermissionGroup",
								"members", Multiplicity.ZERO_OR_MANY) });
	}

	/**
	 * Tables for each type.
	 */
	public static void defineTable(String databaseSchema) {
		// Each OR_ column holds the NAME of the referenced protected object description, parent
		// permission or operation, as the mappings in defineMapping show.
		new TableDescriptor(databaseSchema, "PERMISSION", new ColumnDescriptor[] {
				new ColumnDescriptor("NAME", Types.VARCHAR, true),
				new ColumnDescriptor("OR_PROTECTEDOBJECT", Types.VARCHAR),
				new ColumnDescriptor("OR_PARENT", Types.VARCHAR),
				new ColumnDescriptor("OR_OPERATION", Types.VARCHAR) });
		// Bridge table pairing a permission (OR_MEMBER) with a permission group
		// (OR_PERMISSION_GROUP). PermissionGroup.defineMapping reads the same two columns in the
		// opposite direction.
		new TableDescriptor(databaseSchema, "PERMISSION_PERMISSION_GROUP",
				new ColumnDescriptor[] {
						new ColumnDescriptor("OR_MEMBER", Types.VARCHAR),
						new ColumnDescriptor("OR_PERMISSION_GROUP",
								Types.VARCHAR) });
		// Bridge table pairing a permission (OR_PERMISSION) with an access restriction
		// (OR_RESTRICTION).
		new TableDescriptor(databaseSchema, "RESTRICTION_PERMISSION",
				new ColumnDescriptor[] {
						new ColumnDescriptor("OR_PERMISSION", Types.VARCHAR),
						new ColumnDescriptor("OR_RESTRICTION", Types.VARCHAR) });
	}

	/**
	 * Mapping and relationship of each type.
	 */
	public static void defineMapping(TypeRegistry typeRegistry,
			PackageDescriptor packageModel, String databaseSchema)
			throws PersistenceException {
		// The dot is added to the local parameter only, so a schema of "AUTH" gives
		// "AUTH.PERMISSION" here while the caller keeps "AUTH"; an empty schema leaves the names
		// unqualified.
		if (databaseSchema.length() > 0)
			databaseSchema += ".";
		TypeDescriptor permissionTypeModel = packageModel
				.getTypeDescriptor("permission");
		TableDescriptor permissionTable = TableDescriptor
				.forName(databaseSchema + "PERMISSION");
		// Resolves the same PERMISSION table a second time, under a separate variable, for the
		// parent side of the self-relationship.
		TableDescriptor permissionParentTable = TableDescriptor
				.forName(databaseSchema + "PERMISSION");
		TableDescriptor permissionGroupTable = TableDescriptor
				.forName(databaseSchema + "PERMISSION_GROUP");
		TableDescriptor permissionGroupBridgeTable = TableDescriptor
				.forName(databaseSchema + "PERMISSION_PERMISSION_GROUP");
		// ACCESS_RESTRICTION, PERMISSION_GROUP, OPERATION and PROTECTED_OBJECT_DESCRIPTION are not
		// declared in this class's defineTable and must already be defined when these lookups run.
		TableDescriptor accessRestrictionTable = TableDescriptor
				.forName(databaseSchema + "ACCESS_RESTRICTION");
		TableDescriptor restrictionBridgeTable = TableDescriptor
				.forName(databaseSchema + "RESTRICTION_PERMISSION");
		TableDescriptor operationTable = TableDescriptor
				.forName(databaseSchema + "OPERATION");
		TableDescriptor protectedObjectTable = TableDescriptor
				.forName(databaseSchema + "PROTECTED_OBJECT_DESCRIPTION");
		
		typeRegistry
				.registerPersistentType(
						permissionTypeModel,
						Permission.class);
		new SimpleBaseTypeMapping(permissionTypeModel, permissionTable);
		new SimpleAttributeMapping(permissionTypeModel
				.getAttributeDescriptor("name"), permissionTable
				.getColumnDescriptor("NAME"));
		// The parent link matches this row's OR_PARENT against the NAME of the parent row in the
		// same table.
		new SimpleRelationshipMapping(permissionTypeModel
				.getRelationshipDescriptor("parent"), permissionTable
				.getColumnDescriptor("OR_PARENT"), permissionParentTable
				.getColumnDescriptor("NAME"));
		// The children link runs the same join the other way, matching NAME against the OR_PARENT
		// of child rows, so both sides share one column.
		new SimpleRelationshipMapping(permissionTypeModel
				.getRelationshipDescriptor("children"), permissionParentTable
				.getColumnDescriptor("NAME"), permissionTable
				.getColumnDescriptor("OR_PARENT"));
		// Both single-valued links store the target's NAME in a column of this row:
		// OR_PROTECTEDOBJECT here and OR_OPERATION in the next mapping.
		new SimpleRelationshipMapping(permissionTypeModel
				.getRelationshipDescriptor("protectedObject"),
				permissionTable.getColumnDescriptor("OR_PROTECTEDOBJECT"),
				protectedObjectTable.getColumnDescriptor("NAME"));
		new SimpleRelationshipMapping(permissionTypeModel
				.getRelationshipDescriptor("operation"), permissionTable
				.getColumnDescriptor("OR_OPERATION"), operationTable
				.getColumnDescriptor("NAME"));
		// The bridge mapping chains four columns in order: PERMISSION.NAME to
		// RESTRICTION_PERMISSION.OR_PERMISSION, then OR_RESTRICTION to ACCESS_RESTRICTION.NAME.
		new SimpleBridgeRelationshipMapping(permissionTypeModel
				.getRelationshipDescriptor("restrictions"), permissionTable
				.getColumnDescriptor("NAME"), restrictionBridgeTable
				.getColumnDescriptor("OR_PERMISSION"), restrictionBridgeTable
				.getColumnDescriptor("OR_RESTRICTION"), accessRestrictionTable
				.getColumnDescriptor("NAME"));
		// Uses the same pattern for groups: PERMISSION.NAME to OR_MEMBER, then OR_PERMISSION_GROUP
		// to PERMISSION_GROUP.NAME.
		new SimpleBridgeRelationshipMapping(permissionTypeModel
				.getRelationshipDescriptor("permissionGroups"),
				permissionTable.getColumnDescriptor("NAME"),
				permissionGroupBridgeTable
						.getColumnDescriptor("OR_MEMBER"),
				permissionGroupBridgeTable.getColumnDescriptor("OR_PERMISSION_GROUP"),
						permissionGroupTable.getColumnDescriptor("NAME"));
	}

	/**
	 * Attribute of a permission
	 * 
	 * @return The name of the permission
	 */
	public String getName() throws PersistenceException {
		return (String) getTypeModel().getPropertyModel(
				"name").getValue(this);
	}

	/**
	 * Relationship of a permission
	 * 
	 * @return The permission groups
	 */
	public Relation getPermissionGroups() throws PersistenceException {
		return (Relation) getTypeModel().getPropertyModel(
				"permissionGroups").getValue(this);
	}

	/**
	 * Resolves the ZERO_OR_ONE "parent" relationship and casts the result to Permission.
	 */
	public Permission getParent() throws PersistenceException {
		return (Permission) getTypeModel().getPropertyModel(
		"parent").getValue(this);
	}

	/**
	 * Writes through the type model's "parent" property, which defineMapping ties to the OR_PARENT
	 * column.
	 */
	public void setParent(Permission parent) throws PersistenceException {
		getTypeModel().getPropertyModel(
		"parent").setValue(this, parent);
	}

	public ProtectedObjectDescription getProtectedObject() throws PersistenceException {
		return (ProtectedObjectDescription) getTypeModel().getPropertyModel(
		"protectedObject").getValue(this);
	}

	public void setProtectedObject(ProtectedObjectDescription protectedObject) throws PersistenceException {
		getTypeModel().getPropertyModel(
		"protectedObject").setValue(this, protectedObject);
	}

	/**
	 * Reads the relationship keyed "operation". The method name differs from the key, so renaming
	 * the method must not change the key.
	 */
	public Operation getAccessOperation() throws PersistenceException {
		return (Operation) getTypeModel().getPropertyModel(
		"operation").getValue(this);
	}

	public void setAccessOperation(Operation operation) throws PersistenceException {
		getTypeModel().getPropertyModel(
		"operation").setValue(this, operation);
	}

	/**
	 * Returns the ZERO_OR_MANY restrictions reached through the RESTRICTION_PERMISSION bridge.
	 */
	public Relation getRestrictions() throws PersistenceException {
		return (Relation) getTypeModel().getPropertyModel(
		"restrictions").getValue(this);
	}

}
