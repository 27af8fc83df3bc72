/*
 * Describes a persisted record that links an accessor to a permission group revoked for it, with a
 * position among such records. defineTypeModel declares the logical type in the package model,
 * defineTable declares the ACCESSOR_REVOKED_PERMISSION table, and defineMapping looks both up by
 * name and binds them. defineMapping must therefore run after the other two, and after the
 * PERMISSION_GROUP and ACCESSOR tables are declared. The instance accessors never read the public
 * fields directly; each goes through the type model's property model of the same name.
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

public class RevokedPermissionGroupAssignment extends AbstractPersistent
{
    /**
     * Each public field has the same name as a property declared in defineTypeModel, and the
     * mapping and accessors look properties up by these same strings. Renaming a property means
     * changing the descriptor, the mapping lookups and the accessor strings together.
     */
    public String techKey = null;

    public Object revokedPermissionGroup;

    public Object revokedAccessorReference;

    public Integer permissionGroupPosition;

    /**
     * Static method to define the type model for authorization package
     * 
     * @param packageModel
     *            AuthorizationPackageModel
     */
    public static void defineTypeModel(PackageDescriptor packageModel)
            throws PersistenceException
    {
        // object type definitions
        new TypeDescriptor(packageModel,
                "revokedPermissionGroupAssignment",
                "RevokedPermissionGroupAssignment",// name
                "", // short name
                null, // super type
                false,
                // attributes
                new AttributeDescriptor[] {
                        new AttributeDescriptor("techKey",
                                "TechKey",// longName
                                "", // short name
                                packageModel
                                        .getAttributeTypeDescriptor("Longname"),
                                true,
                                null, // default value
                                true),
                        new AttributeDescriptor("permissionGroupPosition",
                                "PermissionGroupPosition",// longName
                                "", // short name
                                packageModel
                                        .getAttributeTypeDescriptor("Index"),
                                false,
                                null, // default value
                                true)
                }, // relationships
                new RelationshipDescriptor[] {

                        new RelationshipDescriptor(
                                "revokedPermissionGroup",
                                "PermissionGroup",
                                "",
                                "refers to revoked permission group",
                                "com.raltetro.quasar.authorization.persistence.model.PermissionGroup",
                                "revokedForAccessors", Multiplicity.ONE),
                        new RelationshipDescriptor(
                                "revokedAccessorReference",
                                "RevokedAccessor",
                                "",
                                "revoked reference to accessor",
                                "com.raltetro.quasar.authorization.persistence.model.Accessor",
                                "revokedPermissionGroupAssignments",
                                Multiplicity.ONE) });
    }

    /**
     * The two OR_ columns hold the values that defineMapping joins to the NAME column of
     * PERMISSION_GROUP and of ACCESSOR, one column for each relationship.
     */
    public static void defineTable(String dbUser)
    {
        // defineMapping later finds this table as "<schema>.ACCESSOR_REVOKED_PERMISSION", or by
        // the bare name when the schema is empty, so both calls must be given the same schema.
        new TableDescriptor(dbUser, "ACCESSOR_REVOKED_PERMISSION",
                new ColumnDescriptor[] {
                        new ColumnDescriptor("TECH_KEY", Types.VARCHAR, true),
                        new ColumnDescriptor("OR_REVOKED_PERMISSION",
                                Types.VARCHAR),
                        new ColumnDescriptor("OR_ACCESSOR", Types.VARCHAR),
                        new ColumnDescriptor("PERMISSION_GROUP_POSITION",
                                Types.INTEGER) });
    }

    /**
     * Method to define the relational mapping for authorization package
     * 
     * @param typeRegistry
     *            registry the persistent type is registered with
     * @param packageModel
     *            AuthorizationPackageModel
     * @param databaseSchema
     *            schema prefix of the tables, may be empty
     */
    public static void defineMapping(TypeRegistry typeRegistry,
            PackageDescriptor packageModel, String databaseSchema)
            throws PersistenceException
    {
        // Adds the separator only for a non-empty schema: "AUTH" gives
        // "AUTH.ACCESSOR_REVOKED_PERMISSION", while "" gives the bare
        // "ACCESSOR_REVOKED_PERMISSION". A null schema throws NullPointerException at this line.
        if (databaseSchema.length() > 0) databaseSchema += ".";

        // Fetches the descriptor that defineTypeModel registered under this key, so
        // defineTypeModel must already have run on the same package model.
        TypeDescriptor revokedPermissionGroupAssignmentType = packageModel
                .getTypeDescriptor("revokedPermissionGroupAssignment");

        TableDescriptor revokedAssignmentTable = TableDescriptor
                .forName(databaseSchema + "ACCESSOR_REVOKED_PERMISSION");

        // The two referenced tables are fetched only to reach their NAME columns, which serve as
        // the target ends of the relationship mappings below.
        TableDescriptor permissionGroupTable = TableDescriptor
                .forName(databaseSchema + "PERMISSION_GROUP");

        TableDescriptor accessorTable = TableDescriptor
                .forName(databaseSchema + "ACCESSOR");

        // Binds the logical type to this Java class before any mapping is built for it.
        typeRegistry.registerPersistentType(
                revokedPermissionGroupAssignmentType,
                RevokedPermissionGroupAssignment.class);

        // base type mapping
        new SimpleBaseTypeMapping(revokedPermissionGroupAssignmentType,
                revokedAssignmentTable);

        // attribute mapping
        new SimpleAttributeMapping(
                revokedPermissionGroupAssignmentType
                        .getAttributeDescriptor("techKey"),
                revokedAssignmentTable.getColumnDescriptor("TECH_KEY"));

        // The position is a plain attribute stored in the INTEGER column; getPosition below
        // unboxes it.
        new SimpleAttributeMapping(
                revokedPermissionGroupAssignmentType
                        .getAttributeDescriptor("permissionGroupPosition"),
                revokedAssignmentTable
                        .getColumnDescriptor("PERMISSION_GROUP_POSITION"));

        // relationships

        new SimpleRelationshipMapping(
                revokedPermissionGroupAssignmentType
                        .getRelationshipDescriptor("revokedPermissionGroup"),
                revokedAssignmentTable
                        .getColumnDescriptor("OR_REVOKED_PERMISSION"),
                permissionGroupTable.getColumnDescriptor("NAME"));

        // Like the permission-group mapping above, this joins a column of this table, OR_ACCESSOR,
        // to the NAME column of the target table. This matches the ONE multiplicity declared in
        // the type model, whose inverse end is Accessor's revokedPermissionGroupAssignments.
        new SimpleRelationshipMapping(
                revokedPermissionGroupAssignmentType
                        .getRelationshipDescriptor("revokedAccessorReference"),
                revokedAssignmentTable.getColumnDescriptor("OR_ACCESSOR"),
                accessorTable.getColumnDescriptor("NAME"));
    }

    public String getTechKey() throws PersistenceException
    {
        return (String) getTypeModel().getPropertyModel("techKey")
                .getValue(this);
    }

    /**
     * The method name drops the Reference suffix of the property it reads. The cast relies on
     * Accessor being the relationship target declared in defineTypeModel.
     */
    public Accessor getRevokedAccessor() throws PersistenceException
    {
        return (Accessor) getTypeModel().getPropertyModel(
                "revokedAccessorReference").getValue(this);
    }

    public void setRevokedAccessor(Accessor accessor)
            throws PersistenceException
    {
        getTypeModel().getPropertyModel("revokedAccessorReference").setValue(
                this, accessor);
    }

    /**
     * Reads the revokedPermissionGroup relationship. Its inverse on PermissionGroup is declared as
     * revokedForAccessors.
     */
    public PermissionGroup getRevokedPermissionGroup()
            throws PersistenceException
    {
        return (PermissionGroup) getTypeModel().getPropertyModel(
                "revokedPermissionGroup").getValue(this);
    }

    public void setRevokedPermissionGroup(PermissionGroup permissionGroup)
            throws PersistenceException
    {
        getTypeModel().getPropertyModel("revokedPermissionGroup").setValue(
                this, permissionGroup);
    }

    /**
     * Unboxes the stored Integer, so a position that was never set (null) throws
     * NullPointerException instead of returning 0.
     */
    public int getPosition() throws PersistenceException
    {
        return ((Integer) getTypeModel().getPropertyModel(
                "permissionGroupPosition").getValue(this)).intValue();
    }

    /**
     * Boxes the int for the property model; any int value is accepted here, with no range check.
     */
    public void setPosition(int position) throws PersistenceException
    {
        getTypeModel().getPropertyModel("permissionGroupPosition").setValue(
                this, new Integer(position));
    }

}
