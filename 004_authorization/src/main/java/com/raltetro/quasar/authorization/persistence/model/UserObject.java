/*
 * Describes a user as a persisted subtype of Accessor, with a long name, last login and logout
 * dates, and the membership records that link it to groups. defineTypeModel declares the type with
 * Accessor as its supertype, and defineTable declares USER_OBJECT. defineMapping looks both up by
 * name and binds them, so the Accessor type, this type model and the ACCESSOR, USER_OBJECT and
 * USER_GROUP_USER tables must be defined before it runs. The accessors read and write through the
 * type model's property models.
 */
package com.raltetro.quasar.authorization.persistence.model;

import com.raltetro.quasar.persistence.Multiplicity;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.RelationshipModel;
import com.raltetro.quasar.persistence.implementation.Relation;
import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.mapping.ColumnDescriptor;
import com.raltetro.quasar.persistence.mapping.SimpleAttributeMapping;
import com.raltetro.quasar.persistence.mapping.SimpleRelationshipMapping;
import com.raltetro.quasar.persistence.mapping.SimpleSubTypeMapping;
import com.raltetro.quasar.persistence.mapping.TableDescriptor;
import com.raltetro.quasar.persistence.model.AttributeDescriptor;
import com.raltetro.quasar.persistence.model.PackageDescriptor;
import com.raltetro.quasar.persistence.model.RelationshipDescriptor;
import com.raltetro.quasar.persistence.model.TypeDescriptor;

import java.sql.Date;
import java.sql.Types;

public class UserObject extends Accessor
{
    /**
     * Each public field has the same name as a property declared in defineTypeModel. The mapping
     * and accessors look properties up by these strings, so a rename must change them all
     * together.
     */
    public String longName;

    public java.sql.Date lastLogin;

    public java.sql.Date lastLogout;

    /**
     * Holds UserGroupMembership records, not groups. The inverse end is that class's
     * userReference.
     */
    public Object userGroupMembership;

    /**
     * type model for QStructureType userObject
     */
    public static void defineTypeModel(PackageDescriptor packageModel)
            throws PersistenceException
    {
        // ///////////////////////////////////////////////////////////////////////////////
        // class userObject

        new TypeDescriptor(packageModel,
                "userObject",
                "UserObject", "", TypeDescriptor
                        .forName("com.raltetro.quasar.authorization.persistence.model.Accessor"),
                true, new AttributeDescriptor[] {
                        new AttributeDescriptor("longName", "longName",
                                "", packageModel
                                        .getAttributeTypeDescriptor("Longname"),
                                false,
                                null, false),
                        new AttributeDescriptor("lastLogin", "lastLogin",
                                "", packageModel
                                        .getAttributeTypeDescriptor("Date"),
                                false,
                                null, false),
                        new AttributeDescriptor("lastLogout", "lastLogout",
                                "", packageModel
                                        .getAttributeTypeDescriptor("Date"),
                                false,
                                null, false) },
                new RelationshipDescriptor[] { new RelationshipDescriptor(
                        "userGroupMembership", "Membership",
                        "",
                        "is member of",
                        "com.raltetro.quasar.authorization.persistence.model.UserGroupMembership",
                        "userReference", Multiplicity.ZERO_OR_MANY) });

    } // end of method

    /**
     * schema to define tables
     */
    public static void defineTable(String databaseSchema)
    {
        // ///////////////////////////////////////////////////////////////////////////////
        // table USER_OBJECT
        new TableDescriptor(databaseSchema, "USER_OBJECT", new ColumnDescriptor[] {
                new ColumnDescriptor("NAME", Types.VARCHAR, true),
                new ColumnDescriptor("LONGNAME", Types.VARCHAR),
                new ColumnDescriptor("LASTLOGIN", Types.DATE),
                new ColumnDescriptor("LASTLOGOUT", Types.DATE) });

    } // end of method

