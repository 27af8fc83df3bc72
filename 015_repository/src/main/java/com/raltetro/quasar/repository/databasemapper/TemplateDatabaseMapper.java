/*
 * Keeps one DatabaseMapper per database name, built on first use from an XML resource that is
 * named after the database and found beside this class. Each mapper parses its file with the
 * shared static MappingParser, builds the DDL and schema mappers from the result, and delegates to
 * them.
 */
package com.raltetro.quasar.repository.databasemapper;

import com.raltetro.quasar.repository.util.DDLMapper;
import com.raltetro.quasar.repository.util.DatabaseMapper;
import com.raltetro.quasar.repository.util.SchemaMapper;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.xml.XMLException;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public class TemplateDatabaseMapper extends DatabaseMapper {

  private static MappingParser sParser;

  private static HashMap sMapper = new HashMap();

  static {
    try {
      sParser = new MappingParser();
      // The three known names start with no mapper, and getKnownMapper loads each one on first
      // request.
      sMapper.put("oracle", null);
      sMapper.put("mysql", null);
      sMapper.put("db2", null);
    } catch (XMLException e) {
      Assertion.fail("panic");
    }
  }

  public static Object[] getMappers() {
    return sMapper.keySet().toArray();
  }

  public static DatabaseMapper getKnownMapper(String dbms) {
    DatabaseMapper mapper = (DatabaseMapper) sMapper.get(dbms);
    if (mapper == null) {
      try {
        // A name with no resource makes getResource return null, so construction fails and the
        // failure goes to Assertion.fail.
        sMapper.put(dbms, mapper = new TemplateDatabaseMapper(
            TemplateDatabaseMapper.class.getResource(dbms + ".xml")));
      } catch (Throwable t) {
        Assertion.fail("panic");
      }
    }
    return mapper;
  }

  // unknown names are resolved to the first known database they start with
  public static DatabaseMapper getMapper(String dbms) throws Exception {
    dbms = dbms.toLowerCase();
    if (sMapper.containsKey(dbms)) {
      return getKnownMapper(dbms);
    }
    for (Iterator i = sMapper.keySet().iterator(); i.hasNext();) {
      String mapper = (String) i.next();
      if (dbms.startsWith(mapper)) {
        DatabaseMapper m = getKnownMapper(mapper);
        // The full name is cached as an alias, so "oracle9i" is found directly next time, and
        // getMappers then returns it as well.
        sMapper.put(dbms, m);
        return m;
      }
    }
    throw new Exception("unknown database \"" + dbms + "\"");
  }

  public TemplateDatabaseMapper(URL url) throws Throwable {
    mMapping = (MappingParser.DatabaseMapping) sParser.parse(url.toString());
    // mMapping must be set first, because getDatabase reads it.
    mDDLMapper = new TemplateDDLMapper(getDatabase(), mMapping.sqlMappings);
    mSchemaMapper = new TemplateSchemaMapper(mMapping);
  }

  public boolean isDatabaseKeyword(String name) {
    return mSchemaMapper.isDatabaseKeyword(name);
  }

  public String getDatabase() {
    return mMapping.database;
  }

  public DDLMapper getDDLMapper() {
    return mDDLMapper;
  }

  public SchemaMapper getSchemaMapper() {
    return mSchemaMapper;
  }

  private MappingParser.DatabaseMapping mMapping;
  private DDLMapper mDDLMapper;
  private TemplateSchemaMapper mSchemaMapper;

}
