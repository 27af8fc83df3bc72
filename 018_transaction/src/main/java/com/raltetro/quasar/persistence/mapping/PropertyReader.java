package com.raltetro.quasar.persistence.mapping;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a property value from the rows of a type's tables, one row (or result set) a table.
 */
public interface PropertyReader {

    Object readValue(Object[][] rows);

    Object readValue(ResultSet[] results) throws SQLException;
}
