/*
 * Describes a user group as a persisted subtype of Accessor, with a tree of parent and child
 * groups and a set of membership records. defineTypeModel declares the type with Accessor as its
 * supertype, and defineTable declares USER_GROUP. defineMapping looks both up by name and binds
 * them, so it needs this type model, the Accessor type and the USER_GROUP, USER_GROUP_USER and
 * ACCESSOR tables defined first. The accessors read the relations and the parent through the type
 * model.
 */
package com.raltetro.quasar.authorization.persistence.model;

import com.raltetro.quasar.persistence.Multiplicity;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.RelationshipModel;
import com.raltetro.quasar.persistence.implementation.Relation;
import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.mapping.ColumnDescriptor;
import com.raltetro.quasar.persistence.mapping.SimpleRelationshipMapping;
import com.raltetro.quasar.persistence.mapping.SimpleSubTypeMapping;
import com.raltetro.quasar.persistence.mapping.TableDescriptor;
import com.raltetro.quasar.persistence.model.AttributeDescriptor;
import com.raltetro.quasar.persistence.model.PackageDescriptor;
import com.raltetro.quasar.persistence.model.RelationshipDescriptor;
import com.raltetro.quasar.persistence.model.TypeDescriptor;

import java.sql.Types;

public class UserGroup extends Accessor
{
    /**
     * members holds UserGroupMembership records, not users. children and parent are the two ends
     * of one self-reference on USER_GROUP.
     */
    public Object members;

    public Object children;

    public Object parent;

    /**
     * type model for QStructureType userGroup
     */
    public static void defineTypeModel(PackageDescriptor packageModel)
            throws PersistenceException
    {
        // ///////////////////////////////////////////////////////////////////////////////
        // class userGroup

        new TypeDescriptor(packageModel,
                "userGroup",
                "userGroup", "",
                TypeDescriptor
                        .forName("com.raltetro.quasar.authorization.persistence.model.Accessor"),
                false, new AttributeDescriptor[] {},
                new RelationshipDescriptor[] {
                        new RelationshipDescriptor(
                                "members",
                                "Members",
                                "",
                                "has member",
                                "com.raltetro.quasar.authorization.persistence.model.UserGroupMembership",
                                "userGroupReference", Multiplicity.ZERO_OR_MANY),
                        new RelationshipDescriptor(
                                "children",
                                "Children",
                                "",
                                "has children",
                                "com.raltetro.quasar.authorization.persistence.model.UserGroup",
                                "parent", Multiplicity.ZERO_OR_MANY),
                        new RelationshipDescriptor(
                                "parent",
                                "Parent",
                                "",
                                "has parent",
                                "com.raltetro.quasar.authorization.persistence.model.UserGroup",
                                "children", Multiplicity.ZERO_OR_ONE) });

    } // end of method

    /**
     * schema to define tables
     */
    public static void defineTable(String dbUser)
    {
        // ///////////////////////////////////////////////////////////////////////////////
        // table USER_GROUP
        new TableDescriptor(dbUser, "USER_GROUP", new ColumnDescriptor[] {
                new ColumnDescriptor("NAME", Types.VARCHAR, true),
                new ColumnDescriptor("OR_PARENT", Types.VARCHAR) });

    } // end of method

    /**
     * QStructureType userGroup to relational mapping
     */
    public static void defineMapping(TypeRegistry typeRegistry,
            PackageDescriptor packageModel, String databaseSchema)
            throws PersistenceException
    {
        // Same separator rule as the other mappings: "AUTH" yields "AUTH.USER_GROUP", and an empty
        // schema yields "USER_GROUP". A null schema throws NullPointerException here.
        if (databaseSchema.length() > 0)
            databaseSchema += ".";

        TypeDescriptor userGroupType = packageModel
                .getTypeDescriptor("userGroup");

        TableDescriptor userGroupTable = TableDescriptor.forName(databaseSchema
                + "USER_GROUP");

        // Resolves the same USER_GROUP table a second time. The separate variable only marks which
        // side of the self-join each column belongs to in the parent and children mappings.
        TableDescriptor childrenTable = TableDescriptor.forName(databaseSchema
                + "USER_GROUP");

        TableDescriptor usgTable = TableDescriptor.forName(databaseSchema
                + "USER_GROUP_USER");

        TableDescriptor accessorTable = TableDescriptor.forName(databaseSchema
                + "ACCESSOR");

        // Registers the Java class, then maps the type as a subtype spread over the supertype's
        // ACCESSOR table and its own USER_GROUP table, tagged with
        // AccessorClassCode.UserGroupCode.
        typeRegistry.registerPersistentType(userGroupType, UserGroup.class);

        // ///////////////////////////////////////////////////////////////////////////////
        // class userGroup
        // supertype mapping
        new SimpleSubTypeMapping(userGroupType, AccessorClassCode.UserGroupCode, accessorTable,
                userGroupTable);

        // ///////////////////////////////////////////////////////////////////////////////
        // relationship parent
        new SimpleRelationshipMapping(
                userGroupType.getRelationshipDescriptor("parent"),
                userGroupTable.getColumnDescriptor("OR_PARENT"),
                childrenTable.getColumnDescriptor("NAME"));

        // ///////////////////////////////////////////////////////////////////////////////
        // relationship children
        new SimpleRelationshipMapping(
                userGroupType.getRelationshipDescriptor("children"),
                childrenTable.getColumnDescriptor("NAME"),
                userGroupTable.getColumnDescriptor("OR_PARENT"));

        // ///////////////////////////////////////////////////////////////////////////////
        // relationship members
        new SimpleRelationshipMapping(
                userGroupType.getRelationshipDescriptor("members"),
                userGroupTable.getColumnDescriptor("NAME"),
                usgTable.getColumnDescriptor("OR_USER_GROUP"));

    } // end of method

    /**
     * Casts to RelationshipModel to use the two-argument getValue and passes loadLazy through. The
     * Relation holds UserGroupMembership records, joined from this group's NAME to
     * USER_GROUP_USER.OR_USER_GROUP.
     */
    public Relation getMembers(boolean loadLazy) throws PersistenceException
    {
        return (Relation) ((RelationshipModel) getTypeModel().getPropertyModel(
                "members")).getValue(this, loadLazy);
    }

    /**
     * Uses the one-argument getValue, so unlike getMembers it offers the caller no loadLazy
     * choice.
     */
    public Relation getChildren() throws PersistenceException
    {
        return (Relation) getTypeModel().getPropertyModel("children").getValue(
                this);
    }

    /**
     * A group's OR_PARENT value matches its parent's NAME: group B with OR_PARENT "A" returns A
     * here, and A's getChildren includes B. The relationship is declared ZERO_OR_ONE, so a group
     * may have no parent.
     */
    public UserGroup getParent() throws PersistenceException
    {
        return (UserGroup) getTypeModel().getPropertyModel("parent").getValue(
                this);
    }

    /**
     * Sets the parent end of the self-reference; the inverse end is the property declared as
     * "children" in the type model.
     */
    public void setParent(UserGroup parent) throws PersistenceException
    {
        getTypeModel().getPropertyModel("parent").setValue(this, parent);
    }

}
