package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.xml.Node;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Ref;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;

public class DefaultSchemaMapper implements SchemaMapper {
    /**
     * Default prefix for table identifiers
     */
    protected String mTablePrefix = "";

    /**
     * Default suffix for table identifiers
     */
    protected String mTableSuffix = "";

    /**
     * Maximum length for table identifier
     */
    protected int mMaxTableLength;

    /**
     * Maximum length for column identifiers
     */
    protected int mMaxColumnLength;

    /**
     * Creates new default SchemaMapper with no maximum identifier length and no
     * prefix/suffix for identifiers.
     */
    public DefaultSchemaMapper() {
        this(Integer.MAX_VALUE, Integer.MAX_VALUE, "", "");
    }

    /**
     * Creates new DefaultSchemaMapper
     *
     * @param maxTableLength maximum allowable table identifier length
     * @param maxColumnLength maximum allowable column identifier length
     * @param tablePrefix Prefix for table identifiers
     * @param tableSuffix Suffix for table identifiers
     */
    public DefaultSchemaMapper(int maxTableLength, int maxColumnLength, String tablePrefix, String tableSuffix) {
        mMaxTableLength = maxTableLength;
        mMaxColumnLength = maxColumnLength;
        // The limits are only reported through maxTableIdentifier and maxColumnIdentifier; the
        // names built here are not cut to them. Prefix and suffix are appended unchanged, and a
        // null one appears as the text "null".
        mTablePrefix = tablePrefix;
        mTableSuffix = tableSuffix;
    }

    /**
     * Generates a name for bridge tables from the names of the relationship
     * and its inverse, upper-cased, in lexical order and joined by "2":
     * <p>
     * e.g. "FOO2BAR"
     *
     * @param sourceClass The source class
     * @param targetClass The target class
     * @param relationship The relationship
     * @param inverse The inverse relationship
     * @return The bridge table name
     */
    public String bridgeName(Model.ClassDescriptor sourceClass, Model.ClassDescriptor targetClass, Model.Relationship relationship,
        Model.Relationship inverse) {
        String relationName = relationship.getName().toUpperCase();
        String inverseName = inverse.getName().toUpperCase();

        // Comparing the upper-cased names makes the result the same from either side and in any
        // letter case: "items" and "Order" give "ITEMS2ORDER" both ways.
        if (relationName.compareTo(inverseName) > 0) {
            //reverse them, to keep names consistent.
            return inverseName + "2" + relationName;
        }
        else {
            return relationName + "2" + inverseName;
        }
    }

    /**
     * Changes the the default table prefix/suffix
     *
     * @param tablePrefix New table prefix
     * @param tableSuffix New table suffix
     */
    public void setTablePrefixSuffix(String tablePrefix, String tableSuffix) {
        mTablePrefix = tablePrefix;
        mTableSuffix = tableSuffix;
    }

    /**
     * Returns the current maximum allowable table name length
     *
     * @return int Maximum table name length
     */
    public int maxTableIdentifier() {
        return mMaxTableLength;
    }

    /**
     * Returns the current maximum allowable column name length
     *
     * @return int Maximum column name length
     */
    public int maxColumnIdentifier() {
        return mMaxColumnLength;
    }

    // Upper-cases the name and inserts "_" after each run of lower-case characters.
    private static String computeDBName(String name) {
        if (name.length() > 0) {
            StringBuffer dbName = new StringBuffer();
            char[] chars = new char[name.length()];
            name.getChars(0, chars.length, chars, 0);
            boolean prevLower = false;
            for (int i = 0; i < chars.length; i++) {
                final char ch = chars[i];
                boolean lower = Character.isLowerCase(ch);
                // An underscore is added only on a switch from lower case to anything else, so
                // digits and "_" trigger it too. For example, "orderItem" gives "ORDER_ITEM",
                // "myURLValue" gives "MY_URLVALUE", "item2" gives "ITEM_2" and "a_b" gives "A__B".
                if (prevLower != lower && prevLower) {
                    dbName.append("_");
                }
                dbName.append(Character.toUpperCase(ch));
                prevLower = lower;
            }
            return dbName.toString();
        }
        return "";
    }

