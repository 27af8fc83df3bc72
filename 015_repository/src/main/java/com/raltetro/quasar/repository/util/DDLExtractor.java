/*
 * Generates SQL DDL text for the tables of one repository pool. pushPool parses the pool
 * definition and queues its imported classes; extract then runs a fixed sequence of passes and
 * closes the output stream at the end. The nested visitors share the outer instance's lookup
 * tables through their owner field. TableParser registers tables and columns, FindClosure loads
 * each class reachable through superclasses and relationship targets and records attributes with
 * their types, MappingParser links classes to tables and columns to attributes, and TypePropagator
 * copies attributes across relation mappings. Extractor then writes a CREATE TABLE statement, plus
 * an optional unique index, for each table by filling a template through TemplateParser. It takes
 * each column's SQL type from a database-specific override or from the mapped attribute's type
 * through the DDLMapper; pushPool must be called once, before extract.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.util.Progress;
import com.raltetro.quasar.util.Visitor;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;

import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

public class DDLExtractor {
   /**
    * Set by pushPool, which rejects a second pool; extract reads it without a null check, so
    * pushPool has to run first.
    */
   protected Model.Pool mPoolNode;

   protected Repository mRepository;
   protected Extractor mExtractor;
   protected Model mModel;
   protected FindClosure mFindClosure;
   protected DDLMapper mMapper;
   protected Progress mProgress;
   protected PrintWriter mStream;
   /**
    * Qualified table name to table descriptor, filled by TableParser after each table's columns
    * are registered.
    */
   protected Hashtable mTables = new Hashtable();
   /**
    * Class descriptor to its table, and qualified table name back to the class; both are filled
    * from TypeMapping entries, and Extractor uses the reverse map to find the class behind a
    * table.
    */
   protected Hashtable mClass2Table = new Hashtable();
   protected Hashtable mTable2Class = new Hashtable();
   /**
    * Cache of package name to repository node, so each package is fetched from the repository
    * once.
    */
   protected Hashtable mPackages = new Hashtable();
   /**
    * Qualified class name to parsed descriptor; membership also marks a class as already pushed,
    * which keeps superclass and relationship cycles from loading a class twice.
    */
   protected Hashtable mClasses = new Hashtable();
   /**
    * Cache of qualified type reference to parsed attribute type.
    */
   protected Hashtable mTypes = new Hashtable();
   /**
    * Attribute to its resolved type, filled while FindClosure walks class properties.
    */
   protected HashMap mAttribute2Types = new HashMap(7);
   /**
    * Keys are the table's qualified name, a dot and the column name, so db.Person with column ID
    * gives db.Person.ID; a repeated key replaces the earlier column.
    */
   protected Hashtable mColumns = new Hashtable();
   /**
    * Column to the attribute whose type decides the column's SQL type; set by attribute mappings
    * and by relation propagation.
    */
   protected Hashtable mColumn2Attribute = new Hashtable();
   /**
    * Columns marked by TypePropagator as taking part in a relation mapping.
    */
   protected HashSet mRelationColumns = new HashSet();
   /**
    * Keys are the qualified name of the owning class or composite type, a dot and the attribute
    * name.
    */
   Hashtable mAttributes = new Hashtable();
   /**
    * Relation mappings collected by MappingParser and handled only after every attribute mapping
    * is known.
    */
   LinkedList mRelationshipMappings = new LinkedList();
   /**
    * Classes parsed by pushClass and still waiting for FindClosure; extract drains it.
    */
   Stack mStack = new Stack();
   /**
    * Text with $NAME and $COLUMNS placeholders that TemplateParser expands for each table.
    */
   protected String mCreateTableTemplate;

   public Model.Pool getPool() {
	  return mPoolNode;
   }

   void rememberTable(Model.TableDescriptor table) {
	  mTables.put(table.getQualifiedName(), table);
   }

   /**
    * Throws for an unknown name instead of returning null, so a TypeMapping that names a missing
    * table fails here.
    */
   Model.TableDescriptor getTable(String name) throws ModelException {
	  Model.TableDescriptor table = (Model.TableDescriptor) mTables.get(name);

	  if(table == null) {
		 throw new ModelException("unknown table \"" + name + "\"");
	  }
	  return table;
   }

   /**
    * Resolves a qualified type reference once and caches it. For com.x.Money the split at the last
    * dot gives package com.x and type Money; the type's XML is fetched from the repository and
    * parsed with the shared Model. An unqualified name throws.
    */
   Model.AttributeType checkType(String reference) throws Exception {
	  Model.AttributeType result = (Model.AttributeType) mTypes.get(reference);

	  if(result == null) {
		 int index = reference.lastIndexOf('.');

		 if(index < 0) {
			throw new ModelException("type \"" + reference + "\"must be qualified");
		 }

		 String packageName = reference.substring(0, index);
		 String typeName = reference.substring(index + 1);
		 RepositoryNode packageNode = mRepository.getPackage(packageName);
		 RepositoryNode typeNode = mRepository.getType(packageNode, typeName);
		 mTypes.put(reference, result = (Model.AttributeType) mModel.parse(new StringReader((String) typeNode.getData(String.class))));
	  }
	  return result;
   }

   /**
    * Throws when the attribute has no type reference; otherwise resolves the reference through
    * checkType and keeps the result for getAttributeType.
    */
   Model.AttributeType rememberAttributeType(Model.Attribute attribute, String type) throws Exception {
	  Model.AttributeType attributeType;

	  if(type == null) {
		 throw new ModelException("missing type in attribute \"" + attribute.getName() + "\"", attribute);
	  } else {
		 mAttribute2Types.put(attribute, attributeType = checkType(type));
	  }
	  return attributeType;
   }

   /**
    * Throws unless rememberAttributeType ran for this attribute, which FindClosure does for each
    * attribute it visits.
    */
   Model.AttributeType getAttributeType(Model.Attribute attribute) throws Exception {
	  Model.AttributeType type = (Model.AttributeType) mAttribute2Types.get(attribute);

	  if(type == null) {
		 throw new ModelException("unknown type for attribute \"" + attribute.getName() + "\"", attribute);
	  }
	  return type;
   }

   void setRelation(Model.ColumnDescriptor column) {
	  mRelationColumns.add(column);
   }

   boolean isRelationColumn(Model.ColumnDescriptor column) {
	  return mRelationColumns.contains(column);
   }

   void rememberColumnAttribute(Model.ColumnDescriptor column, Model.Attribute attribute) {
	  mColumn2Attribute.put(column, attribute);
   }

   Model.Attribute getColumnAttribute(Model.ColumnDescriptor column) {
	  return (Model.Attribute) mColumn2Attribute.get(column);
   }

   /**
    * Throws for a name TableParser did not register, but returns null for a known column that no
    * mapping has linked to an attribute; TypePropagator and Extractor rely on that null.
    */
   Model.Attribute getColumnAttribute(String column) throws Exception {
	  return getColumnAttribute(getColumn(column));
   }

   void rememberColumn(String name, Model.ColumnDescriptor column) {
	  mColumns.put(name, column);
   }

   Model.ColumnDescriptor getColumn(String column) throws Exception {
	  Model.ColumnDescriptor col = (Model.ColumnDescriptor) mColumns.get(column);

	  if(col != null) {
		 return col;
	  } else {
		 throw new ModelException("unknown column \"" + column + "\"");
	  }
   }

   /**
    * Records both directions of a TypeMapping; a later mapping for the same class or table
    * replaces the earlier entry.
    */
   public void rememberTable(Model.ClassDescriptor aClass, Model.TableDescriptor aTable) {
	  mClass2Table.put(aClass, aTable);
	  mTable2Class.put(aTable.getQualifiedName(), aClass);
   }

   Model.TableDescriptor getTable(Model.ClassDescriptor aClass) {
	  return (Model.TableDescriptor) mClass2Table.get(aClass);
   }

   /**
    * Hook called after a table's CREATE TABLE text is written, as newIndex is after its index
    * text; both do nothing here, and an exception from either is wrapped in a ModelException for
    * the table.
    */
   public void newTable(String table) throws Exception {}

   public void newIndex(String index) throws Exception {}

   /**
    * Writes one column line without a trailing separator: a tab, the name, the SQL type, then NOT
    * NULL when the column does not allow null and UNIQUE when it is unique. Extractor writes the
    * commas between columns.
    */
   void newColumn(Model.ColumnDescriptor column, Model.Attribute attribute) throws Exception {
	  mStream.print("\t" + column.getName() + " ");
	  // process special-values

	  boolean done = false;

	  look_for_special:
	  {
		 // A DBType whose database matches the mapper's database, ignoring case, is printed as
		 // written and ends the search, so the first match wins.
		 if(column.getDBTypes() != null) {
			String db = mMapper.getDatabase();

			for(Iterator dbTypes = column.getDBTypes().iterator(); dbTypes.hasNext(); ) {
			   Model.DBType type = (Model.DBType) dbTypes.next();

			   if(type.getDatabase().compareToIgnoreCase(db) == 0) {
				  mStream.print(type.getNodeValue());
				  done = true;
				  break look_for_special;
			   }
			}
		 }
	  }
	  // Without an override the type comes from the column's JDBC type, shaped by the attribute
	  // type's specializer when an attribute is known.
	  if(!done) {
		 // An attribute without a type reference is rejected here rather than falling through to
		 // getAttributeType.
		 if(attribute != null && attribute.getType() == null) {
			throw new ModelException("missing type", attribute);
		 }

		 try {
			columnType(column.getJdbcType(), attribute != null ? getAttributeType(attribute).getSpecializer() : null);
		 } catch(Exception ex) {
			throw new ModelException(ex.getMessage(), column);
		 }
	  }
	  if(!column.isNull()) {
		 mStream.print(" NOT NULL");
	  }
	  if(column.isUnique()) {
		 mStream.print(" UNIQUE");
	  }
   }

   /**
    * Picks the mapper call by specializer kind: text and binary pass their length, number passes
    * precision and scale. A specializer of any other kind prints no type.
    */
   void columnType(int jdbcType, Node specializer) throws Exception {
	  if(specializer != null) {
		 if(specializer instanceof Model.Text) {
			mStream.print(mMapper.sqlTextType(jdbcType, ((Model.Text) specializer).getLength()));
		 } else if(specializer instanceof Model.Number) {
			mStream.print(mMapper.sqlNumberType(jdbcType, ((Model.Number) specializer).getPrecision(), ((Model.Number) specializer).getScale()));
		 } else if(specializer instanceof Model.Binary) {
			mStream.print(mMapper.sqlBinaryType(jdbcType, ((Model.Binary) specializer).getLength()));
		 }
	  } else {
		 // No specializer: the mapper chooses the default SQL type for the JDBC type.
		 mStream.print(mMapper.sqlType(jdbcType));
	  }
   }

   /**
    * Fetches a package through getPackage the first time and serves later requests from mPackages.
    */
   RepositoryNode checkPackage(String packageName) throws Exception {
	  RepositoryNode node;

	  if(!mPackages.containsKey(packageName)) {
		 mPackages.put(packageName, node = getPackage(packageName));
	  } else {
		 node = (RepositoryNode) mPackages.get(packageName);
	  }
	  return node;
   }

   /**
    * Construction only wires state; pushPool and then extract do the work.
    */
   public DDLExtractor(Repository repository, DatabaseMapper mapper, PrintWriter aStream, Progress progress)
		 throws Throwable {
	  // initialize creates the Extractor and FindClosure helpers, which hold a reference to this
	  // instance and use its tables later.
	  initialize(repository, aStream, progress);
	  mMapper = mapper.getDDLMapper();
	  // With this template NAME becomes the qualified table name and COLUMNS the column lines,
	  // giving CREATE TABLE name (, then the columns, then ); each on its own line.
	  mCreateTableTemplate = "CREATE TABLE $NAME (\n" + "$COLUMNS\n" + ");\n";
   }

   void initialize(Repository repository, PrintWriter aStream, Progress progress) throws Throwable {
	  mModel = new Model();
	  mExtractor = new Extractor(this);
	  mFindClosure = new FindClosure(this);
	  mStream = aStream;
	  mProgress = progress;
	  mRepository = repository;
   }

   /**
    * The template may use only $NAME and $COLUMNS; any other placeholder makes the Extractor throw
    * unknown param when it is reached. Set it before extract.
    */
   public void setCreateTableTenmplate(String template) {
	  mCreateTableTemplate = template;
   }

   /**
    * Accepts one pool per instance. The pool XML is parsed into mPoolNode, and each imported
    * class, or each class of an imported package, is pushed for extract to process.
    */
   public void pushPool(String poolName) throws Exception {
	  if(mPoolNode != null) {
		 throw new Exception("only one pool supported");
	  }

	  RepositoryNode pool = mRepository.getPool(poolName);

	  mModel.parse(new StringReader((String) pool.getData(String.class)));
	  mPoolNode = (Model.Pool) mModel.getRoot();

	  if(mPoolNode.getImports() != null) {
		 // push classes and packages

		 for(Iterator children = mPoolNode.getImports().getChildren().iterator(); children.hasNext(); ) {
			SimpleNode child = (SimpleNode) children.next();

			if(child instanceof Model.ImportClass) {
			   String clazz = ((Model.ImportClass) child).getClazz();

			   // Imports with a null or empty name are skipped.
			   if(clazz != null && clazz.length() > 0) {
				  pushClass(clazz);
			   }
			} else if(child instanceof Model.ImportPackage) {
			   String aPackage = ((Model.ImportPackage) child).getPackage();

			   if(aPackage != null && aPackage.length() > 0) {
				  pushPackage(aPackage);
			   }
			}
		 }
	  }
   }

   /**
    * Loads a class by qualified name unless it is already in mClasses, and pushes it onto mStack
    * so extract walks its closure. Repository failures become ModelExceptions that name the
    * package or class.
    */
   private void pushClass(String aClass) throws Exception {
	  if(!mClasses.containsKey(aClass)) {
		 int index = aClass.lastIndexOf('.');

		 if(index < 0) {
			throw new ModelException("class \"" + aClass + "\" must be qualified", null);
		 }

		 // Splits at the last dot: a.b.Person gives package a.b and class Person.
		 String packageName = aClass.substring(0, index);
		 String className = aClass.substring(index + 1);
		 RepositoryNode packageNode;
		 Reader reader = null;

		 try {
			packageNode = checkPackage(packageName);
		 } catch(RepositoryException exception) {
			throw new ModelException("unknown package \"" + packageName + "\" in class-specifier " + aClass, null);
		 }
		 try {
			reader = getClass(packageNode, className);
		 } catch(RepositoryException exception) {
			throw new ModelException("unknown class \"" + aClass + "\"", null);
		 }
		 mProgress.message("parse class: " + aClass);

		 Model.ClassDescriptor descriptor = (Model.ClassDescriptor) mModel.parse(reader);
		 // The class is registered before the package check, so a mismatched package tag still
		 // leaves it in mClasses while the exception skips the push.
		 mClasses.put(aClass, descriptor);
		 if(!packageName.equals(descriptor.getPackage())) {
			String packageTag = descriptor.getPackage();
			// The descriptor takes the package derived from the name before the error is thrown,
			// so it reports the package its name implies.
			descriptor.setPackage(packageName);
			throw new ModelException("package tag \"" + packageTag + "\" does not match package \"" + packageName + "\"", descriptor);
		 }
		 mStack.push(descriptor);
	  }
   }

   Model.ClassDescriptor popClass() {
	  return (Model.ClassDescriptor) mStack.pop();
   }

   Model.ClassDescriptor findClass(String className) {
	  return (Model.ClassDescriptor) mClasses.get(className);
   }

   /**
    * Pushes each class the repository lists in the package, named by the package plus the class
    * node's name.
    */
   private void pushPackage(String aPackage) throws Exception {
	  RepositoryNode packageNode = mRepository.getPackage(aPackage);

	  for(Iterator classes = mRepository.getClasses(packageNode).iterator(); classes.hasNext(); ) {
		 pushClass(aPackage + "." + ((RepositoryNode) classes.next()).getName());
	  }
   }

   /**
    * Runs the passes in a fixed order, because each relies on tables filled by the earlier ones:
    * tables and columns, class closure with attributes, attribute and type mappings, relation
    * propagation, and finally output. The stream is closed even when a pass fails.
    */
   public void extract() throws Throwable {
	  try {
		 mProgress.message("parse tables...");
		 if(mPoolNode.getTables() != null) {
			// TableParser does its work in its constructor; it comes first because the mappings
			// resolve tables and columns through what it registers.
			new TableParser(this, mPoolNode.getTables());
		 }

		 // process extern entity-definitions

		 mProgress.message("parse classes...");
		 // Visiting a class can push its superclass and relationship targets, so the loop runs
		 // until no reachable class is left; mClasses keeps any class from being pushed twice.
		 while(!mStack.empty()) {
			Model.ClassDescriptor clazz = popClass();
			findClosure(checkPackage(clazz.getPackage()), clazz);
		 }

		 // process mapping-definitions for attributes and
		 // their column-associations

		 if(mPoolNode.getORMapping() != null) {
			mProgress.message("parse mappings...");
			// Needs the attributes recorded by the closure pass and the columns from TableParser.
			new MappingParser(this, mPoolNode.getORMapping());
		 }

		 // propagate type-information for relations

		 mProgress.message("propagate type-information for relations...");

		 TypePropagator typePropagator = new TypePropagator(this);

		 // Each relation mapping is handled once in collection order, so an attribute passes along
		 // a chain of mappings only when the earlier link was handled first.
		 for(Iterator mappings = mRelationshipMappings.iterator(); mappings.hasNext(); ) {
			Model.RelationMapping mapping = (Model.RelationMapping) mappings.next();

			typePropagator.propagate(mapping);
		 }

		 // build table definitions

		 if(mPoolNode.getTables() != null) {
			mProgress.message("parse tables...");
			// Output follows the order of the tables in the pool.
			for(Iterator tables = mPoolNode.getTables().getChildren().iterator(); tables.hasNext(); ) {
			   Model.TableDescriptor table = (Model.TableDescriptor) tables.next();

			   mProgress.message("generate " + table.getQualifiedName());
			   mExtractor.parse(table);
			}
		 }
	  } finally {
		 mStream.close();
	  }
   }

   /**
    * Keys are built as described for mAttributes; an unknown key throws a plain Exception.
    */
   Model.Attribute findAttribute(String name) throws Exception {
	  Model.Attribute attribute = (Model.Attribute) mAttributes.get(name);

	  if(attribute != null) {
		 return attribute;
	  }
	  throw new Exception("unknown attribute \"" + name + "\"");
   }

   void findClosure(RepositoryNode packageNode, Model.ClassDescriptor aClassDescriptor) throws Throwable {
	  mProgress.message("findClosure: " + aClassDescriptor.getName());
	  mFindClosure.findClosure(packageNode, aClassDescriptor);
   }

   RepositoryNode getPackage(String aName) throws Exception {
	  mProgress.message("fetch package: " + aName);
	  return mRepository.getPackage(aName);
   }

   /**
    * Returns a reader over the class XML stored in the repository for the package and simple name.
    */
   Reader getClass(RepositoryNode aPackage, String aName) throws Exception {
	  mProgress.message("fetch class: " + aPackage.getName() + "." + aName);

	  String xml = (String) mRepository.getClass(aPackage, aName).getData(String.class);

	  return new StringReader(xml);
   }

   /**
    * Returns a reader over the type XML stored in the repository for the package and simple name.
    */
   Reader getType(RepositoryNode aPackage, String aName) throws Exception {
	  mProgress.message("fetch type: " + aPackage.getName() + "." + aName);

	  String xml = (String) mRepository.getType(aPackage, aName).getData(String.class);

	  return new StringReader(xml);
   }

   /**
    * Walks a class descriptor to record its attributes and their types, and pushes each superclass
    * and relationship target it meets. The current class and current composite type decide the key
    * under which each attribute is stored.
    */
   public static class FindClosure extends Visitor {
	  RepositoryNode mPackage;
	  Model.ClassDescriptor mCurrentClass;
	  Model.AttributeType mCurrentAttributeType;
	  Model.Attribute mCurrentAttribute;
	  private final DDLExtractor owner;

	  /**
	   * For class a.Person and attribute name the key is a.Person.name; inside a composite of type
	   * a.Address, member street is stored as a.Address.street.
	   */
	  void rememberAttribute(Model.Attribute attribute) {
		 if(mCurrentAttributeType != null) {
			owner.mAttributes.put(mCurrentAttributeType.getQualifiedName() + "." + attribute.getName(), attribute);
		 } else {
			owner.mAttributes.put(mCurrentClass.getQualifiedName() + "." + attribute.getName(), attribute);
		 }
	  }

	  public FindClosure(DDLExtractor owner) throws Throwable {
		 this.owner = owner;
	  }

	  public void findClosure(RepositoryNode packageNode, Node rootNode) throws Throwable {
		 mPackage = packageNode;
		 rootNode.visit(this);
	  }

	  public Object visit(Node node) throws Throwable {
		 node.visitChildren(this);
		 return null;
	  }

	  /**
	   * A relationship must name a target; the target class is pushed so its own closure is
	   * processed later.
	   */
	  public Object visit(Model.Relationship rel) throws Throwable {
		 if(rel.getTo() == null) {
			throw new ModelException("missing target in relation \"" + rel.getName() + "\"", rel);
		 }
		 owner.pushClass(rel.getTo());
		 return null;
	  }

	  /**
	   * Records the attribute and resolves its type; when that type's specializer is a composite,
	   * its members are visited too, so their attributes and types are recorded, nested composites
	   * included.
	   */
	  public Object visit(Model.Attribute attribute) throws Throwable {
		 mCurrentAttribute = attribute;
		 rememberAttribute(attribute);
		 if(attribute.getType() != null) {
			owner.rememberAttributeType(attribute, attribute.getType());

			Model.AttributeType type1 = owner.getAttributeType(attribute);

			// Composite members are visited with the composite type as the key prefix. The prefix
			// is restored afterwards so later attributes go back to the enclosing owner.
			if(type1.getSpecializer() instanceof Model.Composite) {
			   Model.AttributeType previousType = mCurrentAttributeType;
			   mCurrentAttributeType = type1;
			   Model.Composite composite = (Model.Composite) type1.getSpecializer();

			   composite.visitChildren(this);
			   mCurrentAttributeType = previousType;
			}
		 } else {
			throw new ModelException("missing attribute type",
				attribute);
		 }
		 return null;
	  }

	  /**
	   * Only the superclass and the properties element are followed; other children of the class
	   * are not visited here.
	   */
	  public Object visit(Model.ClassDescriptor aClass) throws Throwable {
		 mCurrentClass = aClass;
		 if(aClass.getSuper() != null) {
			owner.pushClass(aClass.getSuper());
		 }
		 if(aClass.getProperties() != null) {
			aClass.getProperties().visit(this);
		 }
		 return null;
	  }
   }

   /**
    * Registers each named table and its columns; an unnamed table or column raises a
    * ModelException. The work happens in the constructor.
    */
   public static class TableParser extends Visitor {
	  Model.TableDescriptor mCurrentTable;
	  private final DDLExtractor owner;

	  public TableParser(DDLExtractor owner,
			Node node) throws Throwable {
		 this.owner = owner;
		 node.visit(this);
	  }

	  public Object visit(Node node) throws Throwable {
		 node.visitChildren(this);
		 return null;
	  }

	  /**
	   * Columns are registered under this table while it is current, and the table itself is
	   * remembered only after its columns.
	   */
	  public Object visit(Model.TableDescriptor table) throws Throwable {
		 if(table.getName() != null) {
			mCurrentTable = table;

			table.visitChildren(this);
			owner.rememberTable(table);
		 } else {
			throw new ModelException("missing table name", table);
		 }
		 return null;
	  }

	  public Object visit(Model.ColumnDescriptor column) throws Throwable {
		 if(column.getName() == null) {
			throw new ModelException("missing column name", column);
		 }

		 owner.rememberColumn(mCurrentTable.getQualifiedName() + "." + column.getName(), column);
		 return null;
	  }
   }

   /**
    * Walks the O/R mapping section: MapClass selects a loaded class, TypeMapping binds it to a
    * table, attribute mappings bind columns to attributes, and relation mappings are queued for
    * TypePropagator.
    */
   public static class MappingParser extends Visitor {
	  Model.ClassDescriptor mCurrentClass;
	  private final DDLExtractor owner;

	  public MappingParser(DDLExtractor owner, Node root) throws Throwable {
		 this.owner = owner;
		 root.visit(this);
	  }

	  public Object visit(Node node) throws Throwable {
		 node.visitChildren(this);
		 return null;
	  }

	  public Object visit(Model.MapClass mapClass) throws Throwable {
		 // Only classes loaded by the closure pass are found; mCurrentClass is null for any other
		 // name.
		 mCurrentClass = owner.findClass(mapClass.mClass);
		 mapClass.visitChildren(this);
		 return null;
	  }

	  /**
	   * A mapping without a column is ignored; one with a column but no attribute throws.
	   */
	  public Object visit(Model.AttributeMapping mapping) throws Exception {
		 if(mapping.getColumn() != null) {
			String column = mapping.getColumn();

			// An unqualified column is taken from the current class's table, so column ID for a
			// class mapped to db.Person becomes db.Person.ID. That needs the class's TypeMapping
			// to have been visited earlier.
			if(column.indexOf('.') < 0) {
			   column = owner.getTable(mCurrentClass).getQualifiedName() + "." + column;
			}

			String attribute = mapping.getAttribute();

			if(mapping.getAttribute() != null) {
			   // A plain attribute name is looked up under the current class, so a.Person with
			   // name gives a.Person.name.
			   if(attribute.indexOf('.') < 0) {
				  owner.rememberColumnAttribute(
						owner.getColumn(column),
						owner.findAttribute(mCurrentClass.getQualifiedName() + "." + mapping.getAttribute()));
			   } else {
				  // A dotted name reaches into a composite: for address.street the part before the
				  // first dot finds a.Person.address, and the rest is looked up under that
				  // attribute's type reference, such as a.Address.street. The lookup succeeds only
				  // when the type reference equals the key prefix FindClosure used.
				  Model.Attribute attr = owner.findAttribute(
						mCurrentClass.getQualifiedName() + "." + attribute.substring(0, attribute.indexOf('.')));

				  attr = owner.findAttribute(attr.getType() + "." + attribute.substring(attribute.indexOf('.') + 1));
				  owner.rememberColumnAttribute(owner.getColumn(column), attr);
			   }
			} else {
			   throw new ModelException("missing attribute in mapping", mapping);
			}
		 }
		 return null;
	  }

	  /**
	   * Binds the current class to a named table; an unknown table name throws in getTable.
	   */
	  public Object visit(Model.TypeMapping mapping) throws ModelException {
		 if(mapping.getTable() != null) {
			owner.rememberTable(mCurrentClass, owner.getTable(mapping.getTable()));
		 }
		 return null;
	  }

	  /**
	   * Kept for TypePropagator, which runs after all attribute mappings are known.
	   */
	  public Object visit(Model.RelationMapping mapping) {
		 owner.mRelationshipMappings.add(mapping);
		 return null;
	  }
   }

   /**
    * Spreads attributes across relation mappings, so a column with no attribute mapping of its own
    * takes the attribute of the column at the other end of a relation and so gets a SQL type.
    */
   public static class TypePropagator extends Visitor {
	  private final DDLExtractor owner;

	  public TypePropagator(DDLExtractor owner) throws Throwable {
		 this.owner = owner;
	  }

	  public void propagate(Node node) throws Throwable {
		 node.visit(this);
	  }

	  public Object visit(Node node) throws Throwable {
		 node.visitChildren(this);
		 return null;
	  }

	  /**
	   * First treats the from and to columns as a simple relation, then gives the bridge columns
	   * the attributes of the from and to columns when they have none. Both bridge columns are
	   * marked as relation columns even if no attribute was copied.
	   */
	  public Object visit(Model.BridgeRelationMapping mapping) throws Exception {
		 visit((Model.SimpleRelationMapping) mapping);
		 if(owner.getColumnAttribute(mapping.getBridgeFromColumn()) == null
				&& owner.getColumnAttribute(mapping.getFromColumn()) != null) {
			owner.rememberColumnAttribute(
				  owner.getColumn(mapping.getBridgeFromColumn()), owner.getColumnAttribute(mapping.getFromColumn()));
		 }
		 owner.setRelation(owner.getColumn(mapping.getBridgeFromColumn()));
		 if(owner.getColumnAttribute(mapping.getBridgeToColumn()) == null
				&& owner.getColumnAttribute(mapping.getToColumn()) != null) {
			owner.rememberColumnAttribute(
				  owner.getColumn(mapping.getBridgeToColumn()),
				  owner.getColumnAttribute(mapping.getToColumn()));
		 }
		 owner.setRelation(owner.getColumn(mapping.getBridgeToColumn()));
		 return null;
	  }

	  /**
	   * Copies the attribute from whichever side has one to the side that has none, and marks the
	   * receiving column. If db.Order.CID has no attribute and db.Customer.ID maps to id, CID
	   * receives id. When both or neither side has an attribute nothing changes, and after the
	   * first copy the second test fails because both sides now have one.
	   */
	  public Object visit(Model.SimpleRelationMapping mapping) throws Exception {
		 Model.Attribute attribute;

		 if((attribute = owner.getColumnAttribute(mapping.getFromColumn())) != null
				&& owner.getColumnAttribute(mapping.getToColumn()) == null) {
			owner.rememberColumnAttribute(owner.getColumn(mapping.getToColumn()), attribute);
			owner.setRelation(owner.getColumn(mapping.getToColumn()));
		 }
		 if((attribute = owner.getColumnAttribute(mapping.getToColumn())) != null
				&& owner.getColumnAttribute(mapping.getFromColumn()) == null) {
			owner.rememberColumnAttribute(owner.getColumn(mapping.getFromColumn()), attribute);
			owner.setRelation(owner.getColumn(mapping.getFromColumn()));
		 }
		 return null;
	  }

	  /**
	   * Handles one bridge side alone: the bridge column takes the from column's attribute if it
	   * has none, and is marked either way.
	   */
	  public Object visit(Model.BridgeFromColumnMapping mapping) throws Exception {
		 if(owner.getColumnAttribute(mapping.getBridgeFromColumn()) == null
				&& owner.getColumnAttribute(mapping.getFromColumn()) != null) {
			owner.rememberColumnAttribute(owner.getColumn(mapping.getBridgeFromColumn()), owner.getColumnAttribute(mapping.getFromColumn()));
		 }
		 owner.setRelation(owner.getColumn(mapping.getBridgeFromColumn()));
		 return null;
	  }

	  public Object visit(Model.BridgeToColumnMapping mapping) throws Exception {
		 if(owner.getColumnAttribute(mapping.getBridgeToColumn()) == null
				&& owner.getColumnAttribute(mapping.getToColumn()) != null) {
			owner.rememberColumnAttribute(
				  owner.getColumn(mapping.getBridgeToColumn()),
				  owner.getColumnAttribute(mapping.getToColumn()));
		 }
		 owner.setRelation(owner.getColumn(mapping.getBridgeToColumn()));
		 return null;
	  }

	  /**
	   * Same rule as for a simple relation mapping, applied to a single column pair.
	   */
	  public Object visit(Model.ColumnMapping mapping) throws Exception {
		 Model.Attribute attribute;

		 if((attribute = owner.getColumnAttribute(mapping.getFromColumn())) != null
				&& owner.getColumnAttribute(mapping.getToColumn()) == null) {
			owner.rememberColumnAttribute(owner.getColumn(mapping.getToColumn()), attribute);
			owner.setRelation(owner.getColumn(mapping.getToColumn()));
		 }
		 if((attribute = owner.getColumnAttribute(mapping.getToColumn())) != null
				&& owner.getColumnAttribute(mapping.getFromColumn()) == null) {
			owner.rememberColumnAttribute(owner.getColumn(mapping.getFromColumn()), attribute);
			owner.setRelation(owner.getColumn(mapping.getFromColumn()));
		 }
		 return null;
	  }

	  /**
	   * Visits the nested mappings so each column pair inside is propagated.
	   */
	  public Object visit(Model.NRelationMapping mapping) throws Throwable {
		 mapping.visitChildren(this);
		 return null;
	  }

	  public Object visit(Model.NBridgeRelationMapping mapping) throws Throwable {
		 mapping.visitChildren(this);
		 return null;
	  }
   }

   /**
    * Writes the DDL for one table at a time. The primary-key and index lists and the first-row
    * flag are per-table state, reset when the template reaches COLUMNS.
    */
   public static class Extractor extends Visitor {
	  boolean mFirstRow;
	  LinkedList mPrimaryKeys;
	  LinkedList mIndizes;
	  Model.ClassDescriptor mCurrentClass;
	  Model.TableDescriptor mCurrentTable;
	  final DDLExtractor owner;

	  public Extractor(DDLExtractor owner) throws Exception {
		 this.owner = owner;
		 mPrimaryKeys = new LinkedList();
		 mIndizes = new LinkedList();
	  }

	  public void parse(Node root) throws Throwable {
		 root.visit(this);
	  }

	  public Object visit(Node node) throws Throwable {
		 node.visitChildren(this);
		 return null;
	  }

	  /**
	   * Raw SQL elements are written, followed by a line break, only when their database matches
	   * the mapper's, ignoring case.
	   */
	  public Object visit(Model.Sql sql) throws Throwable {
		 if(sql.getDatabase().equalsIgnoreCase(owner.mMapper.getDatabase())) {
			owner.mStream.println(sql.getNodeValue());
		 }

		 return null;
	  }

	  public Object visit(Model.TableDescriptor table) throws Throwable {
		 if(table.getName() == null) {
			throw new ModelException("missing table name", table);
		 }
		 // Null when no TypeMapping named this table; primary-key lookups in base classes start
		 // from this class.
		 mCurrentClass = (Model.ClassDescriptor) owner.mTable2Class.get(table.getQualifiedName());
		 // The anonymous parser copies template text to the stream and expands NAME and COLUMNS
		 // where they occur.
		 owner.new TemplateParser(owner.mCreateTableTemplate) {
			protected void resolve(String parameter) throws Throwable {
			   if(parameter.equalsIgnoreCase("NAME")) {
				  owner.mStream.print(table.getQualifiedName());
			   } else if(parameter.equalsIgnoreCase("COLUMNS")) {
				  mFirstRow = true;
				  mCurrentTable = table;
				  mPrimaryKeys.clear();
				  mIndizes.clear();
				  table.visitChildren(Extractor.this);
				  // With keys ID and CODE this appends a comma, a line break, a tab and PRIMARY
				  // KEY (ID, CODE), then a line break, after the last column line.
				  if(!mPrimaryKeys.isEmpty()) {
					 owner.mStream.print(",\n\t" + "PRIMARY KEY (");

					 boolean first = true;

					 for(Iterator primaryKeys = mPrimaryKeys.iterator(); primaryKeys.hasNext(); ) {
						Model.ColumnDescriptor primaryKey = (Model.ColumnDescriptor) primaryKeys.next();

						if(first) {
						   first = false;
						} else {
						   owner.mStream.print(", ");
						}
						owner.mStream.print(primaryKey.getName());
					 }
					 owner.mStream.println(")");
				  }
			   } else {
				  throw new Exception("unknown param \"" + parameter + "\"");
			   }
			}
		 }.run();
		 // The hook runs after the whole CREATE TABLE text is written.
		 try {
			owner.newTable(table.getQualifiedName());
		 } catch(Exception e) {
			throw new ModelException(e, table);
		 }
		 if(!mIndizes.isEmpty()) {
			// All indexed columns share one unique index named after the table: for db.Person with
			// A and B the text is CREATE UNIQUE INDEX db.PersonIndex ON db.Person(A, B);
			owner.mStream.print("CREATE UNIQUE INDEX " + table.getQualifiedName() + "Index" + " ON " + table.getQualifiedName() + "(");

			boolean first = true;

			for(Iterator indizes = mIndizes.iterator(); indizes.hasNext(); ) {
			   Model.ColumnDescriptor index = (Model.ColumnDescriptor) indizes.next();

			   if(first) {
				  first = false;
			   } else {
				  owner.mStream.print(", ");
			   }
			   owner.mStream.print(index.getName());
			}
			owner.mStream.println(");");
			try {
			   owner.newIndex(table.getQualifiedName() + "Index");
			} catch(Exception e) {
			   throw new ModelException(e, table);
			}
		 }
		 return null;
	  }

	  /**
	   * Writes one column line, collects primary-key and indexed columns for the statements that
	   * follow, and finds the attribute that supplies the column's type.
	   */
	  public Object visit(Model.ColumnDescriptor column) throws Throwable {
		 if(column.getName() == null) {
			throw new ModelException("missing column name", column);
		 }
		 if(column.isPrimaryKey()) {
			mPrimaryKeys.add(column);
		 }
		 if(column.isIndexed()) {
			mIndizes.add(column);
		 }
		 // Each column after the first is preceded by a comma and a line break, so the last column
		 // has no trailing comma.
		 if(mFirstRow) {
			mFirstRow = false;
		 } else {
			owner.mStream.println(',');
		 }

		 // Looks up by the current table's qualified name and the column name; the column exists
		 // because TableParser registered it.
		 Model.Attribute attribute = owner.getColumnAttribute(mCurrentTable.getQualifiedName() + "." + column.getName());

		 if(attribute == null && column.isPrimaryKey()) {
			// maybe the attribute is in a baseclass

			Model.ClassDescriptor baseClass = mCurrentClass;

			// Follows superclass names up to the root class and then looks up a column of the same
			// name in the root class's table, where an inherited key attribute is mapped.
			while(baseClass.getSuper() != null) {
			   baseClass = owner.findClass(baseClass.getSuper());
			}
			attribute =
			   owner.getColumnAttribute(owner.getTable(baseClass).getQualifiedName() + "." + column.getName());
		 }
		 // A column with no attribute is still written, from its JDBC type alone, and a progress
		 // message records it.
		 if(attribute == null) {
			owner.mProgress.message("couldn't find attribute for column: " + mCurrentTable.getQualifiedName() + "." + column.getName());
		 }
		 owner.newColumn(column, attribute);
		 return null;
	  }
   }

   // helper-classes

   abstract class TemplateParser {
	  /**
	   * Text expanded by run; each $ followed by letters is handed to resolve, and everything else
	   * is copied to the enclosing instance's stream.
	   */
	  private String mTemplate;

	  TemplateParser(String template) {
		 mTemplate = template;
	  }

	  /**
	   * Scans the template character by character, with i holding the index of the current
	   * character. For $NAME( at position 0 the letters move i to 5, the parameter is substring(1,
	   * 5), and the closing ( is printed as it is.
	   */
	  public void run() throws Throwable {
		 StringReader reader = new StringReader(mTemplate);
		 int i = 0;
		 int ch;
		 while((ch = reader.read()) != -1) {
			if(ch == '$') {
			   int c;
			   int j = i + 1;

			   while((c = reader.read()) != -1) {
				  i++;
				  if(!Character.isLetter((char) c)) {
					 break;
				  }
			   }
			   // A $ at the very end of the template arrives here with i still before j and is
			   // rejected.
			   if(i < j) {
				  throw new Exception("empty parameter");
			   }
			   // When the template ends inside a parameter, c is -1 and i was not advanced for it,
			   // so the end index is i + 1 to keep the last letter.
			   resolve(mTemplate.substring(j, c == -1 ? i + 1 : i));
			   // The character that ended the parameter is printed literally, even if it is
			   // another $.
			   if(c != -1) {
				  put(c);
			   }
			} else {
			   put(ch);
			}
			i++;
		 }
	  }

	  /**
	   * Writes to the enclosing DDLExtractor's stream.
	   */
	  void put(int ch) {
		 mStream.print((char) ch);
	  }

	  /**
	   * Called with each parameter name, in template order, to write its expansion.
	   */
	  protected abstract void resolve(String parameter) throws Throwable;
   }
}
