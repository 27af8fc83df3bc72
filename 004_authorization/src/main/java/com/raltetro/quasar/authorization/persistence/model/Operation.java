/*
 * Describes the persisted Operation type to the persistence framework in three static steps and
 * reads its properties at run time. defineTypeModel declares the type under the key "operation"
 * with a name attribute and a permissions relationship. defineTable declares the OPERATION table,
 * and defineMapping registers the class and ties the attribute and relationship to columns. The
 * getters fetch values through the type model by the same property keys, so the keys in the
 * descriptors, mappings and getters must stay in step.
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
 * Persistent Operation </br>
 * </p>
 */
public class Operation extends AbstractPersistent {
	public String name;

	public Object permissions;

	/**
	 * Description of Operation.
	 */
	public static void defineTypeModel(PackageDescriptor packageModel)
			throws PersistenceException {
		// The relationship names Permission by its fully qualified class name and gives
		// "operation" as the inverse key, which must equal the relationship key declared in
		// Permission.defineTypeModel; MANY here pairs with ONE there.
		new TypeDescriptor(packageModel, "operation", "Operation", "",
				new AttributeDescriptor[] { new AttributeDescriptor("name",
						"name", "", packageModel
								.getAttributeTypeDescriptor("Name"), true,
						null, true) }, new RelationshipDescriptor[] { new RelationshipDescriptor(
						"permissions",
						"Permission",
						"",
						"is proteced by permission",
						"com.raltetro.quasar.authorization.persistence.model.Permission",
						"operation", Multiplicity.MANY) });
	}

	/**
	 * Tables for each type.
	 */
	public static void defineTable(String databaseSchema) {
		new TableDescriptor(databaseSchema, "OPERATION",
				new ColumnDescriptor[] { new ColumnDescriptor("NAME",
						Types.VARCHAR, true) });
	}

	/**
	 * Mapping and relationship of each type.
	 */
	public static void defineMapping(TypeRegistry typeRegistry,
			PackageDescriptor packageModel, String databaseSchema)
			throws PersistenceException {
		// Only the local copy of the schema string gets the dot, so the caller's value is
		// untouched. A schema of "AUTH" yields "AUTH.OPERATION", and an empty schema yields plain
		// "OPERATION".
		if (databaseSchema.length() > 0)
			databaseSchema += ".";
		TypeDescriptor operationTypeModel = packageModel
				.getTypeDescriptor("operation");
		TableDescriptor operationTable = TableDescriptor
				.forName(databaseSchema + "OPERATION");
		// The PERMISSION table is declared in Permission.defineTable, so that call should run
		// before this method.
		TableDescriptor permissionTable = TableDescriptor
				.forName(databaseSchema + "PERMISSION");
		
		typeRegistry
				.registerPersistentType(
						operationTypeModel,
						Operation.class);
		new SimpleBaseTypeMapping(operationTypeModel, operationTable);
		new SimpleAttributeMapping(operationTypeModel
				.getAttributeDescriptor("name"), operationTable
				.getColumnDescriptor("NAME"));
		// Maps one operation to many permissions by matching OPERATION.NAME against the
		// OR_OPERATION foreign key column in PERMISSION, the reverse of the mapping Permission
		// declares for its operation.
		new SimpleRelationshipMapping(operationTypeModel
				.getRelationshipDescriptor("permissions"), operationTable
				.getColumnDescriptor("NAME"), permissionTable
				.getColumnDescriptor("OR_OPERATION"));
	}

	/**
	 * Attribute of an operation
	 * 
	 * @return The name of the operation
	 */
	public String getName() throws PersistenceException {
		// The lookup key "name" must equal the attribute key given in defineTypeModel.
		return (String) getTypeModel().getPropertyModel(
				"name").getValue(this);
	}

	/**
	 * Relationship of an operation
	 * 
	 * @return The permissions
	 */
	public Relation getPermissions() throws PersistenceException {
		return (Relation) getTypeModel().getPropertyModel(
				"permissions").getValue(this);
	}


}