    /**
     * Generates table names based on given name, based on the class name, the
     * table prefix, and the table suffix:
     * <p>
     * e.g. "[TABLE_PREFIX]CLASS_NAME[TABLE_SUFFIX]"
     *
     * @param className Name of the represented class
     * @return String The generated table name
     */
    public String tableName(String className) {
        // For example, prefix "T_", an empty suffix and "orderItem" give "T_ORDER_ITEM".
        return mTablePrefix + computeDBName(className) + mTableSuffix;
    }

    /**
     * Generates table names based on class metadata, reusing the other
     * tableName method, based on the class name.
     *
     * @param aClass Metadata for the represented class
     * @return String The generated table name
     */
    public String tableName(Model.ClassDescriptor aClass) {
        return tableName(aClass.getName());
    }

    /**
     * Generates column names based on the attribute's name, formats to table
     * column platform standard.
     * <p>
     * e.g. uses capital letters and underscores.
     *
     * @param attributeName The column's name to be generated
     * @return String The generated column name
     */
    public String columnName(String attributeName) {
        return computeDBName(attributeName);
    }

    /**
     * Generates column names based on the attribute's name, reusing the other
     * method columnName(String).
     *
     * @param attribute Attribute metadata
     * @return The generated column name
     */
    public String columnName(Model.Attribute attribute) {
        return columnName(attribute.getName());
    }

    /**
     * Generates a relationship name from the relationship's name, prefixed
     * with "OR_".
     *
     * @param relationship Relationship metadata
     * @return The generated relationship name
     */
    public String relationName(Model.Relationship relationship) {
        return "OR_" + computeDBName(relationship.getName());
    }

    // mapping from java-data type to associated jdbc-type (java.sql.Types).
    static Class2JDBCType sClass2JdbcTypes = new Class2JDBCType();

    public int getJdbcType(Model.AttributeType type) throws Exception {
        return sClass2JdbcTypes.getJdbcType(type);
    }

    static class Class2JDBCType extends HashMap {

        public Class2JDBCType() {
            // defaults needed to be able to lookup jdbc-types
            put(String.class, new Integer(Types.VARCHAR));
            put(BigDecimal.class, new Integer(Types.DECIMAL));
            put(Boolean.TYPE, new Integer(Types.BIT));
            put(Boolean.class, new Integer(Types.BIT));
            put(Byte.TYPE, new Integer(Types.TINYINT));
            put(Byte.class, new Integer(Types.TINYINT));
            put(Short.TYPE, new Integer(Types.SMALLINT));
            put(Short.class, new Integer(Types.SMALLINT));
            put(Integer.TYPE, new Integer(Types.INTEGER));
            put(Integer.class, new Integer(Types.INTEGER));
            put(Long.TYPE, new Integer(Types.BIGINT));
            put(Long.class, new Integer(Types.BIGINT));
            put(Float.TYPE, new Integer(Types.REAL));
            put(Float.class, new Integer(Types.REAL));
            put(Double.TYPE, new Integer(Types.DOUBLE));
            put(Double.class, new Integer(Types.DOUBLE));
            put(byte[].class, new Integer(Types.LONGVARBINARY));
            put(Date.class, new Integer(Types.DATE));
            put(java.sql.Date.class, new Integer(Types.DATE));
            put(Time.class, new Integer(Types.TIME));
            put(Timestamp.class, new Integer(Types.TIMESTAMP));
            put(Blob.class, new Integer(Types.BLOB));
            put(Clob.class, new Integer(Types.CLOB));
            put(Struct.class, new Integer(Types.STRUCT));
            put(Ref.class, new Integer(Types.REF));
            put(Array.class, new Integer(Types.ARRAY));
        }

