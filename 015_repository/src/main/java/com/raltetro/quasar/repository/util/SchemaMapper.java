/*
 * Declares how model entities, attributes and relationships are mapped to database table, column,
 * relation and bridge names and to JDBC type codes. It also gives identifier length limits and a
 * table prefix and suffix.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Model;

public interface SchemaMapper {
    public int maxTableIdentifier();

    public int maxColumnIdentifier();

    public String tableName(String tableName);

    public String tableName(Model.ClassDescriptor anEntityDescriptor);

    public String columnName(String columnName);

    public String columnName(Model.Attribute anAttributeDescriptor);
    
    public String relationName(Model.Relationship aRelationship);

    /**
     * A bridge name is built from both entity descriptors and both relationship sides.
     */
    public String bridgeName(Model.ClassDescriptor anEntityDescriptor1,
	Model.ClassDescriptor anEntityDescriptor2,
	Model.Relationship aRelationshipDescriptor1,
	Model.Relationship aRelationshipDescriptor2);

    public int getJdbcType(Model.AttributeType anAttributeType) throws Exception;
    
    public void setTablePrefixSuffix(String tablePrefix, String tableSuffix);
}
