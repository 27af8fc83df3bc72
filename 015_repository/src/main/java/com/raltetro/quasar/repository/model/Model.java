/*
 * Defines the node classes of a repository model read from XML, the converters that turn attribute
 * text into typed values, and validators that check names either against a repository or against
 * the enclosing pool's tables. The Model constructor ties these together: it hands XMLParser each
 * tag with its node class, and each attribute with its field or setter, converter, default and
 * validator. Several node classes override add to sort children into typed fields or lists as they
 * arrive, and some build lookup maps lazily on first access. checkHierarchy walks a parsed tree
 * and throws for any child whose class is not allowed under its parent's class by sValidChildren.
 */
package com.raltetro.quasar.repository.model;

import static com.raltetro.quasar.util.constraint.Expression.EQ;
import static com.raltetro.quasar.util.constraint.Expression.GE;
import static com.raltetro.quasar.util.constraint.Expression.GT;
import static com.raltetro.quasar.util.constraint.Expression.LE;
import static com.raltetro.quasar.util.constraint.Expression.LT;
import static com.raltetro.quasar.util.constraint.Expression.NE;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.persistence.model.CascadingDeletionMode;
import com.raltetro.quasar.repository.util.ModelException;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.constraint.Expression.Operator;
import com.raltetro.quasar.xml.Converter;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.Validator;
import com.raltetro.quasar.xml.XMLParser;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Vector;

/**
 * Holds the converter instances that every Model shares, the allowed parent-child table and a
 * lazily built HierarchyChecker. Each Model instance repeats the full tag and attribute
 * registration in its constructor.
 */
public class Model extends XMLParser {
    /**
     * These converters keep no state beyond the localized-string default language, so one static
     * instance of each serves every Model and every registration that names it.
     */
    static Converter sIntegerConverter = new IntegerConverter();
    static Converter sBooleanConverter = new BooleanConverter();
    static Converter sJDBCTypeConverter = new JDBCTypeConverter();
    static Converter sOperatorConverter = new OperatorConverter();
    /**
     * The default language is read once, when Model is first loaded. Changing the default Locale
     * afterwards does not change the language of strings converted later.
     */
    static Converter sLocalizedStringConverter = new LocalizedStringConverter(Locale.getDefault().getLanguage());
    static Converter sCascadingDeleteConverter = new CascadingDeleteConverter();
    
    /**
     * Base for converters whose written form is the value's toString, so subclasses only need to
     * supply read. write expects a non-null value.
     */
    abstract static class SimpleConverter implements Converter {
        public String write(Object value) {
            return value.toString();
        }
    }

    /**
     * Accepts a package name when the Repository stored under the "repository" key of args can
     * resolve it. Any exception thrown by begin or getPackage counts as invalid.
     */
    static class PackageValidator extends Validator {
        public boolean isValid(Object instance, Object value, Keywords args) {
            Repository repository = (Repository) args.getValue("repository");
            boolean result;
            try {
                // begin is paired with the commit in the finally block, so the repository session
                // is closed whether or not the lookup succeeds.
                repository.begin();
                repository.getPackage((String) value);
                result = true;
            } catch (Exception e) {
                result = false;
            } finally {
                // A failing commit is ignored, so the result depends only on whether getPackage
                // threw.
                try {
                    repository.commit();
                } catch (RepositoryException e) {
                }
            }
            return result;
        }

        public String getErrorDescription() {
            return "is not a valid package";
        }
    }

