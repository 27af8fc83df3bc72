package com.raltetro.quasar.repository.util;

/**
 * Maps java.sql.Types codes to column type names for one target database, which getDatabase names.
 * sqlType gives only a bare type name. The other methods must put their size arguments into the
 * result. Their length is in bytes, so a caller with a character count must convert it first.
 */
public abstract interface DDLMapper {

    /**
     * returns the name of this type of target-database. e.g. "oracle",
     * "interbase", "informix".
     */
    public String getDatabase();

    /**
     * returns the sql-type name for a given jdbc-type. This method is not
     * required to implement recognition of sql-types with parameters,
     * like "decimal(5,2)".
     * <p>
     * See java.sql.Types for jdbcType values.
     */
    public String sqlType(int jdbcType) throws Exception;

    /**
     * Returns the sql-type name for a jdbcType of java.sql.Types.CHAR,
     * VARCHAR, LONGVARCHAR (or corresponding UCHAR-types for Unicode).
     * The length of the expected data is given in bytes.
     * <p>
     * This method is required to render the return sql-type with compile-time
     * parameters such as the field-length, rather than simply returning
     * e.g. "varchar".
     */
    public String sqlTextType(int jdbcType, int length) throws Exception;

    /**
     * Returns the sql-type name for a jdbcType of java.sql.Types.DECIMAL,
     * NUMERIC, or similar numeric types.
     * <p>
     * This method is required to render the return sql-type with compile-time
     * parameters such as the precision, rather than simply returning
     * e.g. "decimal".
     */
    public String sqlNumberType(int jdbcType, int precision) throws Exception;

    /**
     * Returns the sql-type name for a jdbcType of java.sql.Types.DECIMAL,
     * NUMERIC, or similar numeric types.
     * <p>
     * This method is required to render the return sql-type with compile-time
     * parameters such as precision and scale, rather than simply returning
     * e.g. "decimal".
     */
    public String sqlNumberType(int jdbcType, int precision, int scale) throws Exception;

    /**
     * Returns the sql-type name for a jdbcType of java.sql.Types.BINARY,
     * VARBINARY, LONGVARBINARY. The length of the expected data is given
     * in bytes.
     * <p>
     * This method is required to render the return sql-type with compile-time
     * parameters such as the field-length, rather than simply returning
     * e.g. "varbinary".
     */
    public String sqlBinaryType(int jdbcType, int length) throws Exception;
}
