/*
 * Describes, to the persistence layer, the stored link that grants one permission group to one
 * accessor, together with a position and a technical key, and reads or writes its values through
 * that layer. Three static setup methods build the type model, the table layout and the binding
 * between them. defineMapping looks up by name what defineTypeModel and defineTable declare, so it
 * runs after them. Every instance accessor goes through the registered type model rather than
 * touching the public fields.
 */
package com.raltetro.quasar.authorization.persistence.model;

import com.raltetro.quasar.persistence.Multiplicity;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.implementation.AbstractPersistent;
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

import java.sql.Types;

/**
 * Each public field shares its name with a property declared in defineTypeModel, and the accessors
 * below read those properties by that name, so a rename must change all three places together.
 */
public class GrantedPermissionGroupAssignment extends AbstractPersistent
{
	/** @label techKey */
	public String techKey = null;
	
	/** @label grantedPermissionGroup */
	public Object grantedPermissionGroup;
	
	/** @label grantedAccessorReference */
	public Object grantedAccessorReference;
	
	/** @label permissionGroupPosition */
	public Integer permissionGroupPosition;
	
	public static void defineTypeModel(final PackageDescriptor packageModel) throws PersistenceException
	{
		// Declares two attributes and two relationships of multiplicity ONE, each relationship
		// naming its target class by full name; the property names given here are the strings used
		// by the accessors and by defineMapping.
		new TypeDescriptor(packageModel, "grantedPermissionGroupAssignment", "GrantedPermissionGroupAssignment", "", null, false,
			new AttributeDescriptor[]
			{
				new AttributeDescriptor("techKey", "TechKey", "", packageModel.getAttributeTypeDescriptor("Longname"), true, null, true),
				new AttributeDescriptor("permissionGroupPosition", "PermissionGroupPosition", "", packageModel.getAttributeTypeDescriptor("Index"), false, null, true)
			}, new RelationshipDescriptor[]
			{
				new RelationshipDescriptor("grantedPermissionGroup", "PermissionGroup", "", "refers to granted permission group", "com.raltetro.quasar.authorization.persistence.model.PermissionGroup",
					"grantedForAccessors", Multiplicity.ONE),
				new RelationshipDescriptor("grantedAccessorReference", "GrantedAccessor", "", "granted reference to accessor", "com.raltetro.quasar.authorization.persistence.model.Accessor", "grantedPermissionGroupAssignments", Multiplicity.ONE)
			});
	}
	
	public static void defineTable(String dbUser)
	{
		// TECH_KEY is the only column flagged true, matching the primary key that Installer
		// creates for ACCESSOR_GRANTED_PERMISSION; the two OR_ columns are VARCHAR because they
		// hold the NAME values of the referenced rows.
		new TableDescriptor(dbUser, "ACCESSOR_GRANTED_PERMISSION", new ColumnDescriptor[]
			{
				new ColumnDescriptor("TECH_KEY", Types.VARCHAR , true),
				new ColumnDescriptor("OR_GRANTED_PERMISSION", Types.VARCHAR),
				new ColumnDescriptor("OR_ACCESSOR", Types.VARCHAR),
				new ColumnDescriptor("PERMISSION_GROUP_POSITION", Types.INTEGER),
			});
	}
	
	public static void defineMapping(final TypeRegistry typeRegistry, final PackageDescriptor packageModel, String databaseSchema) throws PersistenceException
	{
		// An empty schema leaves table names unqualified, while a schema such as APP becomes APP.,
		// so the lookups below ask for APP.ACCESSOR_GRANTED_PERMISSION, APP.PERMISSION_GROUP and
		// APP.ACCESSOR.
		if (databaseSchema.length() > 0)
		{
			databaseSchema = databaseSchema + ".";
		}
		
		final TypeDescriptor model = packageModel.getTypeDescriptor("grantedPermissionGroupAssignment");
		final TableDescriptor grantedTable = TableDescriptor.forName(databaseSchema + "ACCESSOR_GRANTED_PERMISSION");
		final TableDescriptor permissionGroupTable = TableDescriptor.forName(databaseSchema + "PERMISSION_GROUP");
		final TableDescriptor accessorTable = TableDescriptor.forName(databaseSchema + "ACCESSOR");
		
		// Ties the type descriptor to this Java class before any mapping for it is built.
		typeRegistry.registerPersistentType(model, GrantedPermissionGroupAssignment.class);
		
		new SimpleBaseTypeMapping(model, grantedTable);
		
		new SimpleAttributeMapping(model.getAttributeDescriptor("techKey"), grantedTable.getColumnDescriptor("TECH_KEY"));
		new SimpleAttributeMapping(model.getAttributeDescriptor("permissionGroupPosition"), grantedTable.getColumnDescriptor("PERMISSION_GROUP_POSITION"));
		
		// Each relationship keeps the target's NAME in the assignment row: OR_GRANTED_PERMISSION
		// refers to PERMISSION_GROUP.NAME and OR_ACCESSOR to ACCESSOR.NAME.
		new SimpleRelationshipMapping(model.getRelationshipDescriptor("grantedPermissionGroup"), grantedTable.getColumnDescriptor("OR_GRANTED_PERMISSION"),
			permissionGroupTable.getColumnDescriptor("NAME"));
		new SimpleRelationshipMapping(model.getRelationshipDescriptor("grantedAccessorReference"), grantedTable.getColumnDescriptor("OR_ACCESSOR"),
			accessorTable.getColumnDescriptor("NAME"));
	}
	
	/**
	 * @return The unique technical key of this object
	 * @throws PersistenceException 
	 */
	public String getTechKey() throws PersistenceException
	{
		return (String)getTypeModel().getPropertyModel("techKey").getValue(this);
	}
	
	/**
	 * The accessor pair is named grantedAccessor but works on the property
	 * grantedAccessorReference; the read result is cast, so a value of another type raises
	 * ClassCastException.
	 */
	public Accessor getGrantedAccessor() throws PersistenceException
	{
		return (Accessor)getTypeModel().getPropertyModel("grantedAccessorReference").getValue(this);
	}
	
	public void setGrantedAccessor(final Accessor accessor) throws PersistenceException
	{
		getTypeModel().getPropertyModel("grantedAccessorReference").setValue(this, accessor);
	}
	
	public PermissionGroup getGrantedPermissionGroup() throws PersistenceException
	{
		return (PermissionGroup)getTypeModel().getPropertyModel("grantedPermissionGroup").getValue(this);
	}
	
	public void setGrantedPermissionGroup(final PermissionGroup permissionGroup) throws PersistenceException
	{
		getTypeModel().getPropertyModel("grantedPermissionGroup").setValue(this, permissionGroup);
	}
	
	public int getPosition() throws PersistenceException
	{
		// Unboxes the stored Integer, so a null stored position raises NullPointerException
		// instead of returning 0.
		return ((Integer)getTypeModel().getPropertyModel("permissionGroupPosition").getValue(this)).intValue();
	}
	
	public void setPosition(final int position) throws PersistenceException
	{
		// The int is boxed because the property holds an Integer.
		getTypeModel().getPropertyModel("permissionGroupPosition").setValue(this, new Integer(position));
	}

}