    /**
     * Accepts a qualified entity name such as com.acme.Customer when the repository resolves
     * package com.acme and finds a class Customer in it.
     */
    static class EntityValidator extends Validator {
        public boolean isValid(Object instance, Object value, Keywords args) {
            Repository repository = (Repository) args.getValue("repository");
            try {
                String entity = (String) value;
                int i = entity.lastIndexOf('.');
                // i <= 0 rejects a name with no dot (i is -1) and a name whose only dot comes
                // first, such as .Customer (i is 0). Both would leave an empty package part.
                if (i <= 0)
                    return false;
                String pkg = entity.substring(0, i);
                String name = entity.substring(i + 1);
                // begin comes after the string checks, so a malformed name returns before any
                // repository session opens. The inner finally commits even when a lookup throws;
                // that exception then reaches the outer catch and yields false.
                repository.begin();
                try {
                    RepositoryNode packageNode = repository.getPackage(pkg);
                    repository.getClass(packageNode, name);
                } finally {
                    repository.commit();
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        public String getErrorDescription() {
            return "is not a valid entity";
        }
    }

    /**
     * Works like EntityValidator but resolves the last segment with getType. For example,
     * com.acme.Money passes when package com.acme holds a type Money.
     */
    static class TypeValidator extends Validator {
        public boolean isValid(Object instance, Object value, Keywords args) {
            Repository repository = (Repository) args.getValue("repository");
            try {
                String entity = (String) value;
                int i = entity.lastIndexOf('.');
                if (i <= 0)
                    return false;
                String pkg = entity.substring(0, i);
                String name = entity.substring(i + 1);
                repository.begin();
                try {
                    RepositoryNode packageNode = repository.getPackage(pkg);
                    repository.getType(packageNode, name);
                } finally {
                    repository.commit();
                }                
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        public String getErrorDescription() {
            return "is not a valid type";
        }
    }

    /**
     * Checks a table name against the tables element of the nearest enclosing Pool. It uses the
     * node tree being validated rather than the repository, so args is not read.
     */
    static class TableValidator extends Validator {
        public boolean isValid(Object instance, Object value, Keywords args) {
            Node target = (SimpleNode) instance;
            // Walks up from the node being validated until it reaches a Pool. target ends as null
            // when the node has no Pool ancestor.
            while (target != null && (target instanceof Pool == false))
                target = target.getParent();
            Pool pool = (Pool) target;
            // The name is checked only when a Pool with a tables child exists. Otherwise the
            // method returns true, so nodes outside a pool always pass.
            if (pool != null && pool.getTables() != null) {
                for (Iterator iter = pool.getTables().getChildren().iterator(); iter.hasNext();) {
                    Node current = (Node) iter.next();
                    if (current instanceof TableDescriptor) {
                        // The match is exact and case-sensitive against schema.name, or against
                        // the bare name when there is no schema. For example, sales.orders matches
                        // a table with schema sales and name orders, but not a table named orders
                        // with no schema.
                        if (((TableDescriptor) current).getQualifiedName().equals(value))
                            return true;
                    }
                }
                // When tables are present but none matches, including when the tables element is
                // empty, the name is rejected.
                return false;
            }
            return true;
        }

        public String getErrorDescription() {
            return "is not a valid table";
        }
    }

    /**
     * Validates table.column references. The part before the last dot must pass TableValidator,
     * and then a column named by the part after it must exist in that table.
     */
    static class ColumnValidator extends Validator {
        TableValidator mTableValidator = new TableValidator();

        public boolean isValid(Object instance, Object value, Keywords args) {
            String columnName = (String) value;
            int i = columnName.lastIndexOf('.');
            // Only a missing dot is rejected here. For sales.orders.id the table part is
            // sales.orders and the column part is id. For .id the table part is empty, and that
            // empty name then goes to TableValidator.
            if (i < 0)
                return false;
            String tableName = columnName.substring(0, i);
            columnName = columnName.substring(i + 1);
            // The table check runs first, so the column search below only runs for a table name
            // that TableValidator accepts. Outside a pool that check returns true, and so does
            // this method.
            if (mTableValidator.isValid(instance, tableName, args)) {
                Node target = (SimpleNode) instance;
                while (target != null && (target instanceof Pool == false))
                    target = target.getParent();
                Pool pool = (Pool) target;
                if (pool != null && pool.getTables() != null) {
                    for (Iterator iter = pool.getTables().getChildren().iterator(); iter.hasNext();) {
                        Node current = (Node) iter.next();
                        if (current instanceof TableDescriptor) {
                            if (((TableDescriptor) current).getQualifiedName().equals(tableName)) {
                                // Every child of the matching table is cast to ColumnDescriptor
                                // and compared by exact name. The first table with the right
                                // qualified name decides the result, and a table without that
                                // column gives false.
                                for (Iterator iter2 = current.getChildren().iterator(); iter2.hasNext();) {
                                    ColumnDescriptor column = (ColumnDescriptor) iter2.next();
                                    if (column.getName().equals(columnName))
                                        return true;
                                }
                                return false;
                            }
                        }
                    }
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }

        public String getErrorDescription() {
            return "is not a valid column";
        }
    }

    /**
     * Turns an operator name into one of the six Expression operator constants. It matches LT, LE,
     * EQ, NE, GE and GT regardless of case.
     */
    static class OperatorConverter extends SimpleConverter {
        public Object read(Object input) throws Exception {
            // An Operator value passes through unchanged, so read can be applied to a value that
            // is already converted without failing the String cast.
            if (input instanceof Operator)
                return input;
            String opname = (String) input;
            if (opname.equalsIgnoreCase("LT"))
                return LT;
            if (opname.equalsIgnoreCase("LE"))
                return LE;
            if (opname.equalsIgnoreCase("EQ"))
                return EQ;
            if (opname.equalsIgnoreCase("NE"))
                return NE;
            if (opname.equalsIgnoreCase("GE"))
                return GE;
            if (opname.equalsIgnoreCase("GT"))
                return GT;
            // Any other string, for example lte or an empty string, raises an Exception that names
            // the operator.
            throw new Exception("unknown operator: " + opname);
        }
    }

    /**
     * Reads the integer attributes registered with it, namely text and binary length and number
     * precision and scale. An Integer passes through unchanged.
     */
    static class IntegerConverter extends SimpleConverter {
        public Object read(Object input) throws Exception {
            if (input instanceof Integer)
                return input;
            String value = (String) input;
            // An empty string yields 0 rather than a parse error. Any other text goes to
            // Integer.parseInt, so 12 gives 12, while 12.5 or abc throw NumberFormatException.
            if (value.length() == 0) {
                return new Integer(0);
            } else {
                return new Integer(Integer.parseInt((String) input));
            }
        }
    }

    /**
     * Wraps plain attribute text as a LocalizedString that holds one Translation in the language
     * given at construction. A LocalizedString passes through as is.
     */
    static class LocalizedStringConverter extends SimpleConverter {
        String mDefaultLanguage;

        LocalizedStringConverter(String language) {
            mDefaultLanguage = language;
        }

        public Object read(Object input) throws Exception {
            if (input instanceof LocalizedString)
                return input;
            LocalizedString result = new LocalizedString();
            // For input Kunde with default language de, the result has a single translation whose
            // language is de and whose node value is set to Kunde.
            Translation translation = new Translation();
            result.add(translation);
            translation.setLanguage(mDefaultLanguage);
            translation.setNodeValue((String) input);
            return result;
        }

        public String write(Object value) {
            return value.toString();
        }
    }

    /**
     * Accepts only true or false, in any letter case, so TRUE and False both work. yes, 1 or an
     * empty string throw an Exception that quotes the text.
     */
    static class BooleanConverter extends SimpleConverter {
        public Object read(Object input) throws Exception {
            if (input instanceof Boolean)
                return input;
            String value = (String) input;
            if (value.compareToIgnoreCase("true") == 0) {
                return Boolean.TRUE;
            } else if (value.compareToIgnoreCase("false") == 0) {
                return Boolean.FALSE;
            } else {
                throw new Exception("expected boolean, got \"" + value + "\"");
            }
        }

        public String write(Object value) {
            return value.toString();
        }
    }

    /**
     * Maps attribute text to a CascadingDeletionMode and also accepts booleans: true means
     * MULTIPLICITY and false means NEVER. The mode names ALWAYS, NEVER and MULTIPLICITY are
     * accepted in any case.
     */
    static class CascadingDeleteConverter extends SimpleConverter {
        public Object read(Object input) throws Exception {
            if (input instanceof CascadingDeletionMode)
                return input;
            String value = (String) input;
            if (value.compareToIgnoreCase("true") == 0) {
                return CascadingDeletionMode.MULTIPLICITY;
            } else if (value.compareToIgnoreCase("false") == 0) {
                return CascadingDeletionMode.NEVER;
            } else if (value.compareToIgnoreCase("ALWAYS") == 0) {
                return CascadingDeletionMode.ALWAYS;
            } else if (value.compareToIgnoreCase("NEVER") == 0) {
                return CascadingDeletionMode.NEVER;
            } else if (value.compareToIgnoreCase("MULTIPLICITY") == 0) {
                return CascadingDeletionMode.MULTIPLICITY;
            } else {
                throw new Exception("expected CascadingDeletionMode, got \"" + value + "\"");
            }
        }

        public String write(Object value) {
            return value.toString();
        }
    }

    /**
     * Declared as an inner class rather than a static one, so it needs an enclosing Model. The
     * constructor creates its instance for the relationship multiplicity field. A Multiplicity
     * value passes through unchanged.
     */
    class MultiplicityConverter extends SimpleConverter {
        public Object read(Object input) throws Exception {
            if (input instanceof Multiplicity)
                return input;
            String multiplicity = (String) input;
            // The numeric and R-prefixed short forms are compared with case-sensitive equals,
            // while the enum names use compareToIgnoreCase. So 1, ONE and one all give ONE, and R1
            // or r_one give R_ONE.
            if (multiplicity.equals("1") || multiplicity.compareToIgnoreCase("ONE") == 0) {
                return Multiplicity.ONE;
            } else if (multiplicity.equals("R1") || multiplicity.compareToIgnoreCase("R_ONE") == 0) {
                return Multiplicity.R_ONE;
            } else if (multiplicity.equals("0,1") || multiplicity.equals("0..1") || multiplicity.compareToIgnoreCase("ZERO_OR_ONE") == 0) {
                return Multiplicity.ZERO_OR_ONE;
            } else if (multiplicity.equals("R0,1") || multiplicity.equals("R0..1") || multiplicity.compareToIgnoreCase("R_ZERO_OR_ONE") == 0) {
                return Multiplicity.R_ZERO_OR_ONE;
            } else if (multiplicity.compareToIgnoreCase("N") == 0 || multiplicity.compareToIgnoreCase("1..N") == 0 || multiplicity.compareToIgnoreCase("MANY") == 0
                    || multiplicity.compareToIgnoreCase("R1") == 0) {
                // Reached for N, 1..N or MANY in any case, each of which gives MANY.
                return Multiplicity.MANY;
            } else if (multiplicity.compareToIgnoreCase("0,N") == 0 || multiplicity.compareToIgnoreCase("0..N") == 0 || multiplicity.compareToIgnoreCase("ZERO_OR_MANY") == 0
                    || multiplicity.compareToIgnoreCase("R0,1") == 0 || multiplicity.compareToIgnoreCase("R0..1") == 0) {
                // 0,N, 0..N and ZERO_OR_MANY, in any case, give ZERO_OR_MANY.
                return Multiplicity.ZERO_OR_MANY;
            } else {
                // Any other text, including an empty string, throws an Exception with the text
                // quoted.
                throw new Exception("unknown multiplicity \"" + multiplicity + "\"");
            }
        }
    }

    /**
     * A single HashMap holds both directions: String type names map to java.sql.Types codes, and
     * Integer codes map back to their names. The two kinds of key never collide, because a String
     * key never equals an Integer key.
     */
    public static class JDBCTypeConverter extends HashMap implements Converter {
        public JDBCTypeConverter() {
            super(19);
            put("ARRAY", new Integer(Types.ARRAY));
            put("BIGINT", new Integer(Types.BIGINT));
            put("BINARY", new Integer(Types.BINARY));
            put("BIT", new Integer(Types.BIT));
            put("BLOB", new Integer(Types.BLOB));
            put("CHAR", new Integer(Types.CHAR));
            put("CLOB", new Integer(Types.CLOB));
            put("DATE", new Integer(Types.DATE));
            put("DECIMAL", new Integer(Types.DECIMAL));
            put("DISTINCT", new Integer(Types.DISTINCT));
            put("DOUBLE", new Integer(Types.DOUBLE));
            put("FLOAT", new Integer(Types.FLOAT));
            put("INTEGER", new Integer(Types.INTEGER));
            put("JAVA_OBJECT", new Integer(Types.JAVA_OBJECT));
            put("LONGVARBINARY", new Integer(Types.LONGVARBINARY));
            put("LONGVARCHAR", new Integer(Types.LONGVARCHAR));
            put("NULL", new Integer(Types.NULL));
            put("NUMERIC", new Integer(Types.NUMERIC));
            put("OTHER", new Integer(Types.OTHER));
            put("REAL", new Integer(Types.REAL));
            put("REF", new Integer(Types.REF));
            put("SMALLINT", new Integer(Types.SMALLINT));
            put("STRUCT", new Integer(Types.STRUCT));
            put("TIME", new Integer(Types.TIME));
            put("TIMESTAMP", new Integer(Types.TIMESTAMP));
            put("TINYINT", new Integer(Types.TINYINT));
            put("VARBINARY", new Integer(Types.VARBINARY));
            put("VARCHAR", new Integer(Types.VARCHAR));
            // These reverse entries let write turn a stored code back into its name.
            put(new Integer(Types.ARRAY), "ARRAY");
            put(new Integer(Types.BIGINT), "BIGINT");
            put(new Integer(Types.BINARY), "BINARY");
            put(new Integer(Types.BIT), "BIT");
            put(new Integer(Types.BLOB), "BLOB");
            put(new Integer(Types.CHAR), "CHAR");
            put(new Integer(Types.CLOB), "CLOB");
            put(new Integer(Types.DATE), "DATE");
            put(new Integer(Types.DECIMAL), "DECIMAL");
            put(new Integer(Types.DISTINCT), "DISTINCT");
            put(new Integer(Types.DOUBLE), "DOUBLE");
            put(new Integer(Types.FLOAT), "FLOAT");
            put(new Integer(Types.INTEGER), "INTEGER");
            put(new Integer(Types.JAVA_OBJECT), "JAVA_OBJECT");
            put(new Integer(Types.LONGVARBINARY), "LONGVARBINARY");
            put(new Integer(Types.LONGVARCHAR), "LONGVARCHAR");
            put(new Integer(Types.NULL), "NULL");
            put(new Integer(Types.NUMERIC), "NUMERIC");
            put(new Integer(Types.OTHER), "OTHER");
            put(new Integer(Types.REAL), "REAL");
            put(new Integer(Types.REF), "REF");
            put(new Integer(Types.SMALLINT), "SMALLINT");
            put(new Integer(Types.STRUCT), "STRUCT");
            put(new Integer(Types.TIME), "TIME");
            put(new Integer(Types.TIMESTAMP), "TIMESTAMP");
            put(new Integer(Types.TINYINT), "TINYINT");
            put(new Integer(Types.VARBINARY), "VARBINARY");
            put(new Integer(Types.VARCHAR), "VARCHAR"); 
        }

        /**
         * An Integer code is accepted as is. Otherwise the name is trimmed and upper-cased, so "
         * varchar " reads as the Types.VARCHAR code. An unknown name returns null rather than
         * throwing.
         */
        public Object read(Object input) throws Exception {
            if (input instanceof Integer)
                return input;
            String typeName = (String) input;
            typeName = typeName.trim().toUpperCase();
            return (Integer) get(typeName);
        }

        /**
         * Looks up the value as a key, so an Integer code gives its type name. A code that is not
         * in the table gives null.
         */
        public String write(Object value) {
            return (String) get(value);
        }
    }

    /*
     * META MODEL
     */
    public static class Sql extends SimpleNode {
        public String mDatabase;

        public String getDatabase() {
            return mDatabase;
        }
    }

    /**
     * Pool node. It holds connection settings filled from attributes, plus direct links to its
     * tables, import and or-mapping children, which add records as they arrive. TableValidator and
     * ColumnValidator find this node by walking up the tree.
     */
    public static class Pool extends NamedObject {
        public String mUser;
        public String mPassword;

        public String mURL;
        public String mDriver;

        ORMapping mORMapping;
        Tables mTables;
        Import mImport;

        /**
         * super.add runs first, so the child joins the node's children as usual before the typed
         * field points at it. When two children of the same kind arrive, the later one replaces
         * the earlier one in the field.
         */
        public void add(Node child) throws Exception {
            super.add(child);
            if (child instanceof ORMapping)
                mORMapping = (ORMapping) child;
            else if (child instanceof Tables)
                mTables = (Tables) child;
            else if (child instanceof Import)
                mImport = (Import) child;
        }

        public String getUser() {
            return mUser;
        }

        public String getDriver() {
            return mDriver;
        }

        public String getPassword() {
            return mPassword;
        }

        public String getURL() {
            return mURL;
        }

        /**
         * Returns null until an or-mapping child has been added. getTables and getImports behave
         * the same way for their children.
         */
        public ORMapping getORMapping() {
            return mORMapping;
        }

        public Tables getTables() {
            return mTables;
        }

        public Import getImports() {
            return mImport;
        }
    }

    /**
     * Pairs a qualified type name with a mapping name. Both are mandatory in the registration, and
     * the type is checked by TypeValidator.
     */
    public static class MappingHint extends SimpleNode {
        public String mType;
        public String mMapping;

        public String getType() {
            return mType;
        }

        public String getMapping() {
            return mMapping;
        }
    }

    /**
     * Pairs a qualified type name with a JDBC type code. The jdbc attribute is registered with
     * sJDBCTypeConverter, whose read turns VARCHAR into the Types.VARCHAR code.
     */
    public static class JDBCHint extends SimpleNode {
        public String mType;
        public int mJdbc;

        public int getJDBC() {
            return mJdbc;
        }

        public String getType() {
            return mType;
        }
    }

    /**
     * Table node whose name may carry a schema. The qualified name is the key that TableValidator,
     * ColumnValidator and Tables use to identify it.
     */
    public static class TableDescriptor extends SimpleNode {
        private String mName;
        private String mSchema;
        /**
         * Column index keyed by upper-case column name. It stays null until the first getColumns
         * or getColumn call builds it.
         */
        HashMap mColumns = null;

        /**
         * The map is sized to the child count and filled from the ColumnDescriptor children
         * present at that moment. Children of other kinds are skipped.
         */
        void constructColumns() {
            mColumns = new HashMap(getChildren().size());
            for (Iterator iter = getChildren().iterator(); iter.hasNext();) {
                Object o = iter.next();
                if (o instanceof ColumnDescriptor) {
                    mColumns.put(((ColumnDescriptor) o).getName().toUpperCase(), o);
                }
            }
        }

        /**
         * The map is built once, so columns added after the first call do not appear in it.
         */
        public HashMap getColumns() {
            if (mColumns == null)
                constructColumns();
            return mColumns;
        }

        /**
         * Keys are upper-case, so getColumn("ID") finds a column named id, while getColumn("id")
         * returns null.
         */
        public ColumnDescriptor getColumn(String name) {
            return (ColumnDescriptor) getColumns().get(name);
        }

        public TableDescriptor() {
        }

        public TableDescriptor(Node parent, String name) throws Exception {
            super(parent);
            mName = name;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        public void setSchema(String schema) {
            mSchema = schema;
        }

        public String getSchema() {
            return mSchema;
        }

        /**
         * Schema sales with name orders gives sales.orders. With no schema, the bare name orders
         * is returned.
         */
        public String getQualifiedName() {
            if (mSchema != null)
                return mSchema + "." + mName;
            return mName;
        }
    }

    /**
     * Child of a column that records a database name through the db attribute.
     * ColumnDescriptor.add gathers these children into its list.
     */
    public static class DBType extends SimpleNode {
        private String mDatabase;

        public void setDatabase(String database) {
            mDatabase = database;
        }

        public String getDatabase() {
            return mDatabase;
        }
    }

    /**
     * Column node. Its flags start as not primary key, not indexed, not unique and nullable, which
     * matches the defaults registered for its attributes.
     */
    public static class ColumnDescriptor extends SimpleNode implements Cloneable {
        public boolean mPrimaryKey = false;
        public boolean mIndexed = false;
        public boolean mUnique = false;
        public boolean mNull = true;
        private String mName;
        public int mJdbcType;

        private LinkedList mDBTypes;

        public ColumnDescriptor() {
        }
        
        /**
         * Returns a detached copy: clone copies the node, and then the parent link is cleared so
         * the copy belongs to no table. getQualifiedName needs a TableDescriptor parent, so it
         * cannot be used on the copy until the copy gets one.
         */
        public ColumnDescriptor copy() {
            try {
                ColumnDescriptor result = (ColumnDescriptor) clone(); 
                result.mParent = null;
                return result;
            } catch (CloneNotSupportedException e) {
                // ColumnDescriptor implements Cloneable, so this branch is not expected. It
                // reports through Assertion.fail and returns null.
                Assertion.fail("cannot happen");
                return null;
            }
        }

        public ColumnDescriptor(Node parent) throws Exception {
            super(parent);
        }

        /**
         * Returns null until the first DBType child is added.
         */
        public LinkedList getDBTypes() {
            return mDBTypes;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        /**
         * Two columns match only if they match as nodes and their parent tables also match.
         * Same-named columns in different tables therefore differ.
         */
        public boolean sameAs(SimpleNode n2) {
            return super.sameAs(n2) && ((SimpleNode) getParent()).sameAs((SimpleNode) n2.getParent());
        }

        /**
         * Combines the table's qualified name with the column name, for example sales.orders.id.
         * The parent must be a TableDescriptor.
         */
        public String getQualifiedName() {
            return ((TableDescriptor) mParent).getQualifiedName() + "." + mName;
        }

        public void setNull(boolean isNull) {
            mNull = isNull;
        }

        public boolean isNull() {
            return mNull;
        }

        public void setPrimaryKey(boolean primary) {
            mPrimaryKey = primary;
        }

        public void setIndexed(boolean primary) {
            mIndexed = primary;
        }

        public void setUnique(boolean primary) {
            mUnique = primary;
        }

        public boolean isIndexed() {
            return mIndexed;
        }

        public boolean isUnique() {
            return mUnique;
        }

        public boolean isPrimaryKey() {
            return mPrimaryKey;
        }

        public int getJdbcType() {
            return mJdbcType;
        }

        public void setJdbcType(int type) {
            mJdbcType = type;
        }

        /**
         * Every child is added normally. DBType children are also appended, in arrival order, to a
         * list that is created when the first one arrives.
         */
        public void add(Node child) throws Exception {
            super.add(child);
            if (child instanceof DBType) {
                if (mDBTypes == null)
                    mDBTypes = new LinkedList();
                mDBTypes.add(child);
            }
        }
    }

    public static class Persistence extends SimpleNode {
    }

    public static class ORMapping extends SimpleNode {
    }

    /**
     * Mapping entry for one entity-type, named by its qualified class. EntityValidator checks that
     * class against the repository.
     */
    public static class MapClass extends SimpleNode {
        public String mClass;

        public String getName() {
            return mClass;
        }

        public void setClass(String clazz) {
            mClass = clazz;
        }

        public String getClazz() {
            return mClass;
        }
    }

    /**
     * Mapping entry for a type, named by its qualified type name. TypeValidator checks that name.
     */
    public static class MapType extends SimpleNode {
        public String mType;

        public String getName() {
            return mType;
        }

        public String getType() {
            return mType;
        }
    }

    /**
     * Container of table nodes with a lazily built index keyed by upper-cased qualified name.
     */
    public static class Tables extends SimpleNode {
        HashMap mTables = null;

        /**
         * The index is built from the TableDescriptor children present on first use, so tables
         * added later are not indexed.
         */
        void constructTables() {
            mTables = new HashMap(getChildren().size());
            for (Iterator iter = getChildren().iterator(); iter.hasNext();) {
                Object o = iter.next();
                if (o instanceof TableDescriptor) {
                    mTables.put(((TableDescriptor) o).getQualifiedName().toUpperCase(), o);
                }
            }
        }

        /**
         * As with TableDescriptor.getColumn, the key is the upper-case qualified name.
         * getTable("SALES.ORDERS") finds sales.orders.
         */
        public TableDescriptor getTable(String name) {
            if (mTables == null)
                constructTables();
            return (TableDescriptor) mTables.get(name);
        }

        public HashMap getTables() {
            if (mTables == null)
                constructTables();
            return mTables;
        }
    }

    public static class Import extends SimpleNode {
    }

    /**
     * Names an imported package. PackageValidator checks that the package exists in the
     * repository.
     */
    public static class ImportPackage extends SimpleNode {
        public String mPackage;

        public String getName() {
            return mPackage;
        }

        public String getPackage() {
            return mPackage;
        }
    }

    /**
     * Names an imported class. EntityValidator checks it as a qualified entity name.
     */
    public static class ImportClass extends SimpleNode {
        public String mClass;

        public String getName() {
            return mClass;
        }

        public String getClazz() {
            return mClass;
        }
    }

    /**
     * Base of the type mappings. It holds the table that stores an entity-type's rows and an
     * optional tid value, and TableValidator checks the table attribute.
     */
    public static class TypeMapping extends Mapping {
        private String mTable;
        private Object mTID;

        public TypeMapping() {
        }

        public TypeMapping(Node parent) throws Exception {
            super(parent);
        }

        public void setTable(String table) {
            mTable = table;
        }

        public String getTable() {
            return mTable;
        }

        /**
         * Both overloads store into the same Object field, so getTid returns whatever was set
         * last, whether a String or another object.
         */
        public void setTid(String cid) {
            mTID = cid;
        }

        public void setTid(Object cid) {
            mTID = cid;
        }

        public Object getTid() {
            return mTID;
        }
    }

    /**
     * Mapping for a base entity-type. tid-column is a table.column reference that ColumnValidator
     * checks, and it is kept in mCIDColumn.
     */
    public static class BaseTypeMapping extends TypeMapping {
        String mCIDColumn;

        public BaseTypeMapping() {
        }

        public BaseTypeMapping(Node parent) throws Exception {
            super(parent);
        }

        public void setTidColumn(String column) {
            mCIDColumn = column;
        }

        public String getTidColumn() {
            return mCIDColumn;
        }
    }

    /**
     * Mapping for a subtype whose table is linked to a parent table. parent-table is checked by
     * TableValidator.
     */
    public static class SubTypeMapping extends TypeMapping {
        private String mParentTable;

        public SubTypeMapping() {
        }

        public SubTypeMapping(Node parent) throws Exception {
            super(parent);
        }

        public void setParentTable(String table) {
            mParentTable = table;
        }

        public String getParentTable() {
            return mParentTable;
        }
    }

    /**
     * Named argument of a mapping. The name attribute is mandatory in the registration.
     */
    public static class Argument extends SimpleNode {
        public String mName;

        public Argument() {
        }

        public Argument(Node parent) throws Exception {
            super(parent);
        }

        public void setName(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * Base of all mappings. It holds an optional mapping class plus the Argument children,
     * collected in the order they arrive.
     */
    public static class Mapping extends SimpleNode {
        public String mMappingClass;
        LinkedList mArguments;

        public Mapping() {
        }

        public Mapping(Node parent) throws Exception {
            super(parent);
        }

        public void setMappingClass(String aClass) {
            mMappingClass = aClass;
        }

        public String getMappingClass() {
            return mMappingClass;
        }

        /**
         * Argument children stay among the node's children and are also listed in mArguments.
         */
        public void add(Node child) throws Exception {
            super.add(child);
            if (child instanceof Argument)
                addArgument((Argument) child);
        }

        /**
         * The list is created for the first argument, so getArguments returns null for a mapping
         * with no arguments.
         */
        void addArgument(Argument arg) {
            if (mArguments == null)
                mArguments = new LinkedList();
            mArguments.add(arg);
        }

        public LinkedList getArguments() {
            return mArguments;
        }

        /**
         * As with columns, two mappings match only if their parents also match.
         */
        public boolean sameAs(SimpleNode n2) {
            return super.sameAs(n2) && ((SimpleNode) getParent()).sameAs(((SimpleNode) n2.getParent()));
        }
    }

    public static class PropertyMapping extends Mapping {
        public PropertyMapping() {
        }

        public PropertyMapping(Node parent) throws Exception {
            super(parent);
        }

        /**
         * Returns the name of the mapped property; the subclasses know it.
         */
        public String getName() {
            return null;
        }
    }

    /**
     * Maps an entity attribute to a column. The column is a table.column reference such as
     * sales.orders.total, checked by ColumnValidator.
     */
    public static class AttributeMapping extends PropertyMapping {
        public String mAttribute;
        public String mColumn;

        public AttributeMapping() {
        }

        public AttributeMapping(Node parent) throws Exception {
            super(parent);
        }

        public String getName() {
            return mAttribute;
        }

        public void setAttribute(String attribute) {
            mAttribute = attribute;
        }

        public String getAttribute() {
            return mAttribute;
        }

        public void setColumn(String column) {
            mColumn = column;
        }

        public String getColumn() {
            return mColumn;
        }
    }

    /**
     * The relationship attribute names the mapped relationship. setName, getName and getRelation
     * all share the one field.
     */
    public static class RelationMapping extends PropertyMapping {
        public String mRelation;

        public RelationMapping(Node parent) throws Exception {
            super(parent);
        }

        public RelationMapping() throws Exception {
        }

        public void setName(String name) {
            mRelation = name;
        }

        public String getName() {
            return mRelation;
        }

        public String getRelation() {
            return mRelation;
        }
    }

    /**
     * Relation stored as a from/to column pair. Each column is a table.column reference that
     * ColumnValidator checks.
     */
    public static class SimpleRelationMapping extends RelationMapping {
        public String mFromColumn;
        public String mToColumn;

        public SimpleRelationMapping(Node parent) throws Exception {
            super(parent);
        }

        public SimpleRelationMapping() throws Exception {
        }

        public void setFromColumn(String column) {
            mFromColumn = column;
        }

        public String getFromColumn() {
            return mFromColumn;
        }

        public void setToColumn(String column) {
            mToColumn = column;
        }

        public String getToColumn() {
            return mToColumn;
        }
    }

    /**
     * Adds the two columns of a bridge table to the from and to columns inherited from
     * SimpleRelationMapping. All four are mandatory in the registration.
     */
    public static class BridgeRelationMapping extends SimpleRelationMapping {
        private String mBridgeFromColumn;
        private String mBridgeToColumn;

        public BridgeRelationMapping(Node parent) throws Exception {
            super(parent);
        }

        public BridgeRelationMapping() throws Exception {
        }

        public void setBridgeFromColumn(String column) {
            mBridgeFromColumn = column;
        }

        public String getBridgeFromColumn() {
            return mBridgeFromColumn;
        }

        public void setBridgeToColumn(String column) {
            mBridgeToColumn = column;
        }

        public String getBridgeToColumn() {
            return mBridgeToColumn;
        }
    }

    /**
     * Has no column fields of its own. Its column pairs arrive as column-mapping children, which
     * sValidChildren allows under nmap-relationship.
     */
    public static class NRelationMapping extends RelationMapping {
        public NRelationMapping() throws Exception {
        }

        public NRelationMapping(Node parent) throws Exception {
            super(parent);
        }
    }

    /**
     * Likewise carries its columns as children: bridge-from-column-mapping and
     * bridge-to-column-mapping nodes.
     */
    public static class NBridgeRelationMapping extends RelationMapping {
        public NBridgeRelationMapping() throws Exception {
        }

        public NBridgeRelationMapping(Node parent) throws Exception {
            super(parent);
        }
    }

    /**
     * One from/to column pair under an nmap-relationship. Both columns are mandatory table.column
     * references.
     */
    public static class ColumnMapping extends SimpleNode {
        public String mFromColumn;
        public String mToColumn;

        public ColumnMapping() throws Exception {
        }

        public ColumnMapping(Node parent) throws Exception {
            super(parent);
        }

        public void setFromColumn(String column) {
            mFromColumn = column;
        }

        public String getFromColumn() {
            return mFromColumn;
        }

        public void setToColumn(String column) {
            mToColumn = column;
        }

        public String getToColumn() {
            return mToColumn;
        }
    }

    /**
     * Pairs an entity column with a bridge-table column on the from side of a bridge relationship.
     */
    public static class BridgeFromColumnMapping extends SimpleNode {
        public String mFromColumn;
        public String mBridgeFromColumn;

        public BridgeFromColumnMapping() throws Exception {
        }

        public BridgeFromColumnMapping(Node parent) throws Exception {
            super(parent);
        }

        public void setBridgeFromColumn(String column) {
            mBridgeFromColumn = column;
        }

        public String getBridgeFromColumn() {
            return mBridgeFromColumn;
        }

        public void setFromColumn(String column) {
            mFromColumn = column;
        }

        public String getFromColumn() {
            return mFromColumn;
        }
    }

    /**
     * To-side counterpart of BridgeFromColumnMapping, pairing the target column with its
     * bridge-table column.
     */
    public static class BridgeToColumnMapping extends SimpleNode {
        public String mToColumn;
        public String mBridgeToColumn;

        public BridgeToColumnMapping() throws Exception {
        }

        public BridgeToColumnMapping(Node parent) throws Exception {
            super(parent);
        }

        public void setBridgeToColumn(String column) {
            mBridgeToColumn = column;
        }

        public String getBridgeToColumn() {
            return mBridgeToColumn;
        }

        public void setToColumn(String column) {
            mToColumn = column;
        }

        public String getToColumn() {
            return mToColumn;
        }
    }

    /**
     * One language's text inside a LocalizedString. The language attribute holds the code that
     * getValue compares against.
     */
    public static class Translation extends SimpleNode {
        public String mLanguage;

        public void setLanguage(String value) {
            mLanguage = value;
        }

        public String getLanguage() {
            return mLanguage;
        }
    }

    /**
     * Set of translations looked up by language code. Every child is expected to be a Translation.
     */
    public static class LocalizedString extends SimpleNode {
        /**
         * Uses the default Locale at call time, so the same node can answer differently after the
         * default changes.
         */
        public String getValue() {
            return getValue(Locale.getDefault());
        }

        public String getValue(Locale locale) {
            return getValue(locale.getLanguage());
        }

        /**
         * Children are cast to Translation and scanned in order. The first whose language matches,
         * ignoring case, wins, so de and DE both match; no match gives null.
         */
        public String getValue(String language) {
            for (Iterator iter = getChildren().iterator(); iter.hasNext();) {
                Translation translation = (Translation) iter.next();
                if (translation.getLanguage().equalsIgnoreCase(language))
                    return translation.getNodeValue();
            }
            return null;
        }
    }

    /**
     * Base for named model elements. It holds a technical name, a localized label and localized
     * documentation, all three registered against this class in the constructor.
     */
    public abstract static class NamedObject extends SimpleNode {
        public String mName;
        public LocalizedString mLabel;
        public LocalizedString mDocumentation;

        /**
         * Never returns null: an unset name reads as an empty string.
         */
        public String getName() {
            return (mName != null) ? mName : "";
        }

        public Object getLabel() {
            return mLabel;
        }

        public LocalizedString getDocumentation() {
            return mDocumentation;
        }

        public void setName(String value) {
            mName = value;
        }
    }

    /**
     * The two Vectors are created empty with the package. The getters return the live Vectors, so
     * a caller that changes them changes the package's own lists.
     */
    public static class Package extends NamedObject {
        Vector mTypes = new Vector();
        Vector mClasses = new Vector();

        public Vector getTypes() {
            return mTypes;
        }

        public Vector getClasses() {
            return mClasses;
        }
    }

    /**
     * Common base for the constraint nodes nested under and, or and not.
     */
    public static class Restriction extends SimpleNode {
    }

    public static class Validation extends Restriction {
        public String mClass;
    }

    public static class And extends Restriction {
    }

    public static class Or extends Restriction {
    }

    public static class Not extends Restriction {
    }

    public static class RegExp extends Restriction {
    }

    /**
     * Comparison restriction: an operator read through OperatorConverter and a mandatory value
     * kept as a string.
     */
    public static class Expression extends Restriction {
        public Operator mOp;
        String mValue;

        public Operator getOp() {
            return mOp;
        }

        public void setValue(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Interval restriction. Both ends are kept as strings and count as inclusive unless
     * includes-from or includes-to is set to false.
     */
    public static class Range extends Restriction {
        public String mFrom;
        public String mTo;
        public boolean mIncludesFrom = true;
        public boolean mIncludesTo = true;

        public String getTo() {
            return mTo;
        }

        public String getFrom() {
            return mFrom;
        }
    }

    public static class Value extends SimpleNode {
    }

    /**
     * Lists the allowed values by collecting the node value of each Value child.
     */
    public static class Enumerator extends Restriction {
        Vector mValues = new Vector();

        /**
         * Order and duplicates are kept, so the Vector mirrors the Value children one for one.
         * Other children are added without being collected.
         */
        public void add(Node child) throws Exception {
            super.add(child);
            if (child instanceof Value)
                mValues.add(child.getNodeValue());
        }

        public Vector getValues() {
            return mValues;
        }
    }

    /**
     * getEntity expects the property to sit under a properties node that is itself a child of an
     * entity-type, and it returns that grandparent.
     */
    public static class Property extends NamedObject {
        public ClassDescriptor getEntity() {
            return (ClassDescriptor) getParent().getParent();
        }
    }

    /**
     * Type definition. Its package and name form the qualified name, class names the Java class,
     * and the specializer is its text, number, binary or composite child.
     */
    public static class AttributeType extends NamedObject {
        public String mPackage;
        public String mClass;
        public Node mSpecializer;
        public Node mConstraint;

        /**
         * Package com.acme with name Money gives com.acme.Money, the form that TypeValidator
         * splits again at the last dot.
         */
        public String getQualifiedName() {
            return mPackage + "." + mName;
        }

        public void setJavaClass(String value) {
            mClass = value;
        }

        public String getJavaClass() {
            return mClass;
        }

        public void setPackage(String aPackage) {
            mPackage = aPackage;
        }

        public String getPackage() {
            return mPackage;
        }

        public Node getSpecializer() {
            return mSpecializer;
        }

        public Node getConstraint() {
            return mConstraint;
        }

        public void add(Node child) throws Exception {
            super.add(child);
            // Number here is the nested Model.Number, not java.lang.Number. When several such
            // children are added, the last one becomes the specializer.
            if (child instanceof Text || child instanceof Binary || child instanceof Number || child instanceof Composite) {
                mSpecializer = child;
            }
        }
    }

    public static class Number extends SimpleNode {
        public Integer mPrecision;
        public Integer mScale;

        /**
         * An unset precision or scale reads as 0.
         */
        public int getPrecision() {
            return (mPrecision != null) ? mPrecision.intValue() : 0;
        }

        public int getScale() {
            return (mScale != null) ? mScale.intValue() : 0;
        }
    }

    public static class Text extends SimpleNode {
        public Integer mLength;

        /**
         * An unset length reads as 0. Binary.getLength behaves the same way.
         */
        public int getLength() {
            return (mLength != null) ? mLength.intValue() : 0;
        }
    }

    public static class Binary extends SimpleNode {
        public Integer mLength;

        public int getLength() {
            return (mLength != null) ? mLength.intValue() : 0;
        }
    }

    /**
     * Free-text author and history, both defaulting to empty strings rather than null.
     */
    public static class General extends SimpleNode {
        String mAuthor = "";
        String mHistory = "";

        public void setAuthor(String anAuthor) {
            mAuthor = anAuthor;
        }

        public void setHistory(String anAuthor) {
            mHistory = anAuthor;
        }

        public String getAuthor() {
            return mAuthor;
        }

        public String getHistory() {
            return mHistory;
        }
    }

    /**
     * Holds an entity-type's attributes, through Composite, plus its relationships and methods.
     * All three lists are created on first access.
     */
    public static class Properties extends Composite {
        ArrayList mRelations; // set of Relationship
        ArrayList mMethods; // set of Method

        public Property getProperty(String name) {
            return (Property) getProperties().get(name);
        }

        /**
         * Overrides Composite's index so that it includes relationships. It is built once from the
         * current lists, attributes first, so a relationship named like an attribute replaces that
         * attribute in the map. Properties added after the first call are missing from the map.
         */
        public HashMap getProperties() {
            if (mProperties == null) {
                mProperties = new HashMap();
                for (int i = 0; i < getAttributes().size(); i++) {
                    Attribute attribute = (Attribute) getAttributes().get(i);
                    mProperties.put(attribute.getName(), attribute);
                }
                for (int i = 0; i < getRelations().size(); i++) {
                    Relationship relationship = (Relationship) getRelations().get(i);
                    mProperties.put(relationship.getName(), relationship);
                }
            }
            return mProperties;
        }

        public ArrayList getRelations() {
            if (mRelations == null)
                mRelations = new ArrayList();
            return mRelations;
        }

        public ArrayList getMethods() {
            if (mMethods == null)
                mMethods = new ArrayList();
            return mMethods;
        }

        /**
         * Composite.add runs first and files Attribute children. This method then files
         * Relationship and Method children into their own lists.
         */
        public void add(Node child) throws Exception {
            super.add(child);
            if (child instanceof Relationship)
                getRelations().add(child);
            else if (child instanceof Method)
                getMethods().add(child);
        }
    }

    /**
     * Method parameter whose name and type are strings, both empty by default.
     */
    public static class Parameter extends SimpleNode {
        String mName = "";
        String mType = "";

        public void setName(String aName) {
            mName = aName;
        }

        public String getName() {
            return mName;
        }

        public void setType(String aType) {
            mType = aType;
        }

        public String getType() {
            return mType;
        }
    }

    /**
     * Method declaration. The result defaults to void, and parameters come from Parameter
     * children, while modifiers and exceptions are appended one per setter call.
     */
    public static class Method extends NamedObject {
        String mResult = "void";
        Vector mParameters = new Vector();
        Vector mModifiers = new Vector();
        Vector mExceptions = new Vector();

        public void setResult(String aResult) {
            mResult = aResult;
        }

        public String getResult() {
            return mResult;
        }

        /**
         * Appends rather than replaces, so calling it twice leaves two modifiers. setException
         * behaves the same way.
         */
        public void setModifier(String aModifier) {
            mModifiers.add(aModifier);
        }

        public void setException(String anException) {
            mExceptions.add(anException);
        }

        public void add(Node child) throws Exception {
            super.add(child);
            if (child instanceof Parameter)
                mParameters.add(child);
        }

        public Vector getException() {
            return mExceptions;
        }

        public Vector getParameter() {
            return mParameters;
        }

        public Vector getModifier() {
            return mModifiers;
        }
    }

    /**
     * Entity attribute. Its type is a qualified type name checked by TypeValidator, and all its
     * boolean flags default to false.
     */
    public static class Attribute extends Property {
        public boolean mModificationState = false;
        public boolean mPrimaryKey = false;
        private Object mInitValue = null;
        private String mInitCode = null;
        public boolean mRequired = false;
        public boolean mUnique = false;
        public String mType;

        public void setType(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }

        public boolean isPrimaryKey() {
            return mPrimaryKey;
        }

        public boolean isRequired() {
            return mRequired;
        }

        public Object getInitValue() {
            return mInitValue;
        }

        public String getInitCode() {
            return mInitCode;
        }

        public boolean isUnique() {
            return mUnique;
        }

        public boolean isModificationState() {
            return mModificationState;
        }

        public void setPrimaryKey(boolean value) {
            mPrimaryKey = value;
        }

        public void setUnique(boolean value) {
            mUnique = value;
        }

        /**
         * The String setter fills the Object field, so getInitValue returns the text exactly as
         * given.
         */
        public void setInitValue(String value) {
            mInitValue = value;
        }

        public void setInitCode(String value) {
            mInitCode = value;
        }

        public void setRequired(boolean value) {
            mRequired = value;
        }
    }

    /**
     * Groups attributes. The attribute list is created on demand, and the name index is created on
     * the first getProperties call.
     */
    public static class Composite extends SimpleNode {
        ArrayList mAttributes; // set of Attribute
        HashMap mProperties;

        /**
         * Built once from the attributes present on the first call and keyed by attribute name. A
         * later attribute with the same name replaces an earlier one.
         */
        public HashMap getProperties() {
            if (mProperties == null) {
                mProperties = new HashMap();
                for (int i = 0; i < getAttributes().size(); i++) {
                    Attribute attribute = (Attribute) getAttributes().get(i);
                    mProperties.put(attribute.getName(), attribute);
                }
            }
            return mProperties;
        }

        public ArrayList getAttributes() {
            if (mAttributes == null)
                mAttributes = new ArrayList();
            return mAttributes;
        }

        /**
         * The child is added normally and, if it is an Attribute, also appended to the attribute
         * list in arrival order.
         */
        public void add(Node child) throws Exception {
            super.add(child);
            if (child instanceof Attribute)
                getAttributes().add(child);
        }
    }

    /**
     * Entity-type node. It holds a package, an optional superclass name, an abstract flag and
     * handler class names, plus its properties child. The subclass lists are filled only through
     * addDirectSubclass and addSubclass and stay null until then.
     */
    public static class ClassDescriptor extends NamedObject {
        /**
         * Shared empty list returned when the entity has no properties child, so callers get an
         * empty list instead of null.
         */
        static ArrayList sEmptyArrayList = new ArrayList();
        String mPackage;
        String mSuper = null;
        Properties mProperties;
        Node mGeneral;
        public boolean mAbstract = false;
        public String mModificationStateHandler = null;
        public String mPrimaryKeyGenerator = null;
        LinkedList mDirectSubclasses;
        LinkedList mAllSubclasses;

        public String getModificationStateHandler() {
            return mModificationStateHandler;
        }

        public String getPrimaryKeyGenerator() {
            return mPrimaryKeyGenerator;
        }

        public void addDirectSubclass(ClassDescriptor aClass) {
            if (mDirectSubclasses == null)
                mDirectSubclasses = new LinkedList();
            mDirectSubclasses.add(aClass);
        }

        public LinkedList getDirectSubclasses() {
            return mDirectSubclasses;
        }

        public void addSubclass(ClassDescriptor aClass) {
            if (mAllSubclasses == null)
                mAllSubclasses = new LinkedList();
            mAllSubclasses.add(aClass);
        }

        public LinkedList getSubclasses() {
            return mAllSubclasses;
        }

        /**
         * Package com.acme with name Customer gives com.acme.Customer, the format that
         * EntityValidator accepts.
         */
        public String getQualifiedName() {
            return mPackage + "." + mName;
        }

        public boolean isAbstract() {
            return mAbstract;
        }

        public void setSuper(String aClass) {
            mSuper = aClass;
        }

        public String getSuper() {
            return mSuper;
        }

        public void setPackage(String aPackage) {
            mPackage = aPackage;
        }

        public String getPackage() {
            return mPackage;
        }

        public Properties getProperties() {
            return mProperties;
        }

        /**
         * Returns null when there is no properties child. Otherwise it looks the name up in the
         * index built by Properties.getProperties.
         */
        public Property getProperty(String name) {
            return (mProperties != null) ? mProperties.getProperty(name) : null;
        }

        /**
         * getRelationship and getAttribute filter the same lookup by kind, so asking for an
         * attribute by a relationship's name gives null.
         */
        public Relationship getRelationship(String name) {
            Property property = getProperty(name);
            if (property != null && (property instanceof Relationship))
                return (Relationship) property;
            return null;
        }

        public Attribute getAttribute(String name) {
            Property property = getProperty(name);
            if (property != null && (property instanceof Attribute))
                return (Attribute) property;
            return null;
        }

        public ArrayList getAttributes() {
            return (mProperties != null) ? mProperties.getAttributes() : sEmptyArrayList;
        }

        public ArrayList getRelations() {
            return (mProperties != null) ? mProperties.getRelations() : sEmptyArrayList;
        }

        public ArrayList getMethods() {
            return (mProperties != null) ? mProperties.getMethods() : sEmptyArrayList;
        }

        /**
         * When more than one properties or general child is added, the last one wins.
         */
        public void add(Node child) throws Exception {
            super.add(child);
            if (child instanceof Properties)
                mProperties = (Properties) child;
            else if (child instanceof General)
                mGeneral = child;
        }
    }

    /**
     * Relationship from the owning entity to the target named by to. Cascading delete defaults to
     * NEVER and navigatable to true.
     */
    public static class Relationship extends Property {
        public CascadingDeletionMode mCascadingDelete = CascadingDeletionMode.NEVER;
        public boolean mNavigatable = true;
        /**
         * Filled through MultiplicityConverter, so both short forms such as 0..1 and enum names
         * end up as a Multiplicity value.
         */
        public Multiplicity mMultiplicity;
        private Object mInverse;
        // the role name of the inverse relationship (if any)
        private String mTarget; // class, which is the target of this
        // relationship

        public LocalizedString mPathName;

        public Multiplicity getMultiplicity() {
            return mMultiplicity;
        }

        public Object getInverse() {
            return mInverse;
        }

        public LocalizedString getPathName() {
            return mPathName;
        }

        public String getTo() {
            return mTarget;
        }

        public void setMultiplicity(Multiplicity value) {
            mMultiplicity = value;
        }

        /**
         * Both setters store into one Object field, so getInverse returns either a name string or
         * whatever object was set last.
         */
        public void setInverse(String value) {
            mInverse = value;
        }

        public void setInverse(Object value) {
            mInverse = value;
        }

        public void setTo(String value) {
            mTarget = value;
        }

        public boolean isNavigatable() {
            return mNavigatable;
        }

        public CascadingDeletionMode getCascadingDelete() {
            return mCascadingDelete;
        }
    }

    /**
     * Each row lists a parent tag followed by the child tags allowed under it, and the text after
     * the comma is a count marker, 1 or N. HierarchyChecker keeps only the tag before the last
     * comma, so the counts are not checked there.
     */
    static String[][] sValidChildren = {
        { "pool", "tables,1", "import,1", "or-mapping,1", "jdbc-hint,N", "mapping-hint,N" }, { "tables", "table,N", "sql,N" },
        { "import", "import-package,N", "import-class,N" }, { "or-mapping", "map-class,N" },
        { "map-class", "map-base-type,1", "map-sub-type,1", "map-relationship,N", "map-bridge-relationship,N", "nmap-relationship,N", "nmap-bridge-relationship,N",
            "map-attribute,N" }, { "nmap-relationship", "column-mapping,N" },
        { "nmap-bridge-relationship", "bridge-from-column-mapping,N", "bridge-to-column-mapping,N" },
        { "entity-type", "properties,1" }, { "properties", "attribute,N", "relationship,N" },
        { "localized-string", "translation,N" }, { "type", "text,1", "number,1", "binary,1", "composite,1" },
        { "constraint", "and,1", "or,1", "not,1", "range,1", "regexp,1", "enumeration,1", "validation,1", "expression,1" },
        { "enumeration", "value,N" },
        { "and", "and,N", "or,N", "not,N", "range,N", "regexp,N", "enumeration,N", "validation,1", "expression,N" },
        { "or", "and,N", "or,N", "not,N", "range,N", "regexp,N", "enumeration,N", "validation,1", "expression,N" },
        { "not", "and,N", "or,N", "not,N", "range,N", "regexp,N", "enumeration,N", "validation,1", "expression,N" },
        { "composite", "attribute,N" }, { "table", "column,N" }, { "map-attribute", "argument,N" } };

    /**
     * Built on the first checkHierarchy call and reused for later calls on this Model.
     */
    private HierarchyChecker mHierarchyChecker;

    /**
     * Throws ModelException for the first node found under a parent that does not allow its class.
     * The root itself is not checked, only its descendants.
     */
    public void checkHierarchy(Node root) throws ModelException {
        if (mHierarchyChecker == null)
            mHierarchyChecker = new HierarchyChecker();
        mHierarchyChecker.check(root);
    }

    /**
     * Turns sValidChildren into a map from parent node class to the set of allowed child classes,
     * then checks a tree by depth-first recursion.
     */
    class HierarchyChecker {
        HashMap mValidChildren = new HashMap();

        HierarchyChecker() {
            setup();
        }

        void setup() {
            for (int i = 0; i < sValidChildren.length; i++) {
                String parentName = sValidChildren[i][0];
                for (int j = 1; j < sValidChildren[i].length; j++) {
                    String childName = sValidChildren[i][j];
                    // Strips the count suffix. For map-attribute,N the index is that of the comma,
                    // and childName becomes map-attribute.
                    int index = childName.lastIndexOf(',');
                    childName = childName.substring(0, index);

                    // Tag names are resolved through findClass, which is given the same names the
                    // constructor passes to registerClass. Several rows can name the same parent,
                    // so that parent's set is created once and reused.
                    Class parentClass = findClass(parentName);
                    HashSet children = (HashSet) mValidChildren.get(parentClass);
                    if (children == null)
                        mValidChildren.put(parentClass, (children = new HashSet()));

                    children.add(findClass(childName));
                }
            }
        }

        public void check(Node root) throws ModelException {
            for (Iterator iter = root.getChildren().iterator(); iter.hasNext();) {
                check(root, (Node) iter.next());
            }
        }

        /**
         * Depth-first: a child is validated before its own children, so the reported node is the
         * highest invalid one along its path.
         */
        void check(Node parent, Node child) throws ModelException {
            if (!validChild(parent, child))
                throw new ModelException("invalid child", child);
            for (Iterator iter = child.getChildren().iterator(); iter.hasNext();) {
                check(child, (Node) iter.next());
            }
        }

        /**
         * Compares the exact runtime class, so a subclass is allowed only if it is listed itself.
         * A parent class absent from the map allows no children at all, so any node that has
         * children must appear as a parent in sValidChildren.
         */
        boolean validChild(Node parent, Node child) {
            HashSet children = (HashSet) mValidChildren.get(parent.getClass());
            if (children != null) {
                return children.contains(child.getClass());
            }
            return false;
        }
    }

    /**
     * Registers every tag, attribute and validator each time a Model is created. The package,
     * entity and type validators read the repository from args, while TableValidator and
     * ColumnValidator read the node tree.
     */
    public Model() throws Exception {
        super(false);
        // Each tag name is passed with its node class. HierarchyChecker later looks up these same
        // names through findClass.
        registerClass("db-type", DBType.class);
        registerClass("general", General.class);
        registerClass("parameter", Parameter.class);
        registerClass("properties", Properties.class);
        registerClass("translation", Translation.class);
        registerClass("localized-string", LocalizedString.class);
        registerClass("method", Method.class);
        registerClass("package", Package.class);
        registerClass("not", Not.class);
        registerClass("and", And.class);
        registerClass("validation", Validation.class);
        registerClass("or", Or.class);
        registerClass("enumeration", Enumerator.class);
        registerClass("value", Value.class);
        registerClass("range", Range.class);
        registerClass("expression", Expression.class);
        registerClass("regexp", RegExp.class);
        registerClass("type", AttributeType.class);
        registerClass("number", Number.class);
        registerClass("text", Text.class);
        registerClass("binary", Binary.class);
        registerClass("composite", Composite.class);
        registerClass("attribute", Attribute.class);
        registerClass("entity-type", ClassDescriptor.class);
        registerClass("relationship", Relationship.class);
        registerClass("table", TableDescriptor.class);
        registerClass("column", ColumnDescriptor.class);
        registerClass("argument", Argument.class);
        registerClass("map-base-type", BaseTypeMapping.class);
        registerClass("map-sub-type", SubTypeMapping.class);
        registerClass("map-attribute", AttributeMapping.class);
        registerClass("map-relationship", SimpleRelationMapping.class);
        registerClass("map-bridge-relationship", BridgeRelationMapping.class);
        registerClass("nmap-relationship", NRelationMapping.class);
        registerClass("nmap-bridge-relationship", NBridgeRelationMapping.class);
        registerClass("column-mapping", ColumnMapping.class);
        registerClass("bridge-from-column-mapping", BridgeFromColumnMapping.class);
        registerClass("bridge-to-column-mapping", BridgeToColumnMapping.class);
        registerClass("or-mapping", ORMapping.class);
        registerClass("map-class", MapClass.class);
        registerClass("map-type", MapType.class);
        registerClass("tables", Tables.class);
        registerClass("jdbc-hint", JDBCHint.class);
        registerClass("mapping-hint", MappingHint.class);
        registerClass("import", Import.class);
        registerClass("import-class", ImportClass.class);
        registerClass("import-package", ImportPackage.class);
        registerClass("pool", Pool.class);
        registerClass("sql", Sql.class);

        // db is bound through the setDatabase setter rather than a field name.
        registerAttribute(DBType.class, "db", "setDatabase");

        registerSimpleAttribute(General.class, "author");
        registerSimpleAttribute(General.class, "history");

        registerField(Argument.class, "name", "mName", null, "", true).setMandatory(true);

        // Registered against NamedObject, whose mName, mLabel and mDocumentation fields every
        // named element such as Pool, Method or ClassDescriptor inherits.
        registerField(NamedObject.class, "name", "mName", null, "", true).setToolTipText("technical name").setMandatory(true);
        // label and documentation are given sLocalizedStringConverter, whose read wraps plain text
        // in a one-translation LocalizedString in the default language.
        registerField(NamedObject.class, "label", "mLabel", sLocalizedStringConverter, "", false).setToolTipText("localized name");
        registerField(NamedObject.class, "documentation", "mDocumentation", sLocalizedStringConverter, "", false).setToolTipText("localized documentation");

        // Range
        registerField(Range.class, "from", "mFrom", null, null, true).setToolTipText("left interval").setMandatory(true);
        registerField(Range.class, "to", "mTo", null, null, true).setToolTipText("right interval").setMandatory(true);
        // Range ends default to Boolean.TRUE. sBooleanConverter rejects anything other than true
        // or false in any case.
        registerField(Range.class, "includes-from", "mIncludesFrom", sBooleanConverter, Boolean.TRUE, true).setToolTipText("open or closed interval");
        registerField(Range.class, "includes-to", "mIncludesTo", sBooleanConverter, Boolean.TRUE, true).setToolTipText("open or closed interval");

        // Expression
        registerField(Expression.class, "op", "mOp", sOperatorConverter, null, true).setToolTipText("operator");
        // op is given OperatorConverter, so ge in the XML becomes the GE constant. value is
        // mandatory.
        registerSimpleAttribute(Expression.class, "value", null, true).setToolTipText("the value of the expression").setMandatory(true);

        // Methods
        registerSimpleAttribute(Method.class, "modifier");
        registerSimpleAttribute(Method.class, "result");
        registerSimpleAttribute(Method.class, "exception");

        // Parameters
        registerSimpleAttribute(Parameter.class, "name", "", true);
        registerSimpleAttribute(Parameter.class, "type");

        // AttributeTypes
        registerField(AttributeType.class, "class", "mClass", null, null, true).setToolTipText("Java class").setMandatory(true);
        // The constraint field holds a node rather than converted text and has no converter.
        registerField(AttributeType.class, "constraint", "mConstraint", null, null, false).setToolTipText("constraint tree");

        // Text/Binary
        registerField(Text.class, "length", "mLength", sIntegerConverter, null, false).setToolTipText("length constraint").setMandatory(true);
        // Text and Binary lengths use sIntegerConverter, so an empty length text reads as 0.
        registerField(Binary.class, "length", "mLength", sIntegerConverter, null, false).setToolTipText("length constraint").setMandatory(true);

        // Translation
        registerSimpleAttribute(Translation.class, "language", null, true).setToolTipText("language specifier");

        // number
        registerField(Number.class, "precision", "mPrecision", sIntegerConverter, null, false).setMandatory(true);
        // Unlike precision, scale is not marked mandatory.
        registerField(Number.class, "scale", "mScale", sIntegerConverter, null, false);

        // Relationship
        registerSimpleAttribute(Relationship.class, "to").setToolTipText("target entity").setMandatory(true).setValidator(new EntityValidator());
        // navigatable defaults to Boolean.TRUE, matching the initial value of mNavigatable.
        registerField(Relationship.class, "navigatable", "mNavigatable", sBooleanConverter, Boolean.TRUE, false).setToolTipText("visibility flag for Java-code");
        // cascading-delete is given sCascadingDeleteConverter, so true, false and the mode names
        // are all accepted.
        registerField(Relationship.class, "cascading-delete", "mCascadingDelete", sCascadingDeleteConverter, null, false).setToolTipText("cascading delete mode");
        registerSimpleAttribute(Relationship.class, "inverse", "", false).setToolTipText("name of the complementary relationship on the target side").setMandatory(
            true);
        // A new MultiplicityConverter is created here because, as an inner class, it must be tied
        // to this Model instance.
        registerField(Relationship.class, "multiplicity", "mMultiplicity", new MultiplicityConverter(), null, false).setToolTipText("multiplicity at the target entity");
        registerField(Relationship.class, "path-name", "mPathName", sLocalizedStringConverter, "", false);

        // entity-type
        registerAttribute(ClassDescriptor.class, "extends", "setSuper", "", false).setToolTipText("possible superclass").setValidator(new EntityValidator());
        registerField(ClassDescriptor.class, "abstract", "mAbstract", sBooleanConverter, Boolean.FALSE, false).setToolTipText("abstract flag");
        registerField(ClassDescriptor.class, "modification-state-handler", "mModificationStateHandler", null, null, false).setToolTipText(
            "handler class for optimistic locking");
        registerField(ClassDescriptor.class, "primary-key-generator", "mPrimaryKeyGenerator", null, null, false).setToolTipText("optional generator class for primary keys");
        // The package attribute on entity-types and types is checked by PackageValidator, which
        // needs the repository under the repository key of args.
        registerSimpleAttribute(ClassDescriptor.class, "package").setToolTipText("package name").setMandatory(true).setValidator(new PackageValidator());
        registerSimpleAttribute(AttributeType.class, "package").setToolTipText("package name").setMandatory(true).setValidator(new PackageValidator());

        // validation
        registerField(Validation.class, "class", "mClass", null, null, false).setToolTipText("Java class").setMandatory(true);

        // Attribute
        registerField(Attribute.class, "required", "mRequired", sBooleanConverter, Boolean.FALSE, false).setToolTipText("required attribute");
        registerAttribute(Attribute.class, "init-value", "setInitValue");
        registerAttribute(Attribute.class, "init-code", "setInitCode");
        registerField(Attribute.class, "primary-key", "mPrimaryKey", sBooleanConverter, Boolean.FALSE, false).setToolTipText("primary key attribute");
        registerField(Attribute.class, "unique", "mUnique", sBooleanConverter, Boolean.FALSE, false).setToolTipText("unique attribute");
        // type must be a qualified type name that TypeValidator can resolve, such as
        // com.acme.Money.
        registerField(Attribute.class, "type", "mType", null, null, false).setToolTipText("qualified type name").setMandatory(true).setValidator(new TypeValidator());
        registerField(Attribute.class, "modification-state", "mModificationState", sBooleanConverter, Boolean.FALSE, false).setToolTipText(
            "belongs to modification state in case of optimistic locking");

        registerField(Sql.class, "database", "mDatabase", null, "", true).setToolTipText("database");
        // The pool connection attributes all register an empty string as their default.
        registerField(Pool.class, "driver", "mDriver", null, "", true).setToolTipText("driver");
        registerField(Pool.class, "user", "mUser", null, "", true).setToolTipText("user");
        registerField(Pool.class, "password", "mPassword", null, "", true).setToolTipText("password");
        registerField(Pool.class, "url", "mURL", null, "", true).setToolTipText("databse url");

        registerField(ImportPackage.class, "package", "mPackage", null, "", true).setToolTipText("package").setMandatory(true).setValidator(new PackageValidator());
        registerField(ImportClass.class, "class", "mClass", null, "", true).setToolTipText("class").setMandatory(true).setValidator(new EntityValidator());
        registerField(MapClass.class, "class", "mClass", null, "", true).setToolTipText("class").setMandatory(true).setValidator(new EntityValidator());
        registerField(MapType.class, "type", "mType", null, "", true).setToolTipText("class").setMandatory(true).setValidator(new TypeValidator());

        // TableDescriptor
        registerSimpleAttribute(TableDescriptor.class, "name", null, true).setToolTipText("table name").setMandatory(true);
        registerSimpleAttribute(TableDescriptor.class, "schema", null, true).setToolTipText("table schema");

        // jdbc is given sJDBCTypeConverter, so varchar becomes the Types.VARCHAR code. The column
        // jdbc-type below uses the same converter.
        registerField(JDBCHint.class, "jdbc", "mJdbc", sJDBCTypeConverter, null, true).setMandatory(true);
        registerField(JDBCHint.class, "type", "mType", null, null, true).setMandatory(true).setValidator(new TypeValidator());
        registerField(MappingHint.class, "mapping", "mMapping", null, null, true).setMandatory(true);
        registerField(MappingHint.class, "type", "mType", null, null, true).setMandatory(true).setValidator(new TypeValidator());

        // ColumnDescriptor
        registerSimpleAttribute(ColumnDescriptor.class, "name", null, true).setMandatory(true);
        // These column flag defaults match the initial values of the ColumnDescriptor fields.
        registerField(ColumnDescriptor.class, "primary-key", "mPrimaryKey", sBooleanConverter, Boolean.FALSE, false);
        registerField(ColumnDescriptor.class, "jdbc-type", "mJdbcType", sJDBCTypeConverter, null, true);
        registerField(ColumnDescriptor.class, "indexed", "mIndexed", sBooleanConverter, Boolean.FALSE, false);
        registerField(ColumnDescriptor.class, "unique", "mUnique", sBooleanConverter, Boolean.FALSE, false);
        registerField(ColumnDescriptor.class, "null", "mNull", sBooleanConverter, Boolean.TRUE, false);

        // Mappings
        registerField(Mapping.class, "mapping", "mMappingClass", null, null, true).setToolTipText("optional mapping class");

        registerSimpleAttribute(TypeMapping.class, "tid", null, true).setToolTipText("tid-value for instances of this entity-type");
        // table is validated against the pool's tables by TableValidator, which passes when there
        // is no enclosing pool.
        registerSimpleAttribute(TypeMapping.class, "table", null, true).setToolTipText("table name").setMandatory(true).setValidator(new TableValidator());

        // tid-column takes a table.column reference such as sales.orders.tid, which
        // ColumnValidator checks.
        registerAttribute(BaseTypeMapping.class, "tid-column", "setTidColumn", null, true).setToolTipText("name of the table, where tid-values are stored").setValidator(
            new ColumnValidator());
        registerAttribute(SubTypeMapping.class, "parent-table", "setParentTable", null, true).setToolTipText("name of the parent-table").setValidator(
            new TableValidator());

        // attribute names the mapped entity attribute and has no validator; column is a
        // table.column reference.
        registerField(AttributeMapping.class, "attribute", "mAttribute", null, null, true).setToolTipText("name of the corresponding attribute").setMandatory(true);
        registerField(AttributeMapping.class, "column", "mColumn", null, null, true).setToolTipText("name of the corresponding value").setMandatory(true).setValidator(
            new ColumnValidator());

        registerField(RelationMapping.class, "relationship", "mRelation", null, null, true).setToolTipText("name of the relationship").setMandatory(true);

        // from-column and to-column each name a table.column, for example
        // sales.orders.customer_id, and both are checked by ColumnValidator.
        registerField(SimpleRelationMapping.class, "from-column", "mFromColumn", null, null, true).setMandatory(true).setValidator(new ColumnValidator());
        registerField(SimpleRelationMapping.class, "to-column", "mToColumn", null, null, true).setMandatory(true).setValidator(new ColumnValidator());

        // The bridge columns are bound through setters, yet are validated the same way as the
        // field-based columns.
        registerAttribute(BridgeRelationMapping.class, "bridge-from-column", "setBridgeFromColumn", null, true).setMandatory(true).setValidator(new ColumnValidator());
        registerAttribute(BridgeRelationMapping.class, "bridge-to-column", "setBridgeToColumn", null, true).setMandatory(true).setValidator(new ColumnValidator());

        // Each column-mapping pair must name existing columns in tables of the enclosing pool.
        registerField(ColumnMapping.class, "from-column", "mFromColumn", null, null, true).setMandatory(true).setValidator(new ColumnValidator());
        registerField(ColumnMapping.class, "to-column", "mToColumn", null, null, true).setMandatory(true).setValidator(new ColumnValidator());

        // The from side pairs an entity column with a bridge column, and each is checked
        // separately.
        registerField(BridgeFromColumnMapping.class, "from-column", "mFromColumn", null, null, true).setMandatory(true).setValidator(new ColumnValidator());
        registerField(BridgeFromColumnMapping.class, "bridge-from-column", "mBridgeFromColumn", null, null, true).setMandatory(true).setValidator(new ColumnValidator());

        // The to side mirrors the from side, with both columns mandatory and checked.
        registerField(BridgeToColumnMapping.class, "to-column", "mToColumn", null, null, true).setMandatory(true).setValidator(new ColumnValidator());
        registerField(BridgeToColumnMapping.class, "bridge-to-column", "mBridgeToColumn", null, null, true).setMandatory(true).setValidator(new ColumnValidator());
    }
}
