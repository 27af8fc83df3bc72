/*
 * Creates or drops the relational tables of the authorization model over plain JDBC, taking driver
 * class, connection URL, user and password from system properties with built-in defaults. main
 * always drops the tables first and, unless the first argument is DEINSTALL, creates them again.
 * install and deinstall each open their own connection and statement, hand the statement to
 * createTable or dropTable, and close both afterwards. Any failure there is logged to the console
 * and rethrown as RuntimeException.
 */
package com.raltetro.quasar.authorization.persistence.model;

import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.util.LogLevel;
import com.raltetro.quasar.util.Logger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Installiert oder deinstalliert das OR Model fuer das Autorisierungsmodul im entsprechenden Schema.
 */
public class Installer
{
	public static final String DB_DRIVER = System.getProperty("com.raltetro.quasar.authorization.db_driver", "oracle.jdbc.driver.OracleDriver");
	public static final String DB_CONNECTION = System.getProperty("com.raltetro.quasar.authorization.db_connection", "jdbc:oracle:thin:@dbhost.example:1521:srtest1");
	/**
	 * USER and PASSWORD are not final, so other code may assign them before install or deinstall;
	 * getConnection reads whatever they hold at that moment.
	 */
	public static String USER = System.getProperty("com.raltetro.quasar.authorization.db_user", "quasarrel");
	public static String PASSWORD = System.getProperty("com.raltetro.quasar.authorization.db_password", "<db-password>");
	
	private static Symbol LOGPREFIX = Symbol.forName("com.raltetro.quasar.authorization.persistence.model.Install");
	
	/**
	 * Without arguments the tables are dropped and recreated; with "DEINSTALL" they are only dropped.
	 */
	public static void main(String[] args)
	{
		boolean doDeinstall = false;
		if (args.length > 0)
		{
			// The comparison is exact and case sensitive: any other first argument, including
			// deinstall in lower case, leads to a full reinstall.
			doDeinstall = args[0].equals("DEINSTALL");
		}
		if (doDeinstall)
		{
			deinstall();
			Logger.getConsoleLogger().log(LOGPREFIX, "Deinstallation completed!");
		}
		else
		{
			// Dropping first lets a reinstall run against a schema that already holds the tables,
			// since dropTable skips tables that do not exist.
			deinstall();
			install();
			Logger.getConsoleLogger().log(LOGPREFIX, "Installation completed!");
		}
	}
	
	
	public static void install()
	{
		Connection con = null;
		Statement stmt = null;
		
		try
		{
			// Loads the driver class so it registers with DriverManager before getConnection is
			// asked for the URL.
			Class.forName(DB_DRIVER);
			con = DriverManager.getConnection(DB_CONNECTION, USER, PASSWORD);
			stmt = con.createStatement();
			
			// If one CREATE fails partway, the tables made before it stay in place and the later
			// ones are not created.
			createTable(stmt);
		}
		catch (Exception e)
		{
			Logger.getConsoleLogger().log(LOGPREFIX, e.toString());
			// main does not catch this, so a failure ends the run before the completion message is
			// logged.
			throw new RuntimeException(e);
		}
		finally
		{
			// The statement is closed before the connection, and close errors are swallowed so
			// they cannot replace an exception already thrown from the try block.
			try
			{
				if (null != stmt)
				{
					stmt.close();
				}
			}
			catch (SQLException e) {}
			try
			{
				if ((null != con) && !con.isClosed())
				{
					con.close();
				}
			}
			catch (SQLException e) {}
		}
	}
	
	public static void deinstall()
	{
		Connection con = null;
		Statement stmt = null;
		
		try
		{
			Class.forName(DB_DRIVER);
			con = DriverManager.getConnection(DB_CONNECTION, USER, PASSWORD);
			stmt = con.createStatement();
			
			dropTable(stmt);
		}
		catch (Exception e)
		{
			Logger.getConsoleLogger().log(LOGPREFIX, e.toString());
			throw new RuntimeException(e);
		}
		finally
		{
			try
			{
				if (null != stmt)
				{
					stmt.close();
				}
			}
			catch (SQLException e) {}
			try
			{
				if ((null != con) && !con.isClosed())
				{
					con.close();
				}
			}
			catch (SQLException e) {}
		}
	}
	
