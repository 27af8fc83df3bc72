/*
 * Describes an interactive user to the persistence layer: a subtype of UserObject that adds a
 * password, a local code and mail settings, all read and written through that layer.
 * defineTypeModel declares six string attributes and no relationships, and defineTable lays out
 * INTERACTIVE_USER. defineMapping joins that table with USER_OBJECT as a subtype and binds each
 * attribute to its column. Each getter and setter goes through the registered type model by
 * property name.
 */
package com.raltetro.quasar.authorization.persistence.model;

import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.mapping.ColumnDescriptor;
import com.raltetro.quasar.persistence.mapping.SimpleAttributeMapping;
import com.raltetro.quasar.persistence.mapping.SimpleSubTypeMapping;
import com.raltetro.quasar.persistence.mapping.TableDescriptor;
import com.raltetro.quasar.persistence.model.AttributeDescriptor;
import com.raltetro.quasar.persistence.model.PackageDescriptor;
import com.raltetro.quasar.persistence.model.RelationshipDescriptor;
import com.raltetro.quasar.persistence.model.TypeDescriptor;

import java.sql.Types;

/**
 * The public fields carry the same names as the properties in defineTypeModel, which the accessors
 * look up as strings, so renaming one side alone breaks the lookups.
 */
public class InteractiveUser extends UserObject
{
	public String password;
	
	public String localCode;
	
	public String mailAddress;
	
	public String mailServer;
	
	public String mailUser;
	
	public String mailPassword;
	
	public static void defineTypeModel(final PackageDescriptor packageModel) throws PersistenceException
	{
		// The parent descriptor is fetched by UserObject's full class name while this type is
		// built; every attribute uses the Shortstring attribute type, and the relationship array
		// is left empty.
		new TypeDescriptor(packageModel, "interactiveUser", "InteractiveUser", "",
			TypeDescriptor.forName("com.raltetro.quasar.authorization.persistence.model.UserObject"),
			false, new AttributeDescriptor[]
			{
				new AttributeDescriptor("password", "password", "", packageModel.getAttributeTypeDescriptor("Shortstring"), false, null, false),
				new AttributeDescriptor("localCode", "localCode", "", packageModel.getAttributeTypeDescriptor("Shortstring"), false, null, false),
				new AttributeDescriptor("mailAddress", "mailAddress", "", packageModel.getAttributeTypeDescriptor("Shortstring"), false, null, false),
				new AttributeDescriptor("mailServer", "mailServer", "", packageModel.getAttributeTypeDescriptor("Shortstring"), false, null, false),
				new AttributeDescriptor("mailUser", "mailUser", "", packageModel.getAttributeTypeDescriptor("Shortstring"), false, null, false),
				new AttributeDescriptor("mailPassword", "mailPassword", "", packageModel.getAttributeTypeDescriptor("Shortstring"), false, null, false)
			}, new RelationshipDescriptor[]
			{
			});
	}
	
	public static void defineTable(String dbUser)
	{
		// NAME is the only key column, matching the primary key in Installer's DDL; this table
		// holds only the subtype's columns, with USER_OBJECT passed as the super table in
		// defineMapping.
		new TableDescriptor(dbUser, "INTERACTIVE_USER", new ColumnDescriptor[]
			{
				new ColumnDescriptor("NAME", Types.VARCHAR, true),
				new ColumnDescriptor("PASSWORD", Types.VARCHAR),
				new ColumnDescriptor("LOCALCODE", Types.VARCHAR),
				new ColumnDescriptor("MAILADDRESS", Types.VARCHAR),
				new ColumnDescriptor("MAILSERVER", Types.VARCHAR),
				new ColumnDescriptor("MAILUSER", Types.VARCHAR),
				new ColumnDescriptor("MAILPASSWORD", Types.VARCHAR)
			});
	}
	
