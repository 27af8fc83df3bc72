/*
 * Maps one attribute to a single column and builds a reader and a writer fixed to two positions:
 * the index of the table's row or statement, and the zero-based index within it. Readers convert
 * what the database returns through makeReadConverter when a subclass supplies one, otherwise
 * through convert to the attribute's type. Writers store the raw value, or bind it as a one-based
 * JDBC parameter, with null bound under the column's SQL type.
 */
package com.raltetro.quasar.persistence.mapping;

import com.raltetro.quasar.persistence.model.AttributeDescriptor;
import com.raltetro.quasar.persistence.model.PropertyDescriptor;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps an attribute to one column. Values read are converted to the attribute's Java class.
 */
public class SimpleAttributeMapping extends AbstractAttributeMapping {

    public SimpleAttributeMapping(AttributeDescriptor attributeDescriptor, ColumnDescriptor column) {
        super(attributeDescriptor, new ColumnDescriptor[] {column});
    }

    /**
     * Returns the converter applied to the values read, or null for none.
     */
    public ValueConverter makeReadConverter() {
        // A subclass overrides this to take over conversion; each reader calls it once when built
        // and then skips convert entirely.
        return null;
    }

    public PropertyReader makePropertyReader(int[] statementIndices, int[] resultIndices) {
        return new Reader(getAttributeDescriptor(), statementIndices[0], resultIndices[0],
                          makeReadConverter());
    }

    public PropertyWriter makePropertyWriter(int[] statementIndices, int[] parameterIndices) {
        return makePropertyWriter(statementIndices[0], parameterIndices[0]);
    }

    public PropertyWriter makePropertyWriter(int statementIndex, int parameterIndex) {
        // The column's SQL type goes to the writer so that a null can be bound with setNull.
        return new Writer(getAttributeDescriptor(), statementIndex, parameterIndex,
                          getColumnDescriptors()[0].getSQLType());
    }

    /**
     * Converts a value read from the database to <code>type</code>: numbers between their
     * classes, numbers and texts to Boolean, SQL dates to java.util.Date and bytes to String.
     */
    public static Object convert(Object value, Class type) {
        // A null value, a null type or a value already of the type passes through; any pairing not
        // handled below is also returned as it was, so the result may not be of the requested
        // class.
        if (value == null || type == null || type.isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            // Both primitive and wrapper classes are accepted, and narrowing follows Java casts,
            // e.g. Long 5000000000 to Integer gives 705032704.
            if (type == Integer.class || type == int.class) {
                return new Integer(number.intValue());
            } else if (type == Long.class || type == long.class) {
                return new Long(number.longValue());
            } else if (type == Short.class || type == short.class) {
                return new Short(number.shortValue());
            } else if (type == Double.class || type == double.class) {
                return new Double(number.doubleValue());
            } else if (type == Float.class || type == float.class) {
                return new Float(number.floatValue());
            } else if (type == BigDecimal.class) {
                // Going through toString keeps the decimal text, so Double 0.1 becomes BigDecimal
                // 0.1 rather than the binary expansion the double constructor would give.
                return new BigDecimal(number.toString());
            } else if (type == Boolean.class || type == boolean.class) {
                // Any nonzero integer part is true; 0.5 truncates to 0 and gives false.
                return number.intValue() != 0 ? Boolean.TRUE : Boolean.FALSE;
            } else if (type == String.class) {
                return number.toString();
            }
        } else if (value instanceof String) {
            String text = (String) value;
            if (type == Boolean.class || type == boolean.class) {
                // Only "1" and "true" in any case count as true; untrimmed " 1" or "yes" gives
                // false.
                return Boolean.valueOf(text.equals("1") || text.equalsIgnoreCase("true"));
            } else if (type == Integer.class || type == int.class) {
                // The text is trimmed before parsing, so " 42 " gives 42, while text that is not a
                // number throws NumberFormatException.
                return new Integer(text.trim());
            } else if (type == Long.class || type == long.class) {
                return new Long(text.trim());
            } else if (type == BigDecimal.class) {
                return new BigDecimal(text.trim());
            }
        } else if (value instanceof java.util.Date) {
            // Only the millisecond time carries over, so the sub-millisecond nanos of a Timestamp
            // are lost.
            long time = ((java.util.Date) value).getTime();
            if (type == java.sql.Date.class) {
                return new java.sql.Date(time);
            } else if (type == java.sql.Timestamp.class) {
                return new java.sql.Timestamp(time);
            } else if (type == java.util.Date.class) {
                return new java.util.Date(time);
            }
        } else if (value instanceof byte[] && type == String.class) {
            return new String((byte[]) value);
        } else if (value instanceof Boolean && Number.class.isAssignableFrom(type)) {
            // A Boolean becomes 1 or 0 and passes through the number branch again, so true to Long
            // gives 1. The check matches Number subclasses only, not primitive classes.
            return convert(new Integer(((Boolean) value).booleanValue() ? 1 : 0), type);
        }
        return value;
    }

    private static final class Reader extends AbstractPropertyReader {

        /**
         * The statement index picks the table's row or result set, and the result index is
         * zero-based, shifted by one for ResultSet.getObject.
         */
        private final int mStatementIndex;
        private final int mResultIndex;
        private final ValueConverter mConverter;
        private final Class mType;

        Reader(AttributeDescriptor attribute, int statementIndex, int resultIndex,
               ValueConverter converter) {
            super(attribute);
            mStatementIndex = statementIndex;
            mResultIndex = resultIndex;
            mConverter = converter;
            mType = attribute.getType();
        }

        public Object readValue(Object[][] rows) {
            Object value = rows[mStatementIndex][mResultIndex];
            return mConverter != null ? mConverter.convert(value) : convert(value, mType);
        }

        public Object readValue(ResultSet[] results) throws SQLException {
            Object value = results[mStatementIndex].getObject(mResultIndex + 1);
            return mConverter != null ? mConverter.convert(value) : convert(value, mType);
        }
    }

    private static final class Writer extends AbstractPropertyWriter {

        private final int mStatementIndex;
        private final int mParameterIndex;
        private final int mSQLType;

        Writer(PropertyDescriptor property, int statementIndex, int parameterIndex, int sqlType) {
            super(property);
            mStatementIndex = statementIndex;
            mParameterIndex = parameterIndex;
            mSQLType = sqlType;
        }

        public void writeValue(Object[][] rows, Object value) {
            rows[mStatementIndex][mParameterIndex] = value;
        }

        public void writeValue(PreparedStatement[] statements, Object value) throws SQLException {
            // setNull needs the column's JDBC type, which setObject cannot infer from a null.
            if (value == null) {
                statements[mStatementIndex].setNull(mParameterIndex + 1, mSQLType);
            } else {
                statements[mStatementIndex].setObject(mParameterIndex + 1, value);
            }
        }
    }
}
