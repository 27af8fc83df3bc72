package com.raltetro.quasar.persistence;

import java.sql.SQLException;

/**
 * Wraps an SQLException raised by the database while reading or writing persistent objects.
 */
public class PersistenceSQLException extends PersistenceException {

    public PersistenceSQLException(SQLException exception) {
        super(exception.getMessage(), exception);
    }
}
