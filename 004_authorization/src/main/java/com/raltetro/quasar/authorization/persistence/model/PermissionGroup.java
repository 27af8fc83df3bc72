/*
 * Declares the persisted PermissionGroup type, its table and mappings, and reads its properties
 * through the type model. A group has a name and member permissions reached through the
 * PERMISSION_PERMISSION_GROUP bridge table. It also has granted and revoked assignment records
 * that point back at the group's NAME from their own tables. defineTable declares only
 * PERMISSION_GROUP. The other tables resolved in defineMapping are declared elsewhere, such as the
 * bridge table in Permission.defineTable, so all defineTable calls should come first.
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
import com.raltetro.quasar.persistence.mapping.SimpleBridgeRelationshipMapping;
import com.raltetro.quasar.persistence.mapping.SimpleRelationshipMapping;
import com.raltetro.quasar.persistence.mapping.TableDescriptor;
import com.raltetro.quasar.persistence.model.AttributeDescriptor;
import com.raltetro.quasar.persistence.model.PackageDescriptor;
import com.raltetro.quasar.persistence.model.RelationshipDescriptor;
import com.raltetro.quasar.persistence.model.TypeDescriptor;

/**
 * <p>
 * Persistent PermissionGroup </br>
 * </p>
 */
public class PermissionGroup extends AbstractPersistent {
	public String name;

	public Object members;

	public Object grantedForAccessors;

	public Object revokedForAccessors;

	/**
	 * Description of PermissionGroup.
	 */
	public static void defineTypeModel(PackageDescriptor packageModel)
			throws PersistenceException {
		// members is the inverse of Permission's permissionGroups, so the inverse key must equal
		// that relationship key. The assignment relationships name grantedPermissionGroup and
		// revokedPermissionGroup as the keys on their target classes.
		new TypeDescriptor(packageModel, "permissionGroup", "PermissionGroup", "",
				new AttributeDescriptor[] { new AttributeDescriptor("name",
						"name", "", packageModel
								.getAttributeTypeDescriptor("Name"), true,
						null, true) }, new RelationshipDescriptor[] {
						new RelationshipDescriptor(
								"grantedForAccessors",
								"GrantedPermissionGroupAssignment",
								"",
								"is granted for",
								"com.raltetro.quasar.authorization.persistence.model.GrantedPermissionGroupAssignment",
								"grantedPermissionGroup", Multiplicity.ZERO_OR_MANY),
								new RelationshipDescriptor(
										"revokedForAccessors",
										"RevokedPermissionGroupAssignment",
										"",
										"is revoked for",
										"com.raltetro.quasar.authorization.persistence.model.RevokedPermissionGroupAssignment",
										"revokedPermissionGroup", Multiplicity.ZERO_OR_MANY),
								new RelationshipDescriptor(
										"members",
										"Members",
										"",
										"is member in",
										"com.raltetro.quasar.authorization.persistence.model.Permission",
										"permissionGroups", Multiplicity.MANY) });
	}

	/**
	 * Tables for each type.
	 */
	public static void defineTable(String databaseSchema) {
		new TableDescriptor(databaseSchema, "PERMISSION_GROUP",
				new ColumnDescriptor[] { new ColumnDescriptor("NAME", Types.VARCHAR,
						true) });
		}

