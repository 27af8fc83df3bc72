package com.raltetro.quasar.persistence.mapping;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Writes a property value into the rows (or statements) of a type's tables, one a table.
 */
public interface PropertyWriter {

    void writeValue(Object[][] rows, Object value);

    void writeValue(PreparedStatement[] statements, Object value) throws SQLException;
}
