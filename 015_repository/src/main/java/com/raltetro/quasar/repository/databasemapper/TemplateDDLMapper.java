/*
 * Answers which SQL column type to use for a JDBC type code, using mappings read from a database's
 * mapping file. The constructor runs TemplateVisitor over the parsed mappings. The visitor
 * replaces each condition string with a parsed node and files each mapping under its jdbc code in
 * one of four tables, in visit order. The sql*Type methods then look up a list and let
 * checkMappings pick the first entry whose condition is absent or true, filling $ placeholders
 * from an EvalContext built for that call's parameters.
 */
package com.raltetro.quasar.repository.databasemapper;

import com.raltetro.quasar.repository.util.DDLMapper;
import com.raltetro.quasar.util.Visitor;

import java.util.ArrayList;
import java.util.HashMap;

class TemplateDDLMapper implements DDLMapper {

  public String getDatabase() {
    return mDatabase;
  }

  public TemplateDDLMapper(String database, MappingParser.SQLMappings parsed) throws Throwable {
    mDatabase = database;
    new TemplateVisitor(this, parsed);
  }

  public static class TemplateVisitor extends Visitor {

    TemplateVisitor(TemplateDDLMapper mapper, MappingParser.SQLMappings parsed) throws Throwable {
      this.mapper = mapper;
      parsed.visit(this);
    }

    private void parseCondition(MappingParser.SQLMapping mapping) throws Exception {
      if (mapping.condition != null) {
        // condition holds a String before this and a node after, so a mapping must pass through
        // here only once; all visits share the mapper's single Parser.
        mapping.condition = mapper.mParser.parse((String) mapping.condition);
      }
    }

    public void visit(MappingParser.SQLMappings sqlMappings) throws Throwable {
      sqlMappings.visitChildren(this);
    }

    public void visit(MappingParser.TextSQLMapping textMapping) throws Throwable {
      parseCondition(textMapping);
      // Mappings with the same jdbc code accumulate in one list in visit order, which is the order
      // checkMappings tries them.
      ArrayList list = (ArrayList) mapper.mTextMappings.get(textMapping.jdbc);
      if (list == null) {
        mapper.mTextMappings.put(textMapping.jdbc, list = new ArrayList());
      }
      list.add(textMapping);
    }

    public void visit(MappingParser.SQLMapping mapping) throws Throwable {
      parseCondition(mapping);
      ArrayList list = (ArrayList) mapper.mMappings.get(mapping.jdbc);
      if (list == null) {
        mapper.mMappings.put(mapping.jdbc, list = new ArrayList());
      }
      list.add(mapping);
    }

    public void visit(MappingParser.NumberSQLMapping numberMapping) throws Throwable {
      parseCondition(numberMapping);
      ArrayList list = (ArrayList) mapper.mNumberMappings.get(numberMapping.jdbc);
      if (list == null) {
        mapper.mNumberMappings.put(numberMapping.jdbc, list = new ArrayList());
      }
      list.add(numberMapping);
    }

    public void visit(MappingParser.BinarySQLMapping binaryMapping) throws Throwable {
      parseCondition(binaryMapping);
      ArrayList list = (ArrayList) mapper.mBinaryMappings.get(binaryMapping.jdbc);
      if (list == null) {
        mapper.mBinaryMappings.put(binaryMapping.jdbc, list = new ArrayList());
      }
      list.add(binaryMapping);
    }

    private final TemplateDDLMapper mapper;
  }

  // replaces each $name in the template with the value the context gives for name
  String createSQL(String sql, EvalContext context) {

    int start;
    int i = sql.indexOf('$');
    if (i < 0) {
      return sql;
    }

    String s = "";
    start = 0;
    while (i >= 0) {
      String subst;
      int end;

      s += sql.substring(start, i);
      start = i + 1;
      end = start;
      // A name is the run of letters after $, so "VARCHAR($length)" with length 40 gives the name
      // "length" and the result "VARCHAR(40)"; a $ followed by no letter passes an empty name to
      // the context.
      while (end < sql.length() && Character.isLetter(sql.charAt(end))) {
        end++;
      }
      subst = sql.substring(start, end);
      s += context.eval(subst).toString();
      start = end;
      // Searching from i + 1 is enough, because the name just read holds only letters and never a
      // $.
      i = sql.indexOf('$', i + 1);
    }
    s += sql.substring(start);
    return s;
  }

  public String sqlNumberType(int jdbcType, int precision)
      throws Exception {
    // Calls that give only a precision use scale 0.
    return sqlNumberType(jdbcType, precision, 0);
  }

  public String sqlType(int jdbcType) throws Exception {

    ArrayList sql = (ArrayList) mMappings.get(new Integer(jdbcType));
    if (sql != null) {
      // Only the first plain mapping counts: its condition is not checked and its sql gets no
      // substitution.
      return ((MappingParser.SQLMapping) sql.get(0)).sql;
    }
    return null;
  }

  String checkMappings(ArrayList mappings, EvalContext context) {
    if (mappings != null) {
      for (int i = 0; i < mappings.size(); i++) {
        MappingParser.SQLMapping mapping = (MappingParser.SQLMapping) mappings.get(i);
        if (mapping.condition == null) {
          return createSQL(mapping.sql, context);
        } else {
          final node node = (com.raltetro.quasar.repository.databasemapper.node) mapping.condition;
          // Conditions evaluate through the context, so a condition naming a parameter the context
          // lacks throws a RuntimeException instead of being skipped.
          if (node.eval(context).equals(Boolean.TRUE)) {
            return createSQL(mapping.sql, context);
          }
        }
      }
    }
    // null means there is no list for this code or no entry matched.
    return null;
  }

  public String sqlTextType(int jdbcType, final int len)
      throws Exception {
    ArrayList mappings = (ArrayList) mTextMappings.get(new Integer(jdbcType));

    return checkMappings(mappings, new EvalContext() {
      public Object eval(Object parameter) {
        // Text and binary templates may use only $length; number templates use $precision and
        // $scale.
        if (parameter.equals("length")) {
          return new Integer(len);
        }
        throw new RuntimeException("illegal parameter \"" + parameter + "\"");
      }
    });
  }

  public String sqlNumberType(int jdbcType, final int prec, final int scale)
      throws Exception {
    ArrayList mappings = (ArrayList) mNumberMappings.get(new Integer(jdbcType));

    return checkMappings(mappings, new EvalContext() {
      public Object eval(Object parameter) {
        if (parameter.equals("precision")) {
          return new Integer(prec);
        }
        if (parameter.equals("scale")) {
          return new Integer(scale);
        }
        throw new RuntimeException("illegal parameter \"" + parameter + "\"");
      }
    });
  }

  public String sqlBinaryType(int jdbcType, final int len)
      throws Exception {
    ArrayList mappings = (ArrayList) mBinaryMappings.get(new Integer(jdbcType));

    return checkMappings(mappings, new EvalContext() {
      public Object eval(Object parameter) {
        if (parameter.equals("length")) {
          return new Integer(len);
        }
        throw new RuntimeException("illegal parameter \"" + parameter + "\"");
      }
    });
  }



  Parser mParser = new Parser();

  String mDatabase;

  HashMap mMappings = new HashMap();
  HashMap mTextMappings = new HashMap();
  HashMap mNumberMappings = new HashMap();
  HashMap mBinaryMappings = new HashMap();

}