        /**
         * A length of exactly 4000 stays VARCHAR.
         */
        int textType(int length) {
            if (length > 4000) return Types.LONGVARCHAR;
            return Types.VARCHAR;
        }

        /**
         * Each threshold is the digit count that every value of the signed type can hold: 127 has
         * 2 digits, 32767 has 4, 2147483647 has 9, 9223372036854775807 has 18. So precision 9
         * gives INTEGER, 10 gives BIGINT, and 19 or more gives DECIMAL. Zero or a negative
         * precision gives TINYINT.
         */
        int numberType(int precision) {
            if (precision < 3) return Types.TINYINT;
            if (precision < 5) return Types.SMALLINT;
            if (precision < 10) return Types.INTEGER;
            if (precision < 19) return Types.BIGINT;
            return Types.DECIMAL;
        }

        int numberType(Class klass, int precision, int scale) {
            // Precision and scale are ignored here, so Number(5,2) on a double still gives DOUBLE.
            if (klass == Double.TYPE || klass == Double.class ||
                klass == Float.TYPE || klass == Float.class) {
                // floating point numbers are not subject to number of digits specifier.
                return klass == Double.TYPE || klass == Double.class ? Types.DOUBLE : Types.REAL;
            }
            // For example, BigDecimal with precision 12 and scale 0 gives BIGINT, while scale 2
            // gives DECIMAL.
            if (scale == 0) {
                // integral type, picked by precision.
                return numberType(precision);
            }
            // a non-zero scale needs a decimal.
            return Types.DECIMAL;
        }

        /**
         * A length of exactly 2000 stays VARBINARY.
         */
        int binaryType(int length) {
            if (length > 2000) return Types.LONGVARBINARY;
            return Types.VARBINARY;
        }

        int getJdbcType(Model.AttributeType type) throws Exception {
            String clName = type.getJavaClass();
            Class klass = null;
            try {
                // Only ClassNotFoundException is turned into a ModelException that carries the
                // attribute type.
                klass = forName(clName);
            } catch (ClassNotFoundException e) {
                throw new ModelException("unknown java-class: " +
                    clName, type);
            }
            Integer dataObject = null;
            Node specializer = type.getSpecializer();
            // Walking up the superclasses lets a subclass of a mapped class match, and the exact
            // class is checked before its parents. So java.sql.Timestamp gives TIMESTAMP, not the
            // DATE of java.util.Date. Interfaces are never visited.
            for (Class iterClass = klass; iterClass != null; iterClass = iterClass.getSuperclass()) {
                // The specializer kind picks the type family, not the Java class, so a Text
                // specializer on an Integer yields VARCHAR. Any other specializer kind skips every
                // return and ends in the ModelException below.
                if ((dataObject = (Integer) get(iterClass)) != null) {
                    // found a match.
                    if (specializer == null) {
                        return dataObject.intValue();
                    }
                    // a specializer narrows the jdbc-type.
                    if (specializer instanceof Model.Text) {
                        return textType(((Model.Text) specializer).getLength());
                    }
                    if (specializer instanceof Model.Number) {
                        return numberType(klass,
                            ((Model.Number) specializer).getPrecision(),
                            ((Model.Number) specializer).getScale());
                    }
                    if (specializer instanceof Model.Binary) {
                        return binaryType(((Model.Binary) specializer).getLength());
                    }
                }
            }
            throw new ModelException("cannot compute JDBC-type for: " +
                klass, type);
        }
    }

    // Resolves primitive type names as well as ordinary class names.
    private static Class forName(String name) throws ClassNotFoundException {
        Class[] primitives = {Boolean.TYPE, Byte.TYPE, Short.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE};
        for (int i = 0; i < primitives.length; i++) {
            if (primitives[i].getName().equals(name)) return primitives[i];
        }
        return Class.forName(name);
    }
}
