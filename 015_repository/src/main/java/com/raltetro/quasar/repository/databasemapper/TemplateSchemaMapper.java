/*
 * Chooses a JDBC type code for a model attribute from the Java class it is stored as, using the
 * jdbc mappings of a database's mapping file. The constructor runs TemplateVisitor, which parses
 * each mapping's condition into a node and files the mapping under its Java class in one of four
 * tables. The constructor also copies the keyword set and the name length limits. getJdbcType
 * picks a table from the attribute's specializer and climbs the superclass chain, asking the
 * matching lookup at each class; a result of 0 means no match and moves the search on to the
 * superclass.
 */
package com.raltetro.quasar.repository.databasemapper;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.util.DefaultSchemaMapper;
import com.raltetro.quasar.repository.util.ModelException;
import com.raltetro.quasar.util.Visitor;
import com.raltetro.quasar.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

class TemplateSchemaMapper extends DefaultSchemaMapper {

  public static class TemplateVisitor extends Visitor {

    TemplateVisitor(TemplateSchemaMapper mapper, MappingParser.JDBCMappings parsed) throws Throwable {
      this.mapper = mapper;
      // Each visitor gets its own Parser, which is reused for every condition because parse resets
      // the scanner's input.
      mParser = new Parser();
      parsed.visit(this);
    }

    private void parseCondition(MappingParser.JDBCMapping mapping) throws Exception {
      if (mapping.condition != null) {
        // The String condition is replaced by its parsed node, so a mapping can be visited only
        // once.
        mapping.condition = mParser.parse((String) mapping.condition);
      }
    }

    public void visit(MappingParser.DBKeywords keywords) throws Throwable {
      // A keywords element in the visited tree sets the keywords here; the constructor then sets
      // them again from m.keywords when that is present.
      mapper.mKeywords = keywords.getKeywords();
    }

    public void visit(MappingParser.JDBCMappings jdbcMappings) throws Throwable {
      jdbcMappings.visitChildren(this);
    }

    public void visit(MappingParser.TextJDBCMapping textMapping) throws Throwable {
      parseCondition(textMapping);
      ArrayList list = (ArrayList) mapper.mTextMappings.get(textMapping.clazz);
      if (list == null) {
        // Lookups match a class exactly; subclasses are covered only through getJdbcType's walk up
        // the hierarchy.
        mapper.mTextMappings.put(textMapping.clazz, list = new ArrayList());
      }
      list.add(textMapping);
    }

    public void visit(MappingParser.JDBCMapping mapping) throws Throwable {
      parseCondition(mapping);
      ArrayList list = (ArrayList) mapper.mMappings.get(mapping.clazz);
      if (list == null) {
        mapper.mMappings.put(mapping.clazz, list = new ArrayList());
      }
      list.add(mapping);
    }

    public void visit(MappingParser.NumberJDBCMapping numberMapping) throws Throwable {
      parseCondition(numberMapping);
      ArrayList list = (ArrayList) mapper.mNumberMappings.get(numberMapping.clazz);
      if (list == null) {
        mapper.mNumberMappings.put(numberMapping.clazz, list = new ArrayList());
      }
      list.add(numberMapping);
    }

    public void visit(MappingParser.BinaryJDBCMapping binaryMapping) throws Throwable {
      parseCondition(binaryMapping);
      ArrayList list = (ArrayList) mapper.mBinaryMappings.get(binaryMapping.clazz);
      if (list == null) {
        mapper.mBinaryMappings.put(binaryMapping.clazz, list = new ArrayList());
      }
      list.add(binaryMapping);
    }

    Parser mParser;
    private final TemplateSchemaMapper mapper;
  }

  public TemplateSchemaMapper(MappingParser.DatabaseMapping m) throws Throwable {
    new TemplateVisitor(this, m.jdbcMappings);
    if (m.keywords != null) {
      mKeywords = m.keywords.getKeywords();
    }
    mMaxColumnLength = m.maxColumnLength;
    mMaxTableLength = m.maxTableLength;
  }

  public boolean isDatabaseKeyword(String name) {
    if (mKeywords != null) {
      // Matching uses the set's own equals, so no case folding happens here.
      return mKeywords.contains(name);
    } else {
      return false;
    }
  }

  int type(Class clazz) throws Exception {
    ArrayList mappings = (ArrayList) mMappings.get(clazz);
    if (mappings != null) {
      // Plain mappings ignore any condition, and the first one filed for the class wins.
      return ((MappingParser.JDBCMapping) mappings.get(0)).jdbc;
    }
    return 0;
  }

