/*
 * Describes the persisted link between one user group and one user, with a position among the
 * group's links. The type model declares a reference to UserGroup, whose inverse is members, and a
 * reference to UserObject, whose inverse is userGroupMembership. defineTable declares
 * USER_GROUP_USER, and defineMapping binds the two after looking both up by name, so the type
 * model and the USER_GROUP_USER, USER_GROUP and USER_OBJECT tables must exist first. UserGroup and
 * UserObject map the same OR_USER_GROUP and OR_MEMBER columns from their side, so both ends of
 * each relationship read the same rows.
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

public class UserGroupMembership extends AbstractPersistent
{
    /**
     * Each public field has the same name as a property declared in defineTypeModel. The mapping
     * and accessors look properties up by these strings, so a rename must change them all
     * together.
     */
    public String techKey = null;

    public Object userGroupReference;

    public Object userReference;

    /**
     * Boxed Integer backing the position; getPosition unboxes the property value.
     */
    public Integer userGroupPosition;

    /**
     * type model for QStructureType userGroupMembership
     */
    public static void defineTypeModel(PackageDescriptor packageModel)
            throws PersistenceException
    {
        // ///////////////////////////////////////////////////////////////////////////////
        // class userGroupMembership

        new TypeDescriptor(
                packageModel, "userGroupMembership",
                "UserGroupMembership", "", null, false,
                new AttributeDescriptor[] {
                        new AttributeDescriptor("techKey", "TechKey",
                                "",
                                packageModel
                                        .getAttributeTypeDescriptor("Longname"),
                                true,
                                null, // default value
                                true),
                        new AttributeDescriptor("userGroupPosition",
                                "UserGroupPosition",
                                "", packageModel
                                        .getAttributeTypeDescriptor("Index"),
                                false, null, true) },
                new RelationshipDescriptor[] {
                        new RelationshipDescriptor(
                                "userGroupReference",
                                "Usergroup",
                                "",
                                "refers to user group",
                                "com.raltetro.quasar.authorization.persistence.model.UserGroup",
                                "members", Multiplicity.ONE),
                        new RelationshipDescriptor(
                                "userReference",
                                "User",
                                "",
                                "refers to user",
                                "com.raltetro.quasar.authorization.persistence.model.UserObject",
                                "userGroupMembership", Multiplicity.ONE) });

    } // end of method

    /**
     * schema to define tables
     */
    public static void defineTable(String dbUser)
    {
        // ///////////////////////////////////////////////////////////////////////////////
        // table USER_GROUP_USER
        new TableDescriptor(dbUser, "USER_GROUP_USER", new ColumnDescriptor[] {
                new ColumnDescriptor("TECH_KEY", Types.VARCHAR, true),
                new ColumnDescriptor("OR_USER_GROUP", Types.VARCHAR),
                new ColumnDescriptor("OR_MEMBER", Types.VARCHAR),
                new ColumnDescriptor("USER_GROUP_POSITION", Types.INTEGER) });

    } // end of method

    /**
     * QStructureType userGroupMembership to relational mapping
     */
    public static void defineMapping(TypeRegistry typeRegistry,
            PackageDescriptor packageModel, String databaseSchema)
            throws PersistenceException
    {

        // Adds the separator only for a non-empty schema: "AUTH" gives "AUTH.USER_GROUP_USER",
        // while "" leaves bare table names. A null schema throws NullPointerException here.
        if (databaseSchema.length() > 0)
            databaseSchema += ".";

        // Fetches the descriptor that defineTypeModel registered, so defineTypeModel must already
        // have run on this package model.
        TypeDescriptor userGroupMembershipType = packageModel
                .getTypeDescriptor("userGroupMembership");

        // usgTable is the link table itself. The other two tables only supply the NAME columns
        // that the references point at.
        TableDescriptor usgTable = TableDescriptor.forName(databaseSchema
                + "USER_GROUP_USER");

        TableDescriptor userGroupTable = TableDescriptor.forName(databaseSchema
                + "USER_GROUP");

        TableDescriptor userObjectTable = TableDescriptor
                .forName(databaseSchema + "USER_OBJECT");

        // Uses a base type mapping rather than a subtype mapping, because defineTypeModel gives
        // this type no supertype (null) and it lives in the single USER_GROUP_USER table.
        typeRegistry.registerPersistentType(userGroupMembershipType, UserGroupMembership.class);

        // ///////////////////////////////////////////////////////////////////////////////
        // class userGroupMembership
        // base type mapping
        new SimpleBaseTypeMapping(userGroupMembershipType, usgTable);

        // ///////////////////////////////////////////////////////////////////////////////
        // attribute techKey
        new SimpleAttributeMapping(
                userGroupMembershipType.getAttributeDescriptor("techKey"),
                usgTable.getColumnDescriptor("TECH_KEY"));

        // ///////////////////////////////////////////////////////////////////////////////
        // attribute userGroupPosition
        new SimpleAttributeMapping(
                userGroupMembershipType
                        .getAttributeDescriptor("userGroupPosition"),
                usgTable.getColumnDescriptor("USER_GROUP_POSITION"));

        // ///////////////////////////////////////////////////////////////////////////////
        // relationship userGroupReference
        new SimpleRelationshipMapping(
                userGroupMembershipType
                        .getRelationshipDescriptor("userGroupReference"),
                usgTable.getColumnDescriptor("OR_USER_GROUP"),
                userGroupTable.getColumnDescriptor("NAME"));

        // ///////////////////////////////////////////////////////////////////////////////
        // relationship userReference
        new SimpleRelationshipMapping(
                userGroupMembershipType.getRelationshipDescriptor("userReference"),
                usgTable.getColumnDescriptor("OR_MEMBER"),
                userObjectTable.getColumnDescriptor("NAME"));

    } // end of method

    // properties methods
    public String getTechKey() throws PersistenceException
    {
        // Reads the techKey attribute, mapped to the TECH_KEY column, through its property model.
        return (String) getTypeModel().getPropertyModel("techKey")
                .getValue(this);
    }

    /**
     * Returns the user end of the link, stored in OR_MEMBER. The cast matches UserObject, the
     * relationship target declared in the type model.
     */
    public UserObject getUser() throws PersistenceException
    {
        return (UserObject) getTypeModel().getPropertyModel("userReference")
                .getValue(this);
    }

    /**
     * Sets the userReference relationship, whose inverse on UserObject is userGroupMembership.
     */
    public void setUser(UserObject user) throws PersistenceException
    {
        getTypeModel().getPropertyModel("userReference").setValue(this, user);
    }

    /**
     * Returns the group end of the link, stored in OR_USER_GROUP and joined to USER_GROUP.NAME.
     */
    public UserGroup getUserGroup() throws PersistenceException
    {
        return (UserGroup) getTypeModel()
                .getPropertyModel("userGroupReference").getValue(
                        this);
    }

    public void setUserGroup(UserGroup userGroup) throws PersistenceException
    {
        getTypeModel().getPropertyModel("userGroupReference").setValue(
                this, userGroup);
    }

    /**
     * Unboxes the stored Integer, so an unset (null) position throws NullPointerException instead
     * of returning 0.
     */
    public int getPosition() throws PersistenceException
    {
        return ((Integer) getTypeModel()
                .getPropertyModel("userGroupPosition").getValue(this)).intValue();
    }

    /**
     * Boxes the int for the property model; any value is accepted, with no range or uniqueness
     * check.
     */
    public void setPosition(int position) throws PersistenceException
    {
        getTypeModel().getPropertyModel("userGroupPosition").setValue(
                this, new Integer(position));
    }
    
}