	public static void defineMapping(final TypeRegistry typeRegistry, final PackageDescriptor packageModel, String databaseSchema) throws PersistenceException
	{
		// Same prefix rule as the other model classes: an empty schema stays unqualified, and APP
		// yields APP.INTERACTIVE_USER and APP.USER_OBJECT.
		if (databaseSchema.length() > 0)
		{
			databaseSchema = databaseSchema + ".";
		}
		
		final TypeDescriptor model = packageModel.getTypeDescriptor("interactiveUser");
		final TableDescriptor table = TableDescriptor.forName(databaseSchema + "INTERACTIVE_USER");
		final TableDescriptor superTable = TableDescriptor.forName(databaseSchema + "USER_OBJECT");
		
		typeRegistry.registerPersistentType(model, InteractiveUser.class);
		
		// Maps the type as a subtype spread over two tables, the super table given first, and tags
		// it with AccessorClassCode.InteractivUserCode.
		new SimpleSubTypeMapping(model, AccessorClassCode.InteractivUserCode, superTable, table);
		
		// Only the six attributes declared in this class are bound here, each to the upper-case
		// column of the same name.
		new SimpleAttributeMapping(model.getAttributeDescriptor("password"), table.getColumnDescriptor("PASSWORD"));
		new SimpleAttributeMapping(model.getAttributeDescriptor("localCode"), table.getColumnDescriptor("LOCALCODE"));
		new SimpleAttributeMapping(model.getAttributeDescriptor("mailAddress"), table.getColumnDescriptor("MAILADDRESS"));
		new SimpleAttributeMapping(model.getAttributeDescriptor("mailServer"), table.getColumnDescriptor("MAILSERVER"));
		new SimpleAttributeMapping(model.getAttributeDescriptor("mailUser"), table.getColumnDescriptor("MAILUSER"));
		new SimpleAttributeMapping(model.getAttributeDescriptor("mailPassword"), table.getColumnDescriptor("MAILPASSWORD"));
	}

	public String getPassword() throws PersistenceException
	{
		return (String)getTypeModel().getPropertyModel("password").getValue(this);
	}

	public void setPassword(String password) throws PersistenceException
	{
		// No length check happens here; Installer sizes PASSWORD at 50 characters, so a longer
		// value fails when it is written to the database.
		getTypeModel().getPropertyModel("password").setValue(this, password);
	}

	public String getLocalCode() throws PersistenceException
	{
		return (String)getTypeModel().getPropertyModel("localCode").getValue(this);
	}

	/**
	 * The parameter is called locale but is stored under localCode, which maps to the LOCALCODE
	 * column.
	 */
	public void setLocalCode(String locale) throws PersistenceException
	{
		getTypeModel().getPropertyModel("localCode").setValue(this, locale);
	}

	public String getMailAddress() throws PersistenceException
	{
		return (String)getTypeModel().getPropertyModel("mailAddress").getValue(this);
	}

	public void setMailAddress(String address) throws PersistenceException
	{
		getTypeModel().getPropertyModel("mailAddress").setValue(this, address);
	}

	public String getMailServer() throws PersistenceException
	{
		return (String)getTypeModel().getPropertyModel("mailServer").getValue(this);
	}

	public void setMailServer(String server) throws PersistenceException
	{
		getTypeModel().getPropertyModel("mailServer").setValue(this, server);
	}

	public String getMailUser() throws PersistenceException
	{
		return (String)getTypeModel().getPropertyModel("mailUser").getValue(this);
	}

	public void setMailUser(String username) throws PersistenceException
	{
		getTypeModel().getPropertyModel("mailUser").setValue(this, username);
	}

	public String getMailPassword() throws PersistenceException
	{
		return (String)getTypeModel().getPropertyModel("mailPassword").getValue(this);
	}

	/**
	 * Stored exactly as given with no encoding in this method; like the other mail columns,
	 * Installer limits it to 50 characters.
	 */
	public void setMailPassword(String password) throws PersistenceException
	{
		getTypeModel().getPropertyModel("mailPassword").setValue(this, password);
	}

}