	/**
	 * Mapping and relationship of each type.
	 */
	public static void defineMapping(TypeRegistry typeRegistry,
			PackageDescriptor packageModel, String databaseSchema)
			throws PersistenceException {
		// A schema of "AUTH" gives "AUTH.PERMISSION_GROUP", and an empty one gives
		// "PERMISSION_GROUP". Only the local copy of the string changes.
		if (databaseSchema.length() > 0)
			databaseSchema += ".";
		TypeDescriptor permissionGroupTypeModel = packageModel
				.getTypeDescriptor("permissionGroup");
		TableDescriptor permissionGroupTable = TableDescriptor
				.forName(databaseSchema + "PERMISSION_GROUP");
		TableDescriptor permissionTable = TableDescriptor
				.forName(databaseSchema + "PERMISSION");
		TableDescriptor permissionGroupBridgeTable = TableDescriptor
				.forName(databaseSchema + "PERMISSION_PERMISSION_GROUP");
		// ACCESSOR_GRANTED_PERMISSION and ACCESSOR_REVOKED_PERMISSION are not declared by this
		// class and must be defined before these lookups.
		TableDescriptor accessGroupBridgeTable1 = TableDescriptor
				.forName(databaseSchema + "ACCESSOR_GRANTED_PERMISSION");
		TableDescriptor accessGroupBridgeTable2 = TableDescriptor
				.forName(databaseSchema + "ACCESSOR_REVOKED_PERMISSION");
		
		typeRegistry
				.registerPersistentType(
						permissionGroupTypeModel,
						PermissionGroup.class);
		new SimpleBaseTypeMapping(permissionGroupTypeModel, permissionGroupTable);
		new SimpleAttributeMapping(permissionGroupTypeModel
				.getAttributeDescriptor("name"), permissionGroupTable
				.getColumnDescriptor("NAME"));
		// Walks the shared bridge from the group side: PERMISSION_GROUP.NAME to
		// OR_PERMISSION_GROUP, then OR_MEMBER to PERMISSION.NAME. This mirrors Permission's
		// permissionGroups mapping over the same columns.
		new SimpleBridgeRelationshipMapping(permissionGroupTypeModel
				.getRelationshipDescriptor("members"), permissionGroupTable
				.getColumnDescriptor("NAME"), permissionGroupBridgeTable
				.getColumnDescriptor("OR_PERMISSION_GROUP"),
				permissionGroupBridgeTable.getColumnDescriptor("OR_MEMBER"),
				permissionTable.getColumnDescriptor("NAME"));
		// This is not a bridge mapping: rows of ACCESSOR_GRANTED_PERMISSION whose
		// OR_GRANTED_PERMISSION equals this group's NAME form grantedForAccessors.
		new SimpleRelationshipMapping(permissionGroupTypeModel
				.getRelationshipDescriptor("grantedForAccessors"), permissionGroupTable
				.getColumnDescriptor("NAME"),
				accessGroupBridgeTable1
						.getColumnDescriptor("OR_GRANTED_PERMISSION"));
		// Uses the same one-to-many shape for revocations, keyed on OR_REVOKED_PERMISSION in
		// ACCESSOR_REVOKED_PERMISSION.
		new SimpleRelationshipMapping(permissionGroupTypeModel
				.getRelationshipDescriptor("revokedForAccessors"), permissionGroupTable
				.getColumnDescriptor("NAME"),
				accessGroupBridgeTable2
						.getColumnDescriptor("OR_REVOKED_PERMISSION"));
	}

	/**
	 * Attribute of a PermissionGroup
	 * 
	 * @return The name of the permissionGroup
	 */
	public String getName() throws PersistenceException {
		// The key "name" must equal the attribute key given in defineTypeModel.
		return (String) getTypeModel().getPropertyModel(
				"name").getValue(this);
	}

	/**
	 * Relationship of a PermissionGroup
	 * 
	 * @return The member permissions
	 */
	public Relation getMembers() throws PersistenceException {
		// Returns the member permissions through the plain getValue call, without the lazy flag
		// the accessor getters pass.
		return (Relation) getTypeModel().getPropertyModel(
				"members").getValue(this);
	}

	/**
	 * Casts the property model to RelationshipModel to reach the getValue overload that takes the
	 * lazy flag.
	 */
	public Relation getRevokedAccessors(boolean lazy) throws PersistenceException {
		return (Relation) ((RelationshipModel) getTypeModel().getPropertyModel(
				"revokedForAccessors")).getValue(this, lazy);
	}

	/**
	 * Works like getRevokedAccessors, for the grantedForAccessors relationship.
	 */
	public Relation getGrantedAccessors(boolean lazy) throws PersistenceException {
		return (Relation) ((RelationshipModel) getTypeModel().getPropertyModel(
				"grantedForAccessors")).getValue(this, lazy);
	}

}