    /**
     * QStructureType userObject to relational mapping
     */
    public static void defineMapping(TypeRegistry typeRegistry,
            PackageDescriptor packageModel, String databaseSchema)
            throws PersistenceException
    {

        // Adds the separator only for a non-empty schema: "AUTH" gives "AUTH.USER_OBJECT", while
        // "" leaves bare names. A null schema throws NullPointerException here.
        if (databaseSchema.length() > 0)
            databaseSchema += ".";

        // Fetches the descriptor registered by defineTypeModel, so defineTypeModel must already
        // have run on this package model.
        TypeDescriptor userObjectType = packageModel
                .getTypeDescriptor("userObject");

        TableDescriptor userObjectTable = TableDescriptor
                .forName(databaseSchema + "USER_OBJECT");
        // objectTable is the supertype's ACCESSOR table. Together with USER_OBJECT it forms the
        // two halves of the subtype mapping below, tagged AccessorClassCode.UserCode.
        TableDescriptor objectTable = TableDescriptor.forName(databaseSchema
                + "ACCESSOR");
        // The link table is fetched only for its OR_MEMBER column, the far end of the membership
        // relationship.
        TableDescriptor usgTable = TableDescriptor.forName(databaseSchema
                + "USER_GROUP_USER");

        // Registers the Java class before the subtype, attribute and relationship mappings are
        // built for the type.
        typeRegistry.registerPersistentType(userObjectType, UserObject.class);

        // ///////////////////////////////////////////////////////////////////////////////
        // class userObject
        // supertype mapping
        new SimpleSubTypeMapping(userObjectType, AccessorClassCode.UserCode, objectTable,
            userObjectTable);

        // ///////////////////////////////////////////////////////////////////////////////
        // attribute longName
        new SimpleAttributeMapping(
                userObjectType.getAttributeDescriptor("longName"),
                userObjectTable.getColumnDescriptor("LONGNAME"));

        // ///////////////////////////////////////////////////////////////////////////////
        // attribute lastLogin
        new SimpleAttributeMapping(
                userObjectType.getAttributeDescriptor("lastLogin"),
                userObjectTable.getColumnDescriptor("LASTLOGIN"));

        // ///////////////////////////////////////////////////////////////////////////////
        // attribute lastLogout
        new SimpleAttributeMapping(
                userObjectType.getAttributeDescriptor("lastLogout"),
                userObjectTable.getColumnDescriptor("LASTLOGOUT"));

        // ///////////////////////////////////////////////////////////////////////////////
        // relationship userGroupMembership
        new SimpleRelationshipMapping(
                userObjectType
                        .getRelationshipDescriptor("userGroupMembership"),
                userObjectTable.getColumnDescriptor("NAME"),
                usgTable.getColumnDescriptor("OR_MEMBER"));

    } // end of method

    // properties and relationship access methods
    public String getLongName() throws PersistenceException
    {
        // Reads the longName attribute, which is mapped to the LONGNAME column.
        return (String) getTypeModel().getPropertyModel(
                "longName").getValue(this);
    }

    public void setLongName(String name) throws PersistenceException
    {
        getTypeModel().getPropertyModel("longName").setValue(this,
                name);
    }

    /**
     * Casts to java.sql.Date, matching the DATE type declared for the LASTLOGIN column.
     */
    public java.sql.Date getLastLogin() throws PersistenceException
    {
        return (java.sql.Date) getTypeModel().getPropertyModel(
                "lastLogin").getValue(this);
    }

    public void setLastLogin(java.sql.Date date) throws PersistenceException
    {
        getTypeModel().getPropertyModel("lastLogin")
                .setValue(this, date);
    }

    /**
     * Reads lastLogout, mapped to the LASTLOGOUT DATE column, with the same cast as getLastLogin.
     */
    public java.sql.Date getLastLogout() throws PersistenceException
    {
        return (java.sql.Date) getTypeModel().getPropertyModel(
                "lastLogout").getValue(this);
    }

    public void setLastLogout(java.sql.Date date) throws PersistenceException
    {
        getTypeModel().getPropertyModel("lastLogout").setValue(
                this, date);
    }

    /**
     * The Relation holds UserGroupMembership records, not UserGroup objects; it is joined from
     * this user's NAME to USER_GROUP_USER.OR_MEMBER. Reach each group through getUserGroup on a
     * membership. loadLazy is passed to RelationshipModel's two-argument getValue, as in
     * UserGroup.getMembers.
     */
    public Relation getUserGroups(boolean loadLazy)
            throws PersistenceException
    {
        return (Relation) ((RelationshipModel) getTypeModel()
                .getPropertyModel("userGroupMembership")).getValue(this, loadLazy);
    }
    
}