	/**
	 * Synchronized on the class, so createTable and dropTable calls within one JVM run one at a
	 * time. No table declares a foreign key, so the creation order carries no dependency;
	 * references between tables are plain VARCHAR columns prefixed OR_.
	 */
	public static synchronized void createTable(Statement stmt) throws SQLException
	{
		Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Create table PERMISSION_GROUP");
		stmt.executeUpdate("CREATE TABLE PERMISSION_GROUP "
			+ "(NAME VARCHAR2(255),"
			+ "PRIMARY KEY (NAME))");
		Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Create table PERMISSION_PERMISSION_GROUP");
		stmt.executeUpdate("CREATE TABLE PERMISSION_PERMISSION_GROUP "
			+ "(OR_MEMBER VARCHAR(255) NOT NULL,"
			+ "OR_PERMISSION_GROUP VARCHAR(255) NOT NULL)");
		Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Create table OPERATION");
		stmt.executeUpdate("CREATE TABLE OPERATION "
			+ "(NAME VARCHAR2(255) NOT NULL,"
			+ "PRIMARY KEY (NAME))");
		Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Create table PERMISSION");
		stmt.executeUpdate("CREATE TABLE PERMISSION "
			+ "(NAME VARCHAR2(255) NOT NULL,"
			+ "OR_PARENT VARCHAR2(255),"
			+ "OR_PROTECTEDOBJECT VARCHAR2(500) NOT NULL,"
			+ "OR_OPERATION VARCHAR2(255) NOT NULL,"
			+ "PRIMARY KEY (NAME))");
		Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Create table RESTRICTION_PERMISSION");
		stmt.executeUpdate("CREATE TABLE RESTRICTION_PERMISSION "
			+ "(OR_RESTRICTION VARCHAR2(255),"
			+ "OR_PERMISSION VARCHAR2(255))");
		Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Create table PROTECTED_OBJECT_DESCRIPTION");
		stmt.executeUpdate("CREATE TABLE PROTECTED_OBJECT_DESCRIPTION "
			+ "(NAME VARCHAR2(255) NOT NULL,"
			+ "PRIMARY KEY (NAME))");
		Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Create table ACCESS_RESTRICTION_PARAMETER");
		stmt.executeUpdate("CREATE TABLE ACCESS_RESTRICTION_PARAMETER "
			+ "(TECH_KEY VARCHAR2(255) NOT NULL,"
			+ "NAME VARCHAR2(255) NOT NULL,"
			+ "VALUE RAW(255) NOT NULL,"
			+ "TYPE VARCHAR2(255) NOT NULL,"
			+ "OR_RESTRICTION VARCHAR2(255) NOT NULL,"
			+ "PRIMARY KEY (TECH_KEY))");
		Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Create table ACCESS_RESTRICTION");
		stmt.executeUpdate("CREATE TABLE ACCESS_RESTRICTION "
			+ "(NAME VARCHAR2(255) NOT NULL,"
			+ "TYPE VARCHAR2(255) NOT NULL,"
			+ "PRIMARY KEY (NAME))");
		Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Create table INTERACTIVE_USER");
		stmt.executeUpdate("CREATE TABLE INTERACTIVE_USER "
			+ "(NAME VARCHAR2(255) NOT NULL,"
			+ "PASSWORD VARCHAR2(50),"
			+ "LOCALCODE VARCHAR2(50),"
			+ "MAILADDRESS VARCHAR2(50),"
			+ "MAILSERVER VARCHAR2(50),"
			+ "MAILUSER VARCHAR2(50),"
			+ "MAILPASSWORD VARCHAR2(50),"
			+ "PRIMARY KEY (NAME))");
		Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Create table ACCESSOR");
		stmt.executeUpdate("CREATE TABLE ACCESSOR "
			+ "(TYPE VARCHAR(10),"
			+ "NAME VARCHAR2(255),"
			+ "FLAG VARCHAR(1),"
			+ "PRIMARY KEY (NAME))");
		Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Create table ACCESSOR_GRANTED_PERMISSION");
		// These column names must match those declared in
		// GrantedPermissionGroupAssignment.defineTable, and TECH_KEY as primary key means each
		// assignment row needs a distinct key.
		stmt.executeUpdate("CREATE TABLE ACCESSOR_GRANTED_PERMISSION "
			+ "(TECH_KEY VARCHAR2(255),"
			+ "OR_ACCESSOR VARCHAR2(255),"
			+ "OR_GRANTED_PERMISSION VARCHAR2(255),"
			+ "PERMISSION_GROUP_POSITION INT,"
			+ "PRIMARY KEY (TECH_KEY))");
		Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Create table ACCESSOR_REVOKED_PERMISSION");
		stmt.executeUpdate("CREATE TABLE ACCESSOR_REVOKED_PERMISSION "
			+ "(TECH_KEY VARCHAR2(255),"
			+ "OR_ACCESSOR VARCHAR2(255),"
			+ "OR_REVOKED_PERMISSION VARCHAR2(255),"
			+ "PERMISSION_GROUP_POSITION INT,"
			+ "PRIMARY KEY (TECH_KEY))");
		Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Create table USER_OBJECT");
		stmt.executeUpdate("CREATE TABLE USER_OBJECT "
			+ "(NAME VARCHAR2(255),"
			+ "LONGNAME VARCHAR2(500),"
			+ "LASTLOGIN DATE,"
			+ "LASTLOGOUT DATE,"
			+ "PRIMARY KEY (NAME))");
		Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Create table USER_GROUP_USER");
		stmt.executeUpdate("CREATE TABLE USER_GROUP_USER "
			+ "(TECH_KEY VARCHAR2(255),"
			+ "OR_USER_GROUP VARCHAR2(255),"
			+ "OR_MEMBER VARCHAR2(255),"
			+ "USER_GROUP_POSITION INT,"
			+ "PRIMARY KEY (TECH_KEY))");
		Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Create table USER_GROUP");
		stmt.executeUpdate("CREATE TABLE USER_GROUP "
			+ "(NAME VARCHAR2(255),"
			+ "OR_PARENT VARCHAR2(255),"
			+ "PRIMARY KEY (NAME))");
	}