  int checkMappings(ArrayList mappings, EvalContext context) {
    if (mappings != null) {
      for (int i = 0; i < mappings.size(); i++) {
        MappingParser.JDBCMapping mapping = (MappingParser.JDBCMapping) mappings.get(i);
        if (mapping.condition == null) {
          // Entries are tried in file order; the first one with no condition, or with a condition
          // that evaluates to Boolean.TRUE, gives the code, and 0 means none matched.
          return mapping.jdbc;
        } else {
          final node node = (com.raltetro.quasar.repository.databasemapper.node) mapping.condition;
          if (node.eval(context).equals(Boolean.TRUE)) {
            return mapping.jdbc;
          }
        }
      }
    }
    return 0;
  }

  int textType(Class clazz, final int length) throws Exception {
    ArrayList mappings = (ArrayList) mTextMappings.get(clazz);

    return checkMappings(mappings, new EvalContext() {
      public Object eval(Object parameter) {
        if (parameter.equals("length")) {
          // A text condition may name only length, as in "length LE 4000"; any other name throws a
          // RuntimeException.
          return new Integer(length);
        }
        throw new RuntimeException("illegal parameter \"" + parameter + "\"");
      }
    });
  }

  int numberType(Class clazz, final int precision, final int scale) {

    ArrayList mappings = (ArrayList) mNumberMappings.get(clazz);

    return checkMappings(mappings, new EvalContext() {
      public Object eval(Object parameter) {
        if (parameter.equals("precision")) {
          return new Integer(precision);
        }
        if (parameter.equals("scale")) {
          // scale is offered alongside precision, so a condition such as "precision GT 9 AND scale
          // EQ 0" can be evaluated.
          return new Integer(scale);
        }
        throw new RuntimeException("illegal parameter \"" + parameter + "\"");
      }
    });
  }

  int binaryType(Class clazz, final int length) {

    ArrayList mappings = (ArrayList) mBinaryMappings.get(clazz);

    return checkMappings(mappings, new EvalContext() {
      public Object eval(Object parameter) {
        if (parameter.equals("length")) {
          return new Integer(length);
        }
        throw new RuntimeException("illegal parameter \"" + parameter + "\"");
      }
    });
  }

  // walks up the class hierarchy until a mapping matches
  public int getJdbcType(Model.AttributeType attributeType)
      throws Exception {
    int ret = 0;
    Class javaClass;
    try {
      // The class must be loadable by name; a missing class becomes a ModelException naming the
      // attribute type.
      javaClass = Class.forName(attributeType.getJavaClass());
    } catch (ClassNotFoundException e) {
      throw new ModelException("unknown java-class: " + attributeType.getJavaClass(), attributeType);
    }
    Node specializer = attributeType.getSpecializer();
    if (specializer != null) {
      if (specializer instanceof Model.Text) {
        Class clazz = javaClass;
        while (clazz != null) {
          // For example, a Text attribute of java.lang.String checks String and then Object,
          // stopping at the first class whose text mappings yield a nonzero code.
          if ((ret = textType(clazz, ((Model.Text) specializer).getLength())) != 0) {
            return ret;
          }
          // getSuperclass returns null after Object, which ends the walk; implemented interfaces
          // are never tried.
          clazz = clazz.getSuperclass();
        }
      } else if (specializer instanceof Model.Binary) {
        Class clazz = javaClass;
        while (clazz != null) {
          if ((ret = binaryType(clazz, ((Model.Binary) specializer).getLength())) != 0) {
            return ret;
          }
          clazz = clazz.getSuperclass();
        }
      } else {
        Class clazz = javaClass;
        while (clazz != null) {
          if ((ret = numberType(clazz, ((Model.Number) specializer).getPrecision(), ((Model.Number) specializer).getScale())) != 0) {
            return ret;
          }
          clazz = clazz.getSuperclass();
        }
      }
    } else {
      // Without a specializer only the plain table is used, and conditions are not checked.
      Class clazz = javaClass;
      while (clazz != null) {
        if ((ret = type(clazz)) != 0) {
          return ret;
        }
        clazz = clazz.getSuperclass();
      }
    }
    throw new ModelException("cannot compute JDBC-type for: " + javaClass, attributeType);
  }

  HashMap mMappings = new HashMap();
  HashMap mTextMappings = new HashMap();
  HashMap mNumberMappings = new HashMap();
  HashMap mBinaryMappings = new HashMap();
  HashSet mKeywords;

}
