/*
 * Parses an XML database-mapping document into a tree of node objects. The constructor registers
 * which class each element name creates, which attributes fill which fields, and the converter
 * each attribute uses. JDBC type names become java.sql.Types codes, class names become Class
 * objects with a fallback table for primitive names, and length attributes become ints. As
 * children are added, DatabaseMapping keeps direct references to its jdbc-mappings, sql-mappings
 * and db-keywords sections. DBKeywords gathers the text of its keyword children into a set.
 */
package com.raltetro.quasar.repository.databasemapper;

import com.raltetro.quasar.xml.Converter;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLException;
import com.raltetro.quasar.xml.XMLParser;

import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;

public class 
MappingParser
extends XMLParser
{
    public
    MappingParser()
    throws XMLException
    {
	super(false);
	// The tables are filled in the constructor, so every instance is set up before it is handed
	// out.
	register();
    }

    //------------------
    private void
    register()
    {
	// Each registerClass call pairs an XML element name with the nested class that represents it;
	// the Text, Number and Binary variants get their base class's fields through inheritance.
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

	registerField(MappingParser.DatabaseMapping.class,"database",null,null,false);
	// Hyphenated attributes name their Java field explicitly, as max-table-length into
	// maxTableLength, and sIntegerConverter turns the text into an int.
	registerField(MappingParser.DatabaseMapping.class,"max-table-length","maxTableLength",sIntegerConverter,null,false);
	registerField(MappingParser.DatabaseMapping.class,"max-column-length","maxColumnLength",sIntegerConverter,null,false);

	// The attribute class is stored in clazz because class is a Java keyword; sClassConverter
	// resolves the text to a Class.
	registerField(MappingParser.JDBCMapping.class,"class","clazz",sClassConverter,null,false);
	// jdbc holds a type name such as VARCHAR, which sJdbcConverter turns into its java.sql.Types
	// code.
	registerField(MappingParser.JDBCMapping.class,"jdbc",sJdbcConverter,null,false);
	registerField(MappingParser.JDBCMapping.class,"condition",null,null,false);
	
	registerField(MappingParser.SQLMapping.class,"jdbc",sJdbcConverter,null,false);
	registerField(MappingParser.SQLMapping.class,"sql",null,null,false);
	registerField(MappingParser.SQLMapping.class,"condition",null,null,false);
    }

    /**
     * The three converters are static, so all parser instances share them; the JDBC table is only
     * read after its constructor fills it.
     */
    static Converter sJdbcConverter = new JDBCTypeConverter();
    static Converter sClassConverter = new ClassConverter();
    static Converter sIntegerConverter = new IntegerConverter();
    /**
     * Class.forName cannot load primitive type names, so ClassConverter falls back to this table;
     * both the bare name and the java.lang.-prefixed spelling map to the same primitive Class.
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
	public void
	    add(Node anObject)
	    throws Exception
	{
	    // super.add runs first, so the child also stays in the ordinary child list. The typed
	    // field is only a shortcut, and a second section of the same kind replaces the first
	    // reference.
	    super.add(anObject);
	    if (anObject instanceof JDBCMappings)
		jdbcMappings=(JDBCMappings)anObject;
	    else if (anObject instanceof SQLMappings)
		sqlMappings=(SQLMappings)anObject;
	    else if (anObject instanceof DBKeywords)
		keywords=(DBKeywords)anObject;
	}

	public String   database;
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
	/**
	 * Filled from the class attribute: a Class, possibly a primitive one, or null when the name
	 * resolves to nothing.
	 */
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
	    // Unlike DatabaseMapping.add, this does not call super.add. Only the text of keyword
	    // children is kept, any other child is dropped, and repeated keywords collapse into one
	    // set entry.
	    if (anObject instanceof DBKeyword)
		mKeywords.add(anObject.getNodeValue());
	}

	public HashSet
	    getKeywords()
	{
	    // Returns the field itself, so changes made by a caller show up in this node.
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
	 * differ, so the two halves never collide. A new type needs both puts.
	 */
	public
	    JDBCTypeConverter()
	{
	    super(19);
	    put("ARRAY",new Integer(Types.ARRAY));
	    put("BIGINT",new Integer(Types.BIGINT));
	    put("BINARY",new Integer(Types.BINARY));
	    put("BIT",new Integer(Types.BIT));
	    put("BLOB",new Integer(Types.BLOB));
	    put("CHAR",new Integer(Types.CHAR));
	    put("CLOB",new Integer(Types.CLOB));
	    put("DATE",new Integer(Types.DATE));
	    put("DECIMAL",new Integer(Types.DECIMAL));
	    put("DISTINCT",new Integer(Types.DISTINCT));
	    put("DOUBLE",new Integer(Types.DOUBLE));
	    put("FLOAT",new Integer(Types.FLOAT));
	    put("INTEGER",new Integer(Types.INTEGER));
	    put("JAVA_OBJECT",new Integer(Types.JAVA_OBJECT));
	    put("LONGVARBINARY",new Integer(Types.LONGVARBINARY));
	    put("LONGVARCHAR",new Integer(Types.LONGVARCHAR));
	    put("NULL",new Integer(Types.NULL));
	    put("NUMERIC",new Integer(Types.NUMERIC));
	    put("OTHER",new Integer(Types.OTHER));
	    put("REAL",new Integer(Types.REAL));
	    put("REF",new Integer(Types.REF));
	    put("SMALLINT",new Integer(Types.SMALLINT));
	    put("STRUCT",new Integer(Types.STRUCT));
	    put("TIME",new Integer(Types.TIME));
	    put("TIMESTAMP",new Integer(Types.TIMESTAMP));
	    put("TINYINT",new Integer(Types.TINYINT));
	    put("VARBINARY",new Integer(Types.VARBINARY));
	    put("VARCHAR",new Integer(Types.VARCHAR));

	    put(new Integer(Types.ARRAY),"ARRAY");
	    put(new Integer(Types.BIGINT),"BIGINT");
	    put(new Integer(Types.BINARY),"BINARY");
	    put(new Integer(Types.BIT),"BIT");
	    put(new Integer(Types.BLOB),"BLOB");
	    put(new Integer(Types.CHAR),"CHAR");
	    put(new Integer(Types.CLOB),"CLOB");
	    put(new Integer(Types.DATE),"DATE");
	    put(new Integer(Types.DECIMAL),"DECIMAL");
	    put(new Integer(Types.DISTINCT),"DISTINCT");
	    put(new Integer(Types.DOUBLE),"DOUBLE");
	    put(new Integer(Types.FLOAT),"FLOAT");
	    put(new Integer(Types.INTEGER),"INTEGER");
	    put(new Integer(Types.JAVA_OBJECT),"JAVA_OBJECT");
	    put(new Integer(Types.LONGVARBINARY),"LONGVARBINARY");
	    put(new Integer(Types.LONGVARCHAR),"LONGVARCHAR");
	    put(new Integer(Types.NULL),"NULL");
	    put(new Integer(Types.NUMERIC),"NUMERIC");
	    put(new Integer(Types.OTHER),"OTHER");
	    put(new Integer(Types.REAL),"REAL");
	    put(new Integer(Types.REF),"REF");
	    put(new Integer(Types.SMALLINT),"SMALLINT");
	    put(new Integer(Types.STRUCT),"STRUCT");
	    put(new Integer(Types.TIME),"TIME");
	    put(new Integer(Types.TIMESTAMP),"TIMESTAMP");
	    put(new Integer(Types.TINYINT),"TINYINT");
	    put(new Integer(Types.VARBINARY),"VARBINARY");
	    put(new Integer(Types.VARCHAR),"VARCHAR");
	}

	public Object
	    read(Object anObject)
	    throws Exception
	{
	    // Integers pass through unchanged. A string is trimmed and uppercased before lookup, so "
	    // varchar " finds the VARCHAR entry and yields its Types code, while an unknown name
	    // yields null.
	    if (anObject instanceof Integer)
		return anObject;
	    else
	    {
		String m=(String)anObject;
		m=m.trim().toUpperCase();
		return (Integer)get(m);
	    }
	}
	
	public String
	    write(Object anObject)
	{
	    // Reverse lookup: a Types code returns its name from the code-to-name half of the map, or
	    // null if the code is absent.
	    return (String)get(anObject);
	}
    }
  //--------------------------------------------------------
    static public class
    ClassConverter
    implements Converter
    {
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
		    // Example: java.lang.String loads directly, while int throws ClassNotFoundException
		    // and is then found as Integer.TYPE in sPrimitiveClasses; a name found in neither
		    // place yields null.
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
	    // For a Class this is Class.toString, which gives class java.lang.String for String and
	    // int for a primitive.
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
		// An empty attribute counts as 0. Other text goes to Integer.parseInt untrimmed, so " 5"
		// or "abc" throws NumberFormatException.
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