	public static synchronized void dropTable(Statement stmt) throws SQLException
	{
		// Lists the same fifteen tables that createTable creates, in the same order; a table added
		// there must be added here too, or a reinstall fails when creating it again.
		String[] tableNames = {"PERMISSION_GROUP",
							   "PERMISSION_PERMISSION_GROUP", 
							   "OPERATION", 
							   "PERMISSION", 
							   "RESTRICTION_PERMISSION", 
							   "PROTECTED_OBJECT_DESCRIPTION", 
							   "ACCESS_RESTRICTION_PARAMETER", 
							   "ACCESS_RESTRICTION",
							   "INTERACTIVE_USER", 
							   "ACCESSOR", 
							   "ACCESSOR_GRANTED_PERMISSION",
							   "ACCESSOR_REVOKED_PERMISSION",
							   "USER_OBJECT",
							   "USER_GROUP_USER",
							   "USER_GROUP"};
		
		for (int i=0; i<tableNames.length; i++)
		{
			// Each table is dropped in its own try, so a missing table does not stop the loop; any
			// other SQLException is rethrown and leaves the remaining tables in place.
			try
			{
				Logger.getConsoleLogger().log(LOGPREFIX, LogLevel.MEDIUM, "Drop table " + tableNames[i]);
				stmt.executeUpdate("DROP TABLE " + tableNames[i]);
			}
			catch (SQLException e)
			{
				// 942 (Oracle), 1051 (MySQL, MariaDB): table or view does not exist
				if (e.getErrorCode() != 942 && e.getErrorCode() != 1051)
				{
					throw e;
				}
			}
		}
	}
}
