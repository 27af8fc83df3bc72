/*
 * Runs the DDL produced by the DDLExtractor superclass directly against a JDBC connection and also
 * keeps it as text. Each constructor sets the create-table template, adding a DROP first when
 * tables are to be dropped, and points mStream at a StringWriter. generate runs extract using a
 * single Statement and closes that Statement afterwards. newTable and newIndex execute only the
 * text written since mIndex and then move mIndex forward, so no statement runs twice.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.util.Progress;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class TableGenerator extends DDLExtractor {
    private static final String CREATE_TABLE_DDL = "CREATE TABLE $NAME (\n$COLUMNS\n);";
    private static final String DROP_TABLE_DDL = "DROP TABLE $NAME;";

    Connection mConnection;
    Statement mStatement;
    StringWriter mOutput;
    int mIndex = 0;

    public TableGenerator(Connection connection,
	Repository repository,
	DatabaseMapper mapper,
	boolean dropTables, 
	Progress progress)
    throws Throwable {
	super(repository, mapper, null, progress);
	mConnection = connection;
	mStatement = mConnection.createStatement();
	// With dropTables, each table's text starts with DROP TABLE, so running again replaces
	// existing tables; newTable ignores errors from the drop.
	mCreateTableTemplate = dropTables ?
	DROP_TABLE_DDL+"\n"+CREATE_TABLE_DDL+"\n" :
	CREATE_TABLE_DDL+"\n";
	// mStream and mOutput share one buffer, so getDDL returns everything the extractor has
	// written.
	mStream = new PrintWriter(mOutput = new StringWriter());
    }

    public TableGenerator(Connection connection,
	Repository repository,
	DatabaseMapper mapper,
	boolean dropTables,
	PrintWriter printWriter,
	StringWriter stringWriter,
	Progress progress)
    throws Throwable {
	super(repository, mapper, null, progress);
	mConnection = connection;
	mStatement = mConnection.createStatement();
	mCreateTableTemplate = dropTables ? 
	DROP_TABLE_DDL+"\n"+CREATE_TABLE_DDL+"\n" :
	CREATE_TABLE_DDL+"\n";
	// stream must write into stringWriter, otherwise newTable and newIndex find no new text to
	// run.
	mStream = printWriter;
	mOutput = stringWriter;
    }

    public TableGenerator(Connection connection,
	Repository repository,
	DatabaseMapper mapper,
	String tableTemplate, 
	Progress progress)
    throws Throwable {
	super(repository, mapper, null, progress);
	mConnection = connection;
	mStatement = mConnection.createStatement();
	mStream = new PrintWriter(mOutput = new StringWriter());
	mCreateTableTemplate = tableTemplate;
    }

    public TableGenerator(Connection connection,
	Repository repository,
	DatabaseMapper mapper,
	String tableTemplate,
	PrintWriter printWriter,
	StringWriter stringWriter,
	Progress progress)
    throws Throwable {
	super(repository, mapper, null, progress);
	mConnection = connection;
	mStatement = mConnection.createStatement();
	mCreateTableTemplate = tableTemplate;
	mStream = printWriter;
	mOutput = stringWriter;
    }

    public void generate()
    throws Throwable {
	// The finally block below closes the Statement, so a second call to generate needs a new one.
	if (mStatement.isClosed())
	    mStatement = mConnection.createStatement();
	try {
	    extract();
	} finally {
	    mStatement.close();
	}
    }

    public String getDDL() {
	return mOutput.toString();
    }

    public void newTable(String tableName)
    throws Exception {
	// Splits the pending text at each ';' and runs every non-empty piece. For example, "DROP TABLE
	// T;\nCREATE TABLE T (...);\n" runs "DROP TABLE T" and then "CREATE TABLE T (...)", and the
	// trailing newline trims to empty and is skipped.
	int length = mOutput.getBuffer().length();
	String ddl = mOutput.getBuffer().substring(mIndex, length);
	String sql;
	int index = 0;
	int end = length;
	while (index < end) {
	    int next = ddl.indexOf(';', index);
	    if (next >= 0) {
		sql = ddl.substring(index, next).trim();
		index = next + 1;
	    } else {
		sql = ddl.substring(index).trim();
		index = end;
	    }
	    if (sql.length() > 0)
		if (sql.length() >= 4 && 
		    sql.substring(0,4).equalsIgnoreCase("DROP"))
		    try {
			mProgress.message(sql);
			mStatement.executeUpdate(sql);
		    } catch (SQLException sqlE) {
			// ignore drop errors
		    }
		else {
		    mProgress.message(sql);
		    mStatement.executeUpdate(sql);
		}
	}
	// mIndex ends at the buffer length, so the next call sees only text written after this one.
	mIndex = index;
    }

    public void newIndex(String indexName)
    throws Exception {
	int i = mOutput.getBuffer().length();
	String ddl = mOutput.getBuffer().substring(mIndex, i);
	// Only text up to the first ';' runs, and mIndex then jumps to the end of the buffer, which
	// discards anything after it.
	ddl = ddl.substring(0, ddl.indexOf(';'));
	try {
	    // The index is dropped first, with errors ignored, so an existing index of the same name
	    // is replaced.
	    mStatement.executeUpdate("DROP INDEX " + indexName);
	} catch (SQLException sqlE) {
	    // ignore drop errors
	}
	mStatement.executeUpdate(ddl);
	mIndex = i;
    }
}
