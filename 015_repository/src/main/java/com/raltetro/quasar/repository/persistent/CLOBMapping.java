/*
 * Binds one persistent attribute to a single CLOB column: the constructors wrap the column
 * descriptor in a one-element array, and makePropertyReader and makePropertyWriter return a Reader
 * and a Writer bound to the given statement and column indices. Each one reads or writes either a
 * buffered row array (Object[][]) or live JDBC objects, and both use only the first entry of each
 * index array.
 */
package com.raltetro.quasar.repository.persistent;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.persistence.mapping.AbstractAttributeMapping;
import com.raltetro.quasar.persistence.mapping.AbstractPropertyReader;
import com.raltetro.quasar.persistence.mapping.AbstractPropertyWriter;
import com.raltetro.quasar.persistence.mapping.ColumnDescriptor;
import com.raltetro.quasar.persistence.mapping.PropertyReader;
import com.raltetro.quasar.persistence.mapping.PropertyWriter;
import com.raltetro.quasar.persistence.model.AttributeDescriptor;
import com.raltetro.quasar.persistence.model.PropertyDescriptor;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Maps a string to a CLOB column.
 * @see	AbstractAttributeMapping
 */
public class CLOBMapping extends AbstractAttributeMapping {

    /**
     * The column descriptor is looked up under the keyword "column"; a value of any other type
     * fails the cast.
     */
    public CLOBMapping(AttributeDescriptor attributeDescriptor, Keywords args) {
	super(attributeDescriptor, new ColumnDescriptor[] {(ColumnDescriptor)args.getValue("column")});
    }

    public CLOBMapping(AttributeDescriptor attributeDescriptor, ColumnDescriptor column) {
	super(attributeDescriptor, new ColumnDescriptor[] {column});
    }
    
    private final static class Reader extends AbstractPropertyReader {

	private final CLOBMapping mapping;
	private final int[] mStatementIndices;
	private final int[] mResultIndices;

	public Reader(CLOBMapping mapping, PropertyDescriptor propertyDescriptor, int[] statementIndices, int[] resultIndices) {
	    super(propertyDescriptor);
	    this.mapping = mapping;
	    mStatementIndices = statementIndices;
	    mResultIndices = resultIndices;
	}

	public final Object readValue(Object[][] results) {
	    // Buffered rows already hold the plain value, so it is returned unchanged, whether null or
	    // not.
	    Object result = results[mStatementIndices[0]][mResultIndices[0]];
	    if (result == null) {
		return null;
	    }
	    return result;
	 }

	 public final Object readValue(ResultSet[] results) throws SQLException {
	     // Index arrays are zero-based while JDBC columns are 1-based, hence the +1: column index
	     // 0 reads column 1.
	     Object obj = results[mStatementIndices[0]].getObject(mResultIndices[0] + 1);
	     if (obj == null) {
		 return null;
	     }
	     if (obj instanceof Clob) {
		 Clob c = (Clob) obj;
		 // Clob positions start at 1, so this copies the whole content as one String; drivers that
		 // return the text directly take the else branch instead.
		 return c.getSubString(1, (int) c.length());
	     } else {
		 return obj;
	     }   
	 }
    }

    private final static class Writer extends AbstractPropertyWriter {

	private final CLOBMapping mapping;
	private final int[] mStatementIndices;
	private final int[] mResultIndices;

	public Writer(CLOBMapping mapping, PropertyDescriptor propertyDescriptor, int[] statementIndices, int[] resultIndices) {
	    super(propertyDescriptor);
	    this.mapping = mapping;
	    mStatementIndices = statementIndices;
	    mResultIndices = resultIndices;
	}

	public final void writeValue(Object[][] arguments, Object value) {
	    arguments[mStatementIndices[0]][mResultIndices[0]] = value;
	 }

	public final void writeValue(PreparedStatement[] statements, Object value) throws SQLException {
	    if (value != null) {
		// The value must be a String or the cast throws ClassCastException; null is bound as a
		// typed SQL NULL so the driver knows the column type.
		statements[mStatementIndices[0]].setString(mResultIndices[0] + 1, (String) value);
	    } else {
		statements[mStatementIndices[0]].setNull(mResultIndices[0] + 1, Types.CLOB);
	    }
	}
    }


    public final PropertyReader makePropertyReader(int[] statementIndices,
		int[] resultIndices) {
	    return new Reader(this, getAttributeDescriptor(), statementIndices, resultIndices);
    } 

    public final PropertyWriter makePropertyWriter(int[] statementIndices,
		int[] parameterIndices) {
	    return new Writer(this, getAttributeDescriptor(), statementIndices, parameterIndices);
    } 

}
