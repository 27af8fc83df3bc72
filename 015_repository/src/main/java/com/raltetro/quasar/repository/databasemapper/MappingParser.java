package com.raltetro.quasar.repository.databasemapper;

import com.raltetro.quasar.xml.Converter;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLException;
import com.raltetro.quasar.xml.XMLParser;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Parser that binds element names to the nested node classes below and reads attribute values
 * through the static converters.
 */
public class 
MappingParser
extends XMLParser
{
    public
    MappingParser()
    throws XMLException
    {
	super(false);
	register();
    }

    //------------------
    private void
    register()
    {
	registerClass("database-mapping",MappingParser.DatabaseMapping.class);
	registerClass("jdbc-mappings",MappingParser.JDBCMappings.class);
	registerClass("jdbc-mapping",MappingParser.JDBCMapping.class);
	registerClass("text-jdbc-mapping",MappingParser.TextJDBCMapping.class);
	registerClass("number-jdbc-mapping",MappingParser.NumberJDBCMapping.class);
	registerClass("binary-jdbc-mapping",MappingParser.BinaryJDBCMapping.class);
	registerClass("sql-mappings",MappingParser.SQLMappings.class);
	registerClass("sql-mapping",MappingParser.SQLMapping.class);
	registerClass("text-sql-mapping",MappingParser.TextSQLMapping.class);
	registerClass("number-sql-mapping",MappingParser.NumberSQLMapping.class);
	registerClass("binary-sql-mapping",MappingParser.BinarySQLMapping.class);
	registerClass("db-keywords",MappingParser.DBKeywords.class);
	registerClass("keyword",MappingParser.DBKeyword.class);

	// Hyphenated names are paired with the field they fill, e.g. max-table-length with
	// maxTableLength, read through IntegerConverter.
	registerField(MappingParser.DatabaseMapping.class,"database",null,null,false);
	registerField(MappingParser.DatabaseMapping.class,"max-table-length","maxTableLength",sIntegerConverter,null,false);
	registerField(MappingParser.DatabaseMapping.class,"max-column-length","maxColumnLength",sIntegerConverter,null,false);

	// "class" is a Java keyword, so the field is named clazz.
	registerField(MappingParser.JDBCMapping.class,"class","clazz",sClassConverter,null,false);
	registerField(MappingParser.JDBCMapping.class,"jdbc",sJdbcConverter,null,false);
	registerField(MappingParser.JDBCMapping.class,"condition",null,null,false);
	
	registerField(MappingParser.SQLMapping.class,"jdbc",sJdbcConverter,null,false);
	registerField(MappingParser.SQLMapping.class,"sql",null,null,false);
	registerField(MappingParser.SQLMapping.class,"condition",null,null,false);
    }

    static Converter sJdbcConverter = new JDBCTypeConverter();
    static Converter sClassConverter = new ClassConverter();
    static Converter sIntegerConverter = new IntegerConverter();
    /**
     * Class.forName cannot load primitive types, so ClassConverter falls back to this table. "int"
     * and "java.lang.int" both give Integer.TYPE. Keys are case-sensitive.
     */
    static HashMap   sPrimitiveClasses = new HashMap();
    static
    {
	sPrimitiveClasses.put("short",java.lang.Short.TYPE);
	sPrimitiveClasses.put("int",java.lang.Integer.TYPE);
	sPrimitiveClasses.put("long",java.lang.Long.TYPE);
	sPrimitiveClasses.put("float",java.lang.Float.TYPE);
	sPrimitiveClasses.put("double",java.lang.Double.TYPE);
	sPrimitiveClasses.put("byte",java.lang.Byte.TYPE);
	sPrimitiveClasses.put("char",java.lang.Character.TYPE);
	sPrimitiveClasses.put("java.lang.short",java.lang.Short.TYPE);
	sPrimitiveClasses.put("java.lang.int",java.lang.Integer.TYPE);
	sPrimitiveClasses.put("java.lang.long",java.lang.Long.TYPE);
	sPrimitiveClasses.put("java.lang.float",java.lang.Float.TYPE);
	sPrimitiveClasses.put("java.lang.double",java.lang.Double.TYPE);
	sPrimitiveClasses.put("java.lang.byte",java.lang.Byte.TYPE);
	sPrimitiveClasses.put("java.lang.char",java.lang.Character.TYPE);
    }

    //--------------------------------------------------------
    public static class
    DatabaseMapping
    extends SimpleNode
    {
	/**
	 * super.add keeps the child in the generic node. The typed fields then hold the last
	 * JDBCMappings, SQLMappings or DBKeywords added. Other children are kept only by super.add.
	 */
	public void
	    add(Node anObject)
	    throws Exception
	{
	    super.add(anObject);
	    if (anObject instanceof JDBCMappings)
		jdbcMappings=(JDBCMappings)anObject;
	    else if (anObject instanceof SQLMappings)
		sqlMappings=(SQLMappings)anObject;
	    else if (anObject instanceof DBKeywords)
		keywords=(DBKeywords)anObject;
	}

	public String   database;
	/**
	 * These stay 0 unless set. An empty length value also gives 0 through IntegerConverter.
	 */
	public int      maxTableLength;
	public int      maxColumnLength;
	public JDBCMappings jdbcMappings;
	public SQLMappings  sqlMappings;
	public DBKeywords keywords;
    }

    //--------------------------------------------------------
    public static class 
    JDBCMappings
    extends SimpleNode
    {
    }

    public static class 
    JDBCMapping
    extends SimpleNode
    {
	public Object clazz;
	public int    jdbc;
	public Object condition;
    }
    //--------------------------------------------------------

    static public class 
    TextJDBCMapping
    extends JDBCMapping
    {
    }

    public static class 
    NumberJDBCMapping
    extends JDBCMapping
    {
    }

    public static class 
    BinaryJDBCMapping
    extends JDBCMapping
    {
    }
    //--------------------------------------------------------

    public static class 
    SQLMappings
    extends SimpleNode
    {
    }

    public static class 
    SQLMapping
    extends SimpleNode
    {
	/**
	 * This is Integer, unlike JDBCMapping.jdbc, so the code can be null.
	 */
	public Integer  jdbc;
	public String   sql;
	public Object condition;
    }

    public static class 
    TextSQLMapping
    extends SQLMapping
    {
    }

    public static class 
    NumberSQLMapping
    extends SQLMapping
    {
    }

    public static class 
    BinarySQLMapping
    extends SQLMapping
    {
    }

    //--------------------------------------------------------
    public static class 
    DBKeyword
    extends SimpleNode
    {
    }

    public static class
    DBKeywords
    extends SimpleNode
    {
	public void
	    add(Node anObject)
	    throws Exception
	{
	    // Only DBKeyword children count, and only their node value is kept. super.add is not
	    // called, other children are dropped silently, and duplicate keywords collapse in the set.
	    if (anObject instanceof DBKeyword)
		mKeywords.add(anObject.getNodeValue());
	}

	public HashSet
	    getKeywords()
	{
	    return mKeywords;
	}

	HashSet mKeywords=new HashSet();
    }
    //--------------------------------------------------------
    public static class
    JDBCTypeConverter
    extends HashMap
    implements Converter
    {
	/**
	 * One map holds both directions: String name to Integer code, and code to name. The key types
	 * differ, so the two halves never collide. The codes are the java.sql.Types values of the same
	 * name, and a new type needs both puts.
	 */
	public
	    JDBCTypeConverter()
	{
	    super(19);
	    put("ARRAY",new Integer(2003));
	    put("BIGINT",new Integer(-5));
	    put("BINARY",new Integer(-2));
	    put("BIT",new Integer(-7));
	    put("BLOB",new Integer(2004));
	    put("CHAR",new Integer(1));
	    put("CLOB",new Integer(2005));
	    put("DATE",new Integer(91));
	    put("DECIMAL",new Integer(3));
	    put("DISTINCT",new Integer(2001));
	    put("DOUBLE",new Integer(8));
	    put("FLOAT",new Integer(6));
	    put("INTEGER",new Integer(4));
	    put("JAVA_OBJECT",new Integer(2000));
	    put("LONGVARBINARY",new Integer(-4));
	    put("LONGVARCHAR",new Integer(-1));
	    put("NULL",new Integer(0));
	    put("NUMERIC",new Integer(2));
	    put("OTHER",new Integer(1111));
	    put("REAL",new Integer(7));
	    put("REF",new Integer(2006));
	    put("SMALLINT",new Integer(5));
	    put("STRUCT",new Integer(2002));
	    put("TIME",new Integer(92));
	    put("TIMESTAMP",new Integer(93));
	    put("TINYINT",new Integer(-6));
	    put("VARBINARY",new Integer(-3));
	    put("VARCHAR",new Integer(12));

	    put(new Integer(2003),"ARRAY");
	    put(new Integer(-5),"BIGINT");
	    put(new Integer(-2),"BINARY");
	    put(new Integer(-7),"BIT");
	    put(new Integer(2004),"BLOB");
	    put(new Integer(1),"CHAR");
	    put(new Integer(2005),"CLOB");
	    put(new Integer(91),"DATE");
	    put(new Integer(3),"DECIMAL");
	    put(new Integer(2001),"DISTINCT");
	    put(new Integer(8),"DOUBLE");
	    put(new Integer(6),"FLOAT");
	    put(new Integer(4),"INTEGER");
	    put(new Integer(2000),"JAVA_OBJECT");
	    put(new Integer(-4),"LONGVARBINARY");
	    put(new Integer(-1),"LONGVARCHAR");
	    put(new Integer(0),"NULL");
	    put(new Integer(2),"NUMERIC");
	    put(new Integer(1111),"OTHER");
	    put(new Integer(7),"REAL");
	    put(new Integer(2006),"REF");
	    put(new Integer(5),"SMALLINT");
	    put(new Integer(2002),"STRUCT");
	    put(new Integer(92),"TIME");
	    put(new Integer(93),"TIMESTAMP");
	    put(new Integer(-6),"TINYINT");
	    put(new Integer(-3),"VARBINARY");
	    put(new Integer(12),"VARCHAR");
	}

	/**
	 * Integers pass through. Strings are trimmed and upper-cased, so " varchar " gives 12. An
	 * unknown name gives null, and so does a numeral such as "12", which is a String, not an
	 * Integer key.
	 */
	public Object
	    read(Object anObject)
	    throws Exception
	{
	    if (anObject instanceof Integer)
		return anObject;
	    else
	    {
		String m=(String)anObject;
		m=m.trim().toUpperCase();
		return (Integer)get(m);
	    }
	}
	
	/**
	 * Expects an Integer code. An unknown code gives null.
	 */
	public String
	    write(Object anObject)
	{
	    return (String)get(anObject);
	}
    }
  //--------------------------------------------------------
    static public class
    ClassConverter
    implements Converter
    {
	/**
	 * A Class passes through. A name is tried with Class.forName, then with the primitive table. A
	 * name found in neither gives null rather than an exception.
	 */
	public Object
	    read(Object anObject)
	    throws Exception
	{
	    if (anObject instanceof Class)
		return anObject;
	    else
	    {
		String className=(String)anObject;
		try
		{
		    return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{   
		    return sPrimitiveClasses.get(className);
		}
	    }
	}
	public String
	    write(Object anObject)
	{
	    return anObject.toString();
	}
    }

  //--------------------------------------------------------

    static
    class
	IntegerConverter
	implements Converter
    {
	public Object
	    read(Object anObject)
	    throws Exception
	{
	    if (anObject instanceof Integer)
		return anObject;
	    else
	    {
		String value=(String)anObject;
		// Empty text means 0. Other text is not trimmed, so " 5" or "x" throws
		// NumberFormatException.
		if (value.length()==0)
		    return new Integer(0);
		else
		    return new Integer(Integer.parseInt((String)anObject));
	    }
	}
	public String
	    write(Object anObject)
	{
	    return anObject.toString();
	}
    }
}
