/*
 * Describes how a single parameter of an access restriction is stored: a row keyed by a technical
 * key that carries a name, a type and a binary value and points at exactly one owning restriction.
 * defineTypeModel registers the object model under "accessRestrictionParameter", defineTable
 * declares ACCESS_RESTRICTION_PARAMETER, and defineMapping ties attributes to columns and the
 * owner link to OR_RESTRICTION. For that lookup to work, the type model, this table and
 * ACCESS_RESTRICTION must all be defined first. The accessors read and write through the
 * registered type model.
 */
package com.raltetro.quasar.authorization.persistence.model;

import java.sql.Types;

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

public class AccessRestrictionParameter extends AbstractPersistent {
	
    /**
     * Primary key; it is exposed only by getTechKey, with no setter in this class.
     */
    public String techKey;
	public String name;
	/**
	 * Raw parameter bytes kept in a VARBINARY column. Nothing here decodes them; getValue only
	 * casts the stored object to byte[].
	 */
	public byte[] value;
    public String type;
    
	/**
	 * Holds the owning AccessRestriction for the single-valued relationship declared in
	 * defineTypeModel.
	 */
	public Object restrictionDescribedByParameter;

/**
 * All four attributes are required with no default. techKey uses the "Longname" attribute type,
 * while name uses "Name". The relationship has multiplicity ONE and names "restrictionParameter"
 * as its inverse, the role AccessRestriction declares as MANY, which together form a one-to-many
 * pair.
 */
public static void defineTypeModel(PackageDescriptor packageModel) throws PersistenceException {
 new TypeDescriptor(packageModel,


                                 "accessRestrictionParameter",
 
                                   "AccessRestrictionParameter",
 
                                   "", new AttributeDescriptor[]{
     new AttributeDescriptor("techKey", // attributeRole

 
                                               "TechKey",
 
                                                 "",
 
                                                 packageModel.getAttributeTypeDescriptor("Longname"),
 
                                                 true, // primaryKey
 
                                                 null, // defaultValue
 
                                                 true), // required
 new AttributeDescriptor("name", // attributeRole

 
                                               "name",
 
                                                 "",
 
                                                 packageModel.getAttributeTypeDescriptor("Name"),
 
                                                 false, // primaryKey
 
                                                 null, // defaultValue
 
                                                 true), // required
 new AttributeDescriptor("type", // attributeRole

 
                                               "type",
 
                                                 "",
 
                                                 packageModel.getAttributeTypeDescriptor("Type"),
 
                                                 false, // primaryKey
 
                                                 null, // defaultValue
 
                                                 true), // required
 new AttributeDescriptor("value", // attributeRole

 
                                               "value",
 
                                                 "",
 
                                                 packageModel.getAttributeTypeDescriptor("Value"),
 
                                                 false, // primaryKey
 
                                                 null, // defaultValue
 
                                                 true), // required
 }, new RelationshipDescriptor[]{
     new RelationshipDescriptor("restrictionDescribedByParameter",// roleName
 
                                                    "RestrictionDescribedByParameter",
 
                                                    "",
 
                                                    "describes Restrictions",
 
                                                    "com.raltetro.quasar.authorization.persistence.model.AccessRestriction",
 
                                                    "restrictionParameter",
 
                                                    Multiplicity.ONE),
 });//- defineTypeModel

}
/**
 * OR_RESTRICTION is the foreign-key column to ACCESS_RESTRICTION.NAME. No attribute maps to it; it
 * is reached only through the relationship mappings here and in AccessRestriction.
 */
public static void defineTable(final String databaseSchema) {
        new TableDescriptor(databaseSchema, "ACCESS_RESTRICTION_PARAMETER", new ColumnDescriptor[]{
            new ColumnDescriptor("TECH_KEY", Types.VARCHAR, true), //primaryKey
            new ColumnDescriptor("NAME", Types.VARCHAR, false),
            new ColumnDescriptor("TYPE", Types.VARCHAR, false),
            new ColumnDescriptor("VALUE", Types.VARBINARY, false),
            new ColumnDescriptor("OR_RESTRICTION", Types.VARCHAR, false)         
        });
}

public static void defineMapping(TypeRegistry typeRegistry,
                                 PackageDescriptor packageModel,
                                 String databaseSchema)
    throws PersistenceException {

	    // Qualifier rule: a non-empty schema such as "auth" becomes "auth." before the table
	    // names, and an empty schema leaves them unqualified; a null schema throws
	    // NullPointerException.
	    if ( databaseSchema.length() > 0 )
	        databaseSchema = databaseSchema + ".";

// The key must match the one used in defineTypeModel, and both table lookups need defineTable to
// have run for those names.
TypeDescriptor model = packageModel.getTypeDescriptor("accessRestrictionParameter");
TableDescriptor table
 = TableDescriptor.forName(databaseSchema + "ACCESS_RESTRICTION_PARAMETER");
TableDescriptor accessRestrictionTable
 = TableDescriptor.forName(databaseSchema + "ACCESS_RESTRICTION");

 // Associates the "accessRestrictionParameter" descriptor with this class before the mappings
 // below refer to its attributes.
 typeRegistry.registerPersistentType(model, AccessRestrictionParameter.class);

 new SimpleBaseTypeMapping(model
,table
);
 new SimpleAttributeMapping(model.getAttributeDescriptor("techKey")// attributeModel

                                                                     ,table.getColumnDescriptor("TECH_KEY")// column

								     );
 new SimpleAttributeMapping(model.getAttributeDescriptor("name")// attributeModel

                                                                     ,table.getColumnDescriptor("NAME")// column

								     );
 new SimpleAttributeMapping(model.getAttributeDescriptor("type")// attributeModel

                                                                     ,table.getColumnDescriptor("TYPE")// column

								     );
 new SimpleAttributeMapping(model.getAttributeDescriptor("value")// attributeModel

                                                                     ,table.getColumnDescriptor("VALUE")// column

								     );
 // Mirror of AccessRestriction's restrictionParameter mapping: here the parameter's OR_RESTRICTION
 // is the left column and ACCESS_RESTRICTION.NAME the right one, so both sides use the same column
 // pair.
 new SimpleRelationshipMapping(model.getRelationshipDescriptor("restrictionDescribedByParameter")// roleModel

                                                                              ,table.getColumnDescriptor("OR_RESTRICTION")// leftFK

                                                                              ,accessRestrictionTable.getColumnDescriptor("NAME")// rightFK

								             );

}//- defineMapping


/**
 * techKey is read-only through this class, like name in AccessRestriction.
 */
public String getTechKey() throws PersistenceException {
    return (String) getTypeModel().getPropertyModel("techKey").getValue(this);
}
public String getName() throws PersistenceException {
    return (String) getTypeModel().getPropertyModel("name").getValue(this);
}
public void setName(String name) throws PersistenceException {
    getTypeModel().getPropertyModel("name").setValue(this, name);
}
/**
 * Returns the stored object cast to byte[]; a stored value of any other type would throw
 * ClassCastException.
 */
public byte[] getValue() throws PersistenceException {
    return (byte[]) getTypeModel().getPropertyModel("value").getValue(this);
}
public void setValue(byte[] value) throws PersistenceException {
    getTypeModel().getPropertyModel("value").setValue(this, value);
}
public String getType() throws PersistenceException {
    return (String) getTypeModel().getPropertyModel("type").getValue(this);
}
public void setType(String type) throws PersistenceException {
    getTypeModel().getPropertyModel("type").setValue(this, type);
}
/**
 * Resolves the single owner through the relationship property and casts it to AccessRestriction.
 */
public AccessRestriction getRestrictionDescribedByParameter() throws PersistenceException {
    return (AccessRestriction) getTypeModel().getPropertyModel("restrictionDescribedByParameter").getValue(this);
}
/**
 * Sets the owner through the relationship property; with multiplicity ONE, a parameter refers to
 * one restriction.
 */
public void setRestrictionDescribedByParameter(AccessRestriction value) throws PersistenceException {
    getTypeModel().getPropertyModel("restrictionDescribedByParameter").setValue(this, value);
}

}
