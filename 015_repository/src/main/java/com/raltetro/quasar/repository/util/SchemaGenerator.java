/*
 * Builds the relational schema and object-relational mapping for one repository pool by reading
 * the pool's XML model and the class and type models it reaches. The constructor parses the pool,
 * and PoolVisitor collects type hints and pushes imported classes onto a stack. generate() then
 * drains that stack with FindClosure, which validates each class and pushes its superclass and
 * relationship targets until no new class turns up. It sorts the classes so parents come first,
 * links subclasses and inverse relations, and replaces the pool's Tables and ORMapping nodes.
 * ColumnGenerator, TableGenerator and MappingGenerator then run in that order, sharing lookup
 * tables kept in the generator, because each stage reads what the one before it recorded.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Model.Attribute;
import com.raltetro.quasar.repository.model.Model.AttributeType;
import com.raltetro.quasar.repository.model.Model.ClassDescriptor;
import com.raltetro.quasar.repository.model.Model.ColumnDescriptor;
import com.raltetro.quasar.repository.model.Model.Composite;
import com.raltetro.quasar.repository.model.Model.ImportClass;
import com.raltetro.quasar.repository.model.Model.ImportPackage;
import com.raltetro.quasar.repository.model.Model.JDBCHint;
import com.raltetro.quasar.repository.model.Model.MapType;
import com.raltetro.quasar.repository.model.Model.MappingHint;
import com.raltetro.quasar.repository.model.Model.ORMapping;
import com.raltetro.quasar.repository.model.Model.Pool;
import com.raltetro.quasar.repository.model.Model.Relationship;
import com.raltetro.quasar.repository.model.Model.TableDescriptor;
import com.raltetro.quasar.repository.model.Model.Tables;
import com.raltetro.quasar.repository.model.Model.TypeMapping;
import com.raltetro.quasar.repository.model.Multiplicity;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.util.Progress;
import com.raltetro.quasar.util.Visitor;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.XMLException;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

/**
 * generate a XML-relational schema from a XML-object model.
 */
public class SchemaGenerator {
	/**
	 * Schema name copied into every table when TableGenerator creates it; stays null unless
	 * setSchema is called before generate.
	 */
	private String mSchema = null;
	/**
	 * When true, the constructor resolves the OID type and FindClosure gives key-less root classes
	 * a primary key; when false, a root class without declared keys is an error.
	 */
	protected boolean mGenerateOIDs = false;
	protected DatabaseMapper mDatabaseMapper;
	/**
	 * Obtained from the DatabaseMapper; supplies table, column, relation and bridge names, JDBC
	 * types and the maximum identifier lengths.
	 */
	protected SchemaMapper mMapper;
	protected RepositoryNode mPool;
	/**
	 * Parsed root of the pool model; generate replaces its Tables and ORMapping children with
	 * freshly built ones.
	 */
	protected Model.Pool mPoolNode;
	protected Repository mRepository;
	protected MappingGenerator mMappingGenerator;
	protected ColumnGenerator mColumnGenerator;
	protected TableGenerator mTableGenerator;
	protected Model mModel;
	protected Progress mProgress;
	protected FindClosure mFindClosure;
	/**
	 * Class descriptors that FindClosure altered by adding or flagging a primary key, exposed
	 * through getModifiedNodes.
	 */
	protected ArrayList mModifiedNodes = new ArrayList();
	/**
	 * Classes parsed by pushClass but not yet walked by FindClosure; generate pops until it is
	 * empty.
	 */
	protected Stack mStack = new Stack();
	/**
	 * Cache used only by checkPackage, keyed by package name.
	 */
	protected Hashtable mPackages = new Hashtable(); // package repositories
	/**
	 * Qualified class name to parsed ClassDescriptor; pushClass checks it first, so each class is
	 * parsed and queued at most once.
	 */
	protected Hashtable mClasses = new Hashtable(); // classes
	/**
	 * Qualified type reference to parsed AttributeType, filled lazily by checkType; generate runs
	 * ColumnGenerator over every value.
	 */
	protected Hashtable mTypes = new Hashtable(); // types
	/**
	 * Attribute node to its resolved AttributeType, read by all three generators.
	 */
	protected HashMap mAttributeTypes = new HashMap(7);
	protected HashMap mTypeMapping = new HashMap(7);
	/**
	 * Keys look like "p.Order#items#p.Item", built by rememberRelation and split again in
	 * generate.
	 */
	protected Hashtable mRelations = new Hashtable(); // class#relname#target
	/**
	 * ClassDescriptor to its key attributes in the order they were remembered; FindClosure only
	 * records keys for classes without a superclass.
	 */
	protected HashMap mPrimaryKeys = new HashMap(); // classspecifier ...
	// primary keys
	protected HashMap mBridgeTables = new HashMap();
	/**
	 * Relationship to its inverse, filled in generate by rememberInverse.
	 */
	protected Hashtable mInverse = new Hashtable();
	/**
	 * Qualified class name to its table.
	 */
	protected Hashtable mTables = new Hashtable(); // class ... table

	/**
	 * Every table created through newTable, bridge tables included, in creation order;
	 * checkTableNames relies on this order to match names back to tables.
	 */
	protected ArrayList mAllTables = new ArrayList();
	/**
	 * Keyed by Attribute, by Relationship (its first foreign-key column only) or by a root
	 * ClassDescriptor (its TID column).
	 */
	protected Hashtable mColumns = new Hashtable(); // node ... column
	/**
	 * Type qualified name to JDBC type code, taken from JDBCHint nodes of the pool and used only
	 * when the mapper cannot type a column.
	 */
	protected HashMap mJDBCHints = new HashMap(3);
	/**
	 * Type reference to mapping class name, taken from MappingHint nodes and attached to attribute
	 * mappings.
	 */
	protected HashMap mMappingHints = new HashMap(3);
	protected String mOIDReference;
	protected AttributeType mOIDType;
	protected String mOIDName;
	protected String mTIDName;
	protected int mTIDType;

	/**
	 * Non-fatal messages such as truncated names or reserved keywords, collected during
	 * checkTableNames.
	 */
	ArrayList mWarnings = new ArrayList();

	public ArrayList getWarnings() {
		return mWarnings;
	}

	void addWarning(String aString) {
		mWarnings.add(aString);
	}

	public Pool getPoolNode() {
		return mPoolNode;
	}

	/**
	 * Resolves a qualified type reference once and caches it; repository and XML exceptions pass
	 * to the caller.
	 */
	AttributeType checkType(String aTypeRef) throws Exception {
		AttributeType t = (AttributeType) mTypes.get(aTypeRef);
		if (t == null) {
			// The part after the last dot is the type name, so "a.b.Money" is looked up as type
			// "Money" in package "a.b".
			int d = aTypeRef.lastIndexOf('.');
			if (d < 0) {
				throw new ModelException("type \"" + aTypeRef
						+ "\"must be qualified");
			}
			String pname = aTypeRef.substring(0, d);
			String cname = aTypeRef.substring(d + 1);
			RepositoryNode pnode = mRepository.getPackage(pname);
			RepositoryNode node = mRepository.getType(pnode, cname);
			mTypes.put(aTypeRef, t = (AttributeType) mModel.parse(new StringReader(
					(String) node.getData(String.class))));
		}
		return t;
	}

	/**
	 * remember the tag "typeref" which must be declared in an attribute
	 * additionally, it looks up the actual type and remembers this mapping via
	 * "rememberAttributeType"
	 * 
	 * @param aTag
	 * @param aTypeRef
	 * @throws Exception
	 */
	AttributeType rememberAttributeType(Attribute aTag, String aTypeRef)
			throws Exception {
		// Wraps checkType so failures become ModelExceptions that point at the attribute or, for
		// unparsable type XML, at a placeholder type carrying the referenced name and package.
		AttributeType t;
		try {
			rememberAttributeType(aTag, t = checkType(aTypeRef));
		}
		catch (RepositoryException e) {
			throw new ModelException("unknown type-reference \"" + aTypeRef
					+ "\"", aTag);
		}
		catch (XMLException e) {
			// The placeholder is never registered; it only gives the thrown exception a context
			// with the type's name and package.
			t = new AttributeType();
			int d = aTypeRef.lastIndexOf('.');
			String p = aTypeRef.substring(0, d);
			aTypeRef = aTypeRef.substring(d + 1);
			t.setName(aTypeRef);
			t.setPackage(p);
			throw new ModelException(e, t);
		}
		return t;
	}

	/**
	 * Filled by ColumnGenerator for composite types; TableGenerator copies the columns of this
	 * MapType for each attribute of that type.
	 */
	void rememberTypeMapping(AttributeType aType, MapType aTag) {
		mTypeMapping.put(aType, aTag);
	}

	MapType getTypeMapping(AttributeType aType) {
		return (MapType) mTypeMapping.get(aType);
	}

	void rememberAttributeType(Attribute aTag, AttributeType aType) {
		mAttributeTypes.put(aTag, aType);
	}

	AttributeType getAttributeType(Attribute aTag) {
		return (AttributeType) mAttributeTypes.get(aTag);
	}

	/**
	 * defines the OID-Type
	 * 
	 * @param aString
	 * @throws Exception
	 */
	void setOIDType(String aString) throws Throwable {
		mOIDReference = aString;
		mOIDType = checkType(aString);
		mFindClosure.findClosure(getPackage(mOIDType.getPackage()), mOIDType);
	}

	/**
	 * Returns a new required primary-key attribute named mOIDName of the OID type. Its type is
	 * registered here because FindClosure adds it after the class's properties were already
	 * visited, so nothing else would register it. Needs mOIDReference, which is set only when OIDs
	 * are generated.
	 */
	public Attribute getDefaultPrimaryKey() throws Exception {
		Attribute p = new Attribute();
		p.setType(mOIDReference);
		p.setName(mOIDName);
		p.setPrimaryKey(true);
		p.setRequired(true);
		rememberAttributeType(p, mOIDReference);
		return p;
	}

	void rememberBridgeTable(Relationship aRelationship, TableDescriptor aTable) {
		mBridgeTables.put(aRelationship, aTable);
	}

	TableDescriptor findBridgeTable(Relationship aRelationship) {
		return (TableDescriptor) mBridgeTables.get(aRelationship);
	}

	/**
	 * A later call for the same node replaces the earlier column.
	 */
	void rememberColumn(Object aNode, ColumnDescriptor aColumn) {
		mColumns.put(aNode, aColumn);
	}

	ColumnDescriptor findColumn(Object aNode) {
		return (ColumnDescriptor) mColumns.get(aNode);
	}

	void rememberTable(String aClass, TableDescriptor aTable) {
		mTables.put(aClass, aTable);
	}

	/**
	 * returns the table assigned to a class.
	 * 
	 * @param aClass the class/relation
	 * @throws Exception if no table is known for the class
	 * @return table
	 */
	TableDescriptor findTable(ClassDescriptor aClass) throws Exception {
		return findTable(aClass.getQualifiedName());
	}

	/**
	 * Unlike findClass, which returns null, an unknown class name here raises a ModelException.
	 */
	TableDescriptor findTable(String aClass) throws Exception {
		TableDescriptor d = (TableDescriptor) mTables.get(aClass);
		if (d == null) {
			throw new ModelException("unknown table \"" + aClass + "\"");
		}
		return d;
	}

	/**
	 * Two relations with the same class, name and target share one key, so the later one replaces
	 * the earlier.
	 */
	void rememberRelation(ClassDescriptor aClass, Relationship aRelation) {
		mRelations.put(aClass.getQualifiedName() + "#" + aRelation.getName()
				+ "#" + aRelation.getTo(), aRelation);
	}

	Relationship getRelation(String aClass, String aName, String aTo)
			throws Exception {
		Relationship r = (Relationship) mRelations.get(aClass + "#" + aName
				+ "#" + aTo);
		if (r == null) {
			throw new ModelException("no relation named " + aName + " from "
					+ aClass + " to " + aTo, null);
		}
		return r;
	}

	/**
	 * Finds the relation on the target class whose name is this relation's inverse and which
	 * points back to aClass; e.g. "items" from p.Order to p.Item with inverse "order" resolves key
	 * "p.Item#order#p.Order", and throws if that relation does not exist.
	 */
	void rememberInverse(String aClass, Relationship aRelation) throws Exception {
		mInverse.put(aRelation, getRelation(aRelation.getTo(), (String) aRelation
				.getInverse(), aClass));
	}

	Relationship getInverse(Relationship aRelation) throws Exception {
		Relationship r = (Relationship) mInverse.get(aRelation);
		if (r == null) {
			throw new ModelException("no inverse " + aRelation.getInverse()
					+ " for relation " + aRelation.getName() + ", target: "
					+ aRelation.getTo(), aRelation);
		}
		return r;
	}

	/**
	 * remember a FQ classname and the mapped cd
	 * 
	 * @param aString
	 * @param aClass
	 */
	void rememberClass(String aString, ClassDescriptor aClass) {
		mClasses.put(aString, aClass);
	}

	ClassDescriptor findClass(String aString) {
		return (ClassDescriptor) mClasses.get(aString);
	}

	/**
	 * remember a single primary key for a class
	 * 
	 * @param aClass
	 * @param aKey
	 * @return Attribute
	 */
	Attribute rememberPrimaryKey(ClassDescriptor aClass, Attribute aKey) {
		Attribute[] a = (Attribute[]) mPrimaryKeys.get(aClass);
		if (a == null) {
			mPrimaryKeys.put(aClass, new Attribute[] { aKey });
		}
		else {
			Attribute[] b = new Attribute[a.length + 1];
			System.arraycopy(a, 0, b, 0, a.length);
			b[a.length] = aKey;
			mPrimaryKeys.put(aClass, b);
		}
		return aKey;
	}

	/**
	 * return primary keys for aClass. traverses inheritance tree to find the
	 * root-class.
	 * 
	 * @param aClass
	 * @throws Exception
	 */
	Attribute[] findPrimaryKeys(ClassDescriptor aClass) throws Exception {
		Attribute[] k = (Attribute[]) mPrimaryKeys.get(aClass);
		if (k != null) {
			return k;
		}
		// traverse tree
		if (aClass.getSuper() != null) {
			return findPrimaryKeys(findClass(aClass.getSuper()));
		}
		else {
			return new Attribute[0];
		}
	}

	/**
	 * Type-discriminator column placed under aNode (the table), named through the mapper, typed
	 * with mTIDType and never null.
	 */
	ColumnDescriptor createTidColumn(Node aNode) throws Exception {
		ColumnDescriptor c = new ColumnDescriptor(aNode);
		c.setJdbcType(mTIDType);
		c.setName(mMapper.columnName(mTIDName));
		c.setNull(false);
		return c;
	}

	/**
	 * Returns 0 for a root, because a root never appears in its own subclass list and indexOf
	 * gives -1, and otherwise the class's position in the root's subclass list plus one; e.g. root
	 * A with subclasses [B, C] gives A 0, B 1, C 2.
	 */
	int getClassIndex(ClassDescriptor aClass) {
		// inheritance level
		ClassDescriptor c = aClass;
		while (c.getSuper() != null) {
			c = findClass(c.getSuper());
		}
		// position in inheritance tree
		int index = c.getSubclasses().indexOf(aClass) + 1;
		return index;
	}

	void setTid(TypeMapping aTypeMapping, ClassDescriptor aClass) {
		aTypeMapping.setTid(new Integer(getClassIndex(aClass)));
	}

	void addModifiedNode(Node aNode) {
		mModifiedNodes.add(aNode);
	}

	public ArrayList getModifiedNodes() {
		return mModifiedNodes;
	}

	/**
	 * get a repository node for package aName but memorize every Node you get
	 * 
	 * @param aName
	 * @throws Exception
	 */
	RepositoryNode checkPackage(String aName) throws Exception {
		RepositoryNode p;
		if (!mPackages.containsKey(aName)) {
			mPackages.put(aName, p = getPackage(aName));
		}
		else {
			p = (RepositoryNode) mPackages.get(aName);
		}
		return p;
	}

	/**
	 * @param aPool Repositorynode of the pool to work with
	 * @param aMapper the database mapper
	 * @param aOIDName name of the generated primary key
	 * @param aOIDType the type of primary key
	 * @param aTIDName the name of the generated column to distinguish object
	 *            types
	 * @param aTIDType the type of the TID-column
	 * @throws Throwable
	 */
	public SchemaGenerator(RepositoryNode aPool, DatabaseMapper aMapper,
			String aOIDName, String aOIDType, String aTIDName, int aTIDType,
			boolean aGenerateOIDs, Progress aProgress) throws Throwable {
		mProgress = aProgress;
		mPool = aPool;
		mRepository = mPool.getRepository();
		mGenerateOIDs = aGenerateOIDs;
		mOIDName = aOIDName;
		mTIDName = aTIDName;
		mTIDType = aTIDType;
		mModel = new Model();
		mFindClosure = new FindClosure(this);
		mMappingGenerator = new MappingGenerator(this);
		mTableGenerator = new TableGenerator(this);
		mColumnGenerator = new ColumnGenerator(this);
		mDatabaseMapper = aMapper;
		mMapper = aMapper.getSchemaMapper();
		if (mGenerateOIDs) {
			setOIDType(aOIDType);
		}
		pushPool(mPool.getName());
	}

	/**
	 * set the schema
	 */
	public void setSchema(String aSchema) {
		mSchema = aSchema;
	}

	public void setProgress(Progress aProgress) {
		mProgress = aProgress;
	}

	/**
	 * Parses the pool XML and walks it at once, so hints are recorded and imported classes queued
	 * before generate runs.
	 */
	private void pushPool(String aPool) throws Throwable {

		RepositoryNode node = mRepository.getPool(aPool);
		mModel.parse(new StringReader((String) node.getData(String.class)));
		mPoolNode = (Pool) mModel.getRoot();
		new PoolVisitor(this, mPoolNode);

	}

	/**
	 * Queues every class of the package under its qualified name.
	 */
	private void pushPackage(String aName) throws Exception {
		RepositoryNode p = mRepository.getPackage(aName);
		Iterator e = mRepository.getClasses(p).iterator();
		while (e.hasNext()) {
			pushClass(aName + "." + ((RepositoryNode) e.next()).getName());

		}

	}

	/**
	 * add a class to the stack of yet to be parsed classes.
	 * 
	 * @param aClassName
	 *            FQ classname
	 * @throws ModelException
	 */
	private void pushClass(String aClassName) throws RepositoryException,
			Exception {

		if (!mClasses.containsKey(aClassName)) {

			int d = aClassName.lastIndexOf('.');

			if (d < 0)
				throw new ModelException("class \"" + aClassName
						+ "\" must be qualified", (Node) null);

			String pname = aClassName.substring(0, d);
			String cname = aClassName.substring(d + 1);

			RepositoryNode pnode;

			Reader is = null;
			try {
				pnode = checkPackage(pname);
			}
			catch (RepositoryException e) {
				throw new ModelException("unknown package \"" + pname
						+ "\" in class-specifier " + aClassName,
						(Node) null);
			}
			try {
				is = getClass(pnode, cname);
			}
			catch (RepositoryException e) {
				throw new ModelException("unknown class \"" + aClassName + "\"",
						(Node) null);
			}
			mProgress.message("parse class: " + aClassName);
			ClassDescriptor c = (ClassDescriptor) mModel.parse(is);
			// The class is remembered before the package check, so a mismatching class stays in
			// mClasses with its package corrected to the repository package shown in the
			// exception.
			rememberClass(aClassName, c);
			if (!pname.equals(c.getPackage())) {
				String packageTag = c.getPackage();
				c.setPackage(pname);
				throw new ModelException("package tag \"" + packageTag
						+ "\" does not match package \"" + pname + "\"", c);
			}
			mStack.push(c);
		}
	}

	ClassDescriptor popClass() {
		return (ClassDescriptor) mStack.pop();
	}

	/**
	 * Adds the subclass to the direct list of its parent and to the full list of the parent and
	 * every ancestor; e.g. for C extends B extends A, C joins B's direct list and the full lists
	 * of B and A.
	 */
	void addSubclass(ClassDescriptor aClass, ClassDescriptor aSubclass) {
		aClass.addDirectSubclass(aSubclass);
		while (true) {
			aClass.addSubclass(aSubclass);
			if (aClass.getSuper() == null) {
				break;
			}
			aClass = findClass(aClass.getSuper());
		}
	}

	/**
	 * sort classes by inheritance. at the end all classes without superclass
	 * are at the beginning
	 * 
	 * @param aClass
	 * @param aParsed
	 * @param aList
	 * @throws Exception
	 */
	void sortClass(ClassDescriptor aClass, HashSet aParsed, ArrayList aList)
			throws Throwable {
		if (!aParsed.contains(aClass)) {
			if (aClass.getSuper() != null) {
				ClassDescriptor p = findClass(aClass.getSuper());
				sortClass(p, aParsed, aList);
			}
			aList.add(aClass);
			aParsed.add(aClass);
		}
	}

	/**
	 * The order within one level follows the Hashtable enumeration, which is not insertion order.
	 */
	ClassDescriptor[] sortClasses() throws Throwable {
		ArrayList classes = new ArrayList();
		HashSet parsed = new HashSet(mClasses.size());
		Enumeration e = mClasses.elements();
		while (e.hasMoreElements()) {
			ClassDescriptor c = (ClassDescriptor) e.nextElement();
			sortClass(c, parsed, classes);
		}
		return (ClassDescriptor[]) classes.toArray(new ClassDescriptor[mClasses
				.size()]);
	}

	/**
	 * generate tables, class-mappings and attributes. revert the inheritance
	 * tree by adjusting subclasses.
	 * 
	 * @throws ModelException
	 */
	public void generate() throws Throwable {

		mProgress.message("handle class queue...");
		// FindClosure can push further classes (superclasses, relationship targets) while this
		// loop runs; it ends because pushClass queues each class name at most once.
		while (!mStack.empty()) {
			ClassDescriptor c = popClass();
			findClosure(getPackage(c.getPackage()), c);
		}

		// Parent-first order lets addSubclass walk ancestors already linked and lets subclass
		// tables reuse key columns the root table already created.
		ClassDescriptor[] classes = sortClasses();
		mProgress.message("link classes & remember relations");

		for (int i = 0; i < classes.length; i++) {
			ClassDescriptor c = classes[i];

			if (c.getSuper() != null) {
				addSubclass(findClass(c.getSuper()), c);
			}

			for (int k = 0; k < c.getRelations().size(); k++) {
				Relationship r = (Relationship) c.getRelations().get(k);
				rememberRelation(c, r);
			}

		}

		mProgress.message("link inverse relations");

		// Every relation must name an inverse; the class part of each key is the text before the
		// first '#'.
		Enumeration e = mRelations.keys();
		while (e.hasMoreElements()) {
			String k = (String) e.nextElement();
			String c = k.substring(0, k.indexOf('#'));
			Relationship r = (Relationship) mRelations.get(k);
			if (r.getInverse() == null) {
				throw new ModelException("relation " + r.getName()
						+ " does not have an inverse?", r);
			}
			rememberInverse(c, r);
		}

		// Dropping existing Tables and ORMapping nodes makes a rerun rebuild them from scratch
		// instead of appending.
		if (mPoolNode.getTables() != null) {
			mPoolNode.remove(mPoolNode.getTables());
		}

		mPoolNode.add(new Tables());

		if (mPoolNode.getORMapping() != null) {
			mPoolNode.remove(mPoolNode.getORMapping());
		}

		mPoolNode.add(new ORMapping());

		// Composite type columns must exist before tables are built, because TableGenerator copies
		// them from the recorded MapType.
		e = mTypes.elements();
		while (e.hasMoreElements()) {
			AttributeType t = (AttributeType) e.nextElement();
			mProgress.message("create columns for " + t.getQualifiedName());
			mColumnGenerator.parse(t);
		}

		for (int i = 0; i < classes.length; i++) {
			ClassDescriptor c = classes[i];
			mProgress.message("create table for " + c.getQualifiedName());
			mTableGenerator.parse(c);
		}

		// Names are shortened and checked after all tables exist and before mappings are built, so
		// mapping strings use the final table and column names.
		checkTableNames();

		mProgress.message("create mappings");

		for (int i = 0; i < classes.length; i++) {
			ClassDescriptor c = classes[i];
			mProgress.message("create mappings for " + c.getQualifiedName());
			mMappingGenerator.parse(c);
		}

	}

	/**
	 * Checks each table's columns first, then lets NameUnifier rewrite the collected table names
	 * to fit the mapper's maximum length; tables whose name changed are renamed with a warning,
	 * and the keyword check uses the final names.
	 */
	void checkTableNames() throws Exception {
		String names[] = new String[mAllTables.size()];
		int i;

		for (i = 0; i < mAllTables.size(); i++) {
			TableDescriptor t = (TableDescriptor) mAllTables.get(i);
			checkColumnNames(t);
			names[i] = t.getName();
		}

		if (NameUnifier.unifyNames(names, mMapper.maxTableIdentifier())) {
			mProgress.message("unifying table-names");
			for (i = 0; i < mAllTables.size(); i++) {
				TableDescriptor t = (TableDescriptor) mAllTables.get(i);
				if (!t.getName().equals(names[i])) {
					addWarning("truncated table-name "
							+ t.getQualifiedName());
					t.setName(names[i]);
				}
			}
		}

		for (i = 0; i < names.length; i++) {
			if (mDatabaseMapper.isDatabaseKeyword(names[i])) {
				addWarning("table name \""
						+ names[i]
						+ "\" is a reserverd keyword");
			}
		}

	}

	/**
	 * Same procedure for the columns of one table; it relies on the table's children iterating in
	 * the same order in both passes so that names[i] matches the i-th column.
	 */
	void checkColumnNames(TableDescriptor aTable) throws Exception {
		String names[] = new String[aTable.getChildren().size()];
		ColumnDescriptor c;
		int i;

		i = 0;
		Iterator ti = aTable.getChildren().iterator();
		while (ti.hasNext()) {
			c = (ColumnDescriptor) ti.next();
			names[i++] = c.getName();
		}

		if (NameUnifier.unifyNames(names, mMapper.maxColumnIdentifier())) {
			mProgress
					.message("unifying column-names in table "
							+ aTable.getQualifiedName());
			i = 0;
			ti = aTable.getChildren().iterator();
			while (ti.hasNext()) {
				c = (ColumnDescriptor) ti.next();
				if (!c.getName().equals(names[i])) {
					addWarning("truncated column "
							+ c.getQualifiedName());
					c.setName(names[i]);
				}
				i++;
			}
		}

		for (i = 0; i < names.length; i++) {
			if (mDatabaseMapper.isDatabaseKeyword(names[i])) {
				addWarning("column name \""
						+ names[i]
						+ "\" is a reserverd keyword");
			}
		}

	}

	/**
	 * Logs and hands the class to the shared FindClosure visitor, which resets its state per call.
	 */
	void findClosure(RepositoryNode aPackage,
			ClassDescriptor aClassDescriptor) throws Throwable {
		mProgress.message("find transitive closure for "
				+ aClassDescriptor.getQualifiedName());
		mFindClosure.findClosure(aPackage, aClassDescriptor);
	}

	/**
	 * Not cached, unlike checkPackage.
	 */
	RepositoryNode getPackage(String aString) throws RepositoryException,
			Exception {
		mProgress.message("fetch package: " + aString);
		return mRepository.getPackage(aString);
	}

	/**
	 * Returns a reader over the class's stored text, ready for Model.parse.
	 */
	Reader getClass(RepositoryNode aPackage, String aString)
			throws RepositoryException, Exception {
		mProgress.message("fetch class: " + aPackage.getName() + "."
				+ aString);
		RepositoryNode c = mRepository.getClass(aPackage, aString);
		String data = (String) c.getData(String.class);
		return new StringReader(data);
	}

	Reader getType(RepositoryNode aPackage, String aString)
			throws RepositoryException, Exception {
		mProgress.message("fetch type: " + aPackage.getName() + "."
				+ aString);
		RepositoryNode c = mRepository.getType(aPackage, aString);
		String data = (String) c.getData(String.class);
		return new StringReader(data);
	}

	/**
	 * Validates a class and everything it reaches: property names, types, primary keys, superclass
	 * and relationships. It records attribute types and root keys in the generator and queues
	 * referenced classes. mAttributes holds the property names of the current class, shared by
	 * attributes and relationships, and mComposite is true while the attributes of a composite
	 * type are walked.
	 */
	public static class FindClosure extends Visitor {
		RepositoryNode mPackage;
		com.raltetro.quasar.repository.model.Model.ClassDescriptor mCurrentClass;
		Hashtable mAttributes;
		boolean mComposite;

		private final SchemaGenerator generator;

		public FindClosure(SchemaGenerator generator) {
			this.generator = generator;
			mAttributes = new Hashtable();
			mComposite = false;
		}

		/**
		 * Resets the per-class state; when walking a type instead of a class, as setOIDType does,
		 * mCurrentClass stays null.
		 */
		public void findClosure(RepositoryNode aPackage, Node aClassDescriptor)
				throws Throwable {
			mPackage = aPackage;
			mCurrentClass = null;
			mAttributes.clear();
			aClassDescriptor.visit(this);
		}

		public Object visit(Node aNode) throws Throwable {
			aNode.visitChildren(this);
			return null;
		}

		/**
		 * A relationship needs a target, an inverse and a multiplicity; its target is queued so
		 * that class gets parsed and walked too.
		 */
		public Object visit(Relationship aRelationship) throws Throwable {
			if (aRelationship.getTo() == null) {
				throw new ModelException("missing target in relation", aRelationship);
			}
			if (aRelationship.getInverse() == null) {
				throw new ModelException("missing inverse in relation",
						aRelationship);
			}
			if (aRelationship.getMultiplicity() == null) {
				throw new ModelException("missing multiplicity in relation",
						aRelationship);
			}
			try {
				generator.pushClass(aRelationship.getTo());
			}
			catch (ModelException e) {
				// Errors from pushClass carry no context, so the relationship that caused them is
				// attached before rethrowing.
				if (e.getContext() == null) {
					e.setContext(aRelationship);
				}
				throw e;
			}
			catch (XMLException e) {
				throw new ModelException(e, aRelationship);
			}
			// Names are checked only after the target was queued; an empty name or a name already
			// used by another property of the class is rejected.
			if (!mAttributes.containsKey(aRelationship.getName())) {
				if (aRelationship.getName().length() == 0) {
					throw new ModelException("empty name in relation",
							aRelationship);
				}
				mAttributes.put(aRelationship.getName(), aRelationship);
			}
			else {
				throw new ModelException("duplicate property "
						+ aRelationship.getName(), aRelationship);
			}
			return null;
		}

		/**
		 * Outside composite types, the attribute name must be unique within the class, and a
		 * primary-key flag is accepted only on a root class. Every attribute, nested ones
		 * included, gets its type resolved and registered. Visiting the type afterwards descends
		 * into composite types.
		 */
		public Object visit(Attribute aAttribute) throws Throwable {
			if (aAttribute.getType() == null) {
				throw new ModelException("missing type", aAttribute);
			}

			AttributeType t;

			if (aAttribute.getName() == null
					|| aAttribute.getName().length() == 0) {
				throw new ModelException("empty name", aAttribute);
			}
			// Attributes inside a composite type belong to the type, not the class, so they are
			// neither name-checked nor taken as keys; mCurrentClass may even be null there.
			if (!mComposite) {
				if (!mAttributes.containsKey(aAttribute.getName())) {
					mAttributes.put(aAttribute.getName(), aAttribute);
					if (aAttribute.isPrimaryKey()) {
						if (mCurrentClass.getSuper() != null) {
							throw new ModelException(
									"subclasses must not declare primary keys",
									aAttribute);
						}
						generator.rememberPrimaryKey(mCurrentClass,
								aAttribute);
					}
				}
				else {
					throw new ModelException("duplicate property \""
							+ aAttribute.getName() + "\"", aAttribute);
				}
			}
			t = generator.rememberAttributeType(aAttribute, aAttribute
					.getType());
			aAttribute.visitChildren(this);
			t.visit(this);
			return null;
		}

		/**
		 * For composite types, walks the embedded attributes with mComposite set and restores the
		 * previous value afterwards, so nested walks return to the right mode.
		 */
		public Object visit(AttributeType aAttributeType) throws Throwable {
			if (aAttributeType.getJavaClass() == null) {
				throw new ModelException("missing class", aAttributeType);
			}
			if (aAttributeType.getPackage() == null) {
				throw new ModelException("missing package", aAttributeType);
			}
			if (aAttributeType.getSpecializer() instanceof Composite) {
				boolean wasComposite = mComposite;
				mComposite = true;
				aAttributeType.getSpecializer().visitChildren(this);
				mComposite = wasComposite;
			}
			return null;
		}

		/**
		 * Checks package and properties, queues the superclass, walks the properties, then
		 * enforces the key rules for roots.
		 */
		public Object visit(ClassDescriptor aClassDescriptor) throws Throwable {
			mAttributes.clear();

			if (aClassDescriptor.getPackage() == null) {
				throw new ModelException("missing package",
						aClassDescriptor);
			}

			if (aClassDescriptor.getProperties() == null) {
				throw new ModelException("missing properties",
						aClassDescriptor);
			}

			mCurrentClass = aClassDescriptor;

			if (aClassDescriptor.getSuper() != null) {

				try {
					generator.pushClass(aClassDescriptor.getSuper());
				}
				catch (ModelException e) {
					if (e.getContext() == null) {
						e.setContext(aClassDescriptor);
					}
					throw e;
				}
				// handle wrong classnames
				catch (XMLException e) {
					// An XML error while parsing the superclass is reported against a placeholder
					// descriptor carrying the superclass's name and package; an unqualified name
					// gets its own error instead.
					ClassDescriptor c = new ClassDescriptor();
					String n = aClassDescriptor.getSuper();
					int i = n.lastIndexOf('.');
					if (i < 0) {
						throw new ModelException("class must be qualified", c);
					}
					String p = n.substring(0, i);
					n = n.substring(i + 1);
					c.setName(n);
					c.setPackage(p);
					throw new ModelException(e.getMessage(), c);
				}

			}

			aClassDescriptor.getProperties().visit(this);
			if (generator.mGenerateOIDs) {

				// Only roots are handled; subclasses inherit the root's keys through
				// findPrimaryKeys.
				if (mCurrentClass.getSuper() == null) { // has to be root,
					// otherwise, we have
					// inherited
					// primarykeys
					Attribute k[] = generator.findPrimaryKeys(mCurrentClass);
					if (k.length == 0) {
						// With no declared key, a property named like the OID becomes the key; a
						// relationship with that name is an error, and if no such property exists
						// a default key attribute is appended. Either way the class is recorded as
						// modified.
						Object p = mAttributes.get(generator.mOIDName);
						if (p != null && !(p instanceof Attribute)) {
							throw new ModelException(generator.mOIDName
									+ " must be an attribute",
									aClassDescriptor);
						}
						Attribute a = (Attribute) p;
						if (a != null) {
							if (!a.isPrimaryKey()) {
								a.setPrimaryKey(true);
								generator.addModifiedNode(aClassDescriptor);
								generator
										.rememberPrimaryKey(mCurrentClass, a);
							}
						}
						else {
							a = generator.getDefaultPrimaryKey();
							aClassDescriptor.getProperties().add(a);
							generator.rememberPrimaryKey(mCurrentClass,
									a);
							generator.addModifiedNode(aClassDescriptor);
						}
					} // k.length == 0
				}
			}
			else {
				// Without OID generation, a root class must declare at least one primary key.
				if (mCurrentClass.getSuper() == null) {
					Attribute k[] = generator.findPrimaryKeys(mCurrentClass);
					if (k.length == 0) {
						throw new ModelException(
								"missing primary keys in base class",
								mCurrentClass);
					}
				}
			}
			return null;
		}

	}

	/**
	 * Walks the pool model once, from its constructor, recording JDBC and mapping hints and
	 * queuing imported classes and packages. The Tables and ORMapping visits return without
	 * descending, so previously generated content is not walked.
	 */
	public static class PoolVisitor extends Visitor {
		private final SchemaGenerator generator;

		public PoolVisitor(SchemaGenerator generator, Pool aPool)
				throws Throwable {
			this.generator = generator;
			parse(aPool);
		}

		public void parse(Pool aPool) throws Throwable {
			aPool.visit(this);
		}

		public Object visit(Node aNode) throws Throwable {
			aNode.visitChildren(this);
			return null;
		}

		public Object visit(Tables aTables) throws Throwable {
			return null;
		}

		public Object visit(ORMapping aORMapping) throws Throwable {
			return null;
		}

		/**
		 * Hints are keyed by type; a later hint for the same type replaces an earlier one.
		 */
		public Object visit(JDBCHint aJDBCHint) throws Throwable {
			generator.mJDBCHints.put(aJDBCHint.getType(), new Integer(
					aJDBCHint.getJDBC()));
			return null;
		}

		public Object visit(MappingHint aHint) throws Throwable {
			generator.mMappingHints.put(aHint.getType(), aHint
					.getMapping());
			return null;
		}

		/**
		 * Imports with a missing or empty name are ignored.
		 */
		public Object visit(ImportClass aImportClass) throws Throwable {
			String s = aImportClass.getClazz();
			if (s != null && s.length() > 0) {
				generator.pushClass(aImportClass.getClazz());
			}
			return null;
		}

		public Object visit(ImportPackage aImportPackage) throws Throwable {
			String s = aImportPackage.getPackage();
			if (s != null && s.length() > 0) {
				generator.pushPackage(s);
			}
			return null;
		}

	}

	/**
	 * Builds one table per class: the inherited key columns for subclasses, a TID column for roots
	 * with subclasses, one or more columns per attribute and foreign-key columns or bridge tables
	 * per relationship. It records tables and columns for MappingGenerator.
	 */
	public static class TableGenerator extends Visitor {
		Model.ClassDescriptor mClass;
		Model.TableDescriptor mTable;
		private final SchemaGenerator generator;

		public TableGenerator(SchemaGenerator generator) throws Exception {
			this.generator = generator;
		}

		public void parse(Model.ClassDescriptor aClass) throws Throwable {
			mClass = aClass;
			aClass.visit(this);
		}

		public Object visit(Node aNode) throws Throwable {
			aNode.visitChildren(this);
			return null;
		}

		/**
		 * The table is registered under the class name before its properties are visited, so
		 * relationship handling can already find it.
		 */
		public Object visit(Model.ClassDescriptor aClass) throws Throwable {
			// for this and its sub classes, we reuse primary keys of "aClass"
			mTable = newTable(generator.mMapper.tableName(aClass));
			mTable.setSchema(generator.mSchema);
			generator.rememberTable(aClass.getQualifiedName(), mTable);

			// Subclass tables receive the column objects remembered for the root's key attributes,
			// which exist only because sorted order visits the root first.
			if (aClass.getSuper() != null) {
				Model.Attribute k[] = generator.findPrimaryKeys(aClass);
				for (int i = 0; i < k.length; i++) {
					mTable.add(generator.findColumn(k[i]));
				}
			}

			// The discriminator column goes only into a root's table whose getSubclasses() is
			// non-null; it is remembered under the class descriptor so MappingGenerator can name
			// it.
			if (aClass.getSuper() == null
					&& aClass.getSubclasses() != null) {
				generator.rememberColumn(aClass, generator.createTidColumn(mTable));
			}

			if (aClass.getProperties() != null) {
				aClass.getProperties().visit(this);
			}

			return null;
		}

		public Object visit(Model.Attribute aAttribute) throws Throwable {
			Model.AttributeType at = generator.getAttributeType(aAttribute);

			String colName;

			// A composite attribute expands into copies of the type's columns, each prefixed with
			// the attribute's column name; e.g. column "price" with type columns "amount" and
			// "currency" gives "price_amount" and "price_currency". The copies are not remembered;
			// MappingGenerator rebuilds the same names.
			if (at.getSpecializer() instanceof Model.Composite) {
				Model.MapType mt = generator.getTypeMapping(at);
				Object p;
				Iterator ti = mt.getChildren().iterator();
				while (ti.hasNext()) {
					p = ti.next();
					if (p instanceof Model.ColumnDescriptor) {
						Model.ColumnDescriptor c;
						c = ((Model.ColumnDescriptor) p).copy();
						c.setName(generator.mMapper.columnName(aAttribute)
								+ "_" + c.getName());
						mTable.add(c);
					}
				}

				return null;
			}

			// The mapper is applied to the attribute and then again to the resulting string before
			// the name is set.
			colName = generator.mMapper.columnName(aAttribute);
			Model.ColumnDescriptor c = new Model.ColumnDescriptor(mTable);
			generator.rememberColumn(aAttribute, c);

			c.setName(generator.mMapper.columnName(colName));
			c.setJdbcType(map2Jdbc(at));
			c.setPrimaryKey(aAttribute.isPrimaryKey());
			c.setUnique(aAttribute.isUnique());
			c.setNull(!aAttribute.isRequired());
			return null;
		}

		/**
		 * Creates the table under the pool's Tables node and appends it to mAllTables for the
		 * later name check.
		 */
		private Model.TableDescriptor newTable(String aName) throws Exception {
			Model.TableDescriptor newTable = new Model.TableDescriptor(
					generator.mPoolNode.getTables(), aName);
			generator.mAllTables.add(newTable);
			return newTable;
		}

		/**
		 * Chooses where foreign keys go from the multiplicities of this side (m) and its inverse
		 * (im). Inverse many and this side single: this table gets columns for the target's keys.
		 * Both many: a bridge table is created once per pair. Both single: columns go into this
		 * table only when the inverse is flagged referencing. This side many and inverse single:
		 * nothing here, because the inverse's side adds the columns to the target table.
		 */
		public Object visit(Model.Relationship aRelationship) throws Throwable {
			Model.ColumnDescriptor c;
			Multiplicity m = aRelationship.getMultiplicity();
			Multiplicity im = generator.getInverse(aRelationship).getMultiplicity();
			Model.Attribute k[];
			int i;
			Model.TableDescriptor t;
			String rn;
			String tn;

			if (im.isSingle() == false) { // one-to-many
				if (m.isSingle()) { // 1:N ;the many side must be referencing
									// by definition
					k = generator.findPrimaryKeys(generator.findClass(aRelationship.getTo()));
					rn = generator.mMapper.relationName(aRelationship);
					for (i = 0; i < k.length; i++) {
						Model.Attribute a = k[i];
						c = new Model.ColumnDescriptor(mTable);
						if (i == 0) {
							generator.rememberColumn(aRelationship, c); // remember
																// the
																// first
																// one
						}
						if (i > 0) {
							c.setName(rn + String.valueOf(i));
						}
						else {
							c.setName(rn);
						}
						c.setJdbcType(generator.mMapper
								.getJdbcType(generator.checkType(a.getType())));
						c.setNull(m.isConditional());
					}

					return null;

				}
				else { // N:M
					// The side whose name sorts lower, or either side for equal names, creates the
					// table; the other side finds it already registered or falls through without
					// creating anything.
					if (generator.findBridgeTable(aRelationship) == null) { // table
																  // not
																  // yet
																  // created

						if (aRelationship.getName().compareTo(
								generator.getInverse(aRelationship).getName()) <= 0) { // create
																	 // bridge
																	 // table
																	 // just
																	 // once

							tn = generator.mMapper.bridgeName(mClass, generator.findClass(aRelationship
													.getTo()), aRelationship, generator.getInverse(aRelationship));
							t = newTable(tn);
							// the same bridge-table is used for the inverse
							// relation
							generator.rememberBridgeTable(aRelationship, t);
							// Registering the table under both relationship objects lets
							// generateNtoNMapping find it from either class.
							generator.rememberBridgeTable(generator.getInverse(aRelationship), t);

							// Columns pointing at the target are named after this relationship,
							// columns pointing back at this class after the inverse, and the first
							// of each group is remembered under the matching relationship.
							k = generator.findPrimaryKeys(generator.findClass(aRelationship
							                                                                                .getTo()));
							rn = generator.mMapper.relationName(aRelationship);
							for (i = 0; i < k.length; i++) {
								Model.Attribute a = k[i];
								// this side remembers the remote-side in the
								// bridge table
								c = new Model.ColumnDescriptor(t);
								if (i == 0) {
									generator.rememberColumn(aRelationship, c); // remember
																	 // the
																	 // first
																	 // one
								}
								if (i > 0) {
									c.setName(rn + String.valueOf(i));
								}
								else {
									c.setName(rn);
								}
								c.setJdbcType(generator.mMapper
												.getJdbcType(generator.checkType(a
			                                                                                                                .getType())));
								c.setNull(m.isConditional());
							}
							// foreign primary key of this side
							k = generator.findPrimaryKeys(mClass);

							// get the column-name of the inverse relation
							rn = generator.mMapper.relationName(generator.getInverse(aRelationship));

							for (i = 0; i < k.length; i++) {
								Model.Attribute a = k[i];
								c = new Model.ColumnDescriptor(t);
								if (i == 0) {
									generator.rememberColumn(generator.getInverse(aRelationship),
											c); // remember the first one
								}
								c.setName(rn + (i > 0 ? String.valueOf(i) : ""));
								c.setJdbcType(generator.mMapper
												.getJdbcType(generator.checkType(a
			                                                                                                                .getType())));
								c.setNull(im.isConditional());
							}

							return null; // all for this side of the relation

						}
					} // null==findBridgetable
				} // N:M
			} // N:1, N:M, 0:N

			else { // many side finished
				if (m.isSingle()) { // INVERSE 1:1
					// Only one side of a 1:1 pair may be referencing. The foreign key lands in the
					// table of the class whose inverse is referencing, and a pair where neither
					// side is referencing is rejected.
					if (im.isReferencing()) {
						// if this side is 1, inverse is depending side
						if (m.isReferencing())
							throw new ModelException(
									"only one side in a 1 : 1 relation can be referencing",
									aRelationship);

						k = generator.findPrimaryKeys(generator
								.findClass(aRelationship.getTo()));
						rn = generator.mMapper.relationName(aRelationship);
						for (i = 0; i < k.length; i++) {
							Model.Attribute a = k[i];
							c = new Model.ColumnDescriptor(mTable);
							if (i == 0) {
								generator
										.rememberColumn(aRelationship, c); // remember
																// the
																// first
																// one
							}
							if (i > 0) {
								c.setName(rn + String.valueOf(i));
							}
							else {
								c.setName(rn);
							}
							c.setJdbcType(generator.mMapper
									.getJdbcType(generator.checkType(a.getType())));
							c.setNull(m.isConditional());
						}

						return null;
					}
					else {
						if (!m.isReferencing()) {
							throw new ModelException(
									"one side must be referencing", aRelationship);
						}
					}

				}
			}

			return null;
		}

		/**
		 * Asks the mapper first and falls back to a JDBC hint for the type's qualified name;
		 * without a hint the mapper's own exception is rethrown.
		 */
		int map2Jdbc(Model.AttributeType at) throws Exception {
			try {
				return generator.mMapper.getJdbcType(at);
			}
			catch (Exception e) {
				if (generator.mJDBCHints.containsKey(at.getQualifiedName())) {
					return ((Integer) generator.mJDBCHints.get(at.getQualifiedName()))
							.intValue();
				}
				// throw the unwrapped exception
				throw e;
			}
		}

	}

	/**
	 * For each type whose specializer is a Composite, builds a MapType named after the type with
	 * one column per embedded attribute and remembers each column under its attribute. Types
	 * without a Composite get no MapType.
	 */
	public static class ColumnGenerator extends Visitor {
		Model.AttributeType mType;
		Model.MapType mMapType;
		private final SchemaGenerator generator;

		public ColumnGenerator(SchemaGenerator generator) throws Exception {
			this.generator = generator;
		}

		public void parse(Model.AttributeType aType) throws Throwable {
			mType = aType;
			aType.visit(this);
		}

		public Object visit(Node aNode) throws Throwable {
			aNode.visitChildren(this);
			return null;
		}

		/**
		 * mMapType stays set for the embedded attributes visited next, which add their columns to
		 * it.
		 */
		public Object visit(Composite aComposite) throws Throwable {
			mMapType = new MapType();
			mMapType.mType = mType.getQualifiedName();
			generator.rememberTypeMapping(mType, mMapType);
			aComposite.visitChildren(this);
			return null;
		}

		/**
		 * does not support nested composite types
		 * 
		 * @param aAttribute
		 * @throws Exception
		 */
		public Object visit(Model.Attribute aAttribute) throws Throwable {
			Model.AttributeType at = generator.getAttributeType(aAttribute);

			String colName;

			if (at.getSpecializer() instanceof Model.Composite) {
				throw new ModelException("nested composite types not supported",
						aAttribute);
			}

			colName = generator.mMapper.columnName(aAttribute);
			Model.ColumnDescriptor c = new Model.ColumnDescriptor(mMapType);
			generator.rememberColumn(aAttribute, c);

			c.setName(generator.mMapper.columnName(colName));
			c.setJdbcType(map2Jdbc(at));
			c.setPrimaryKey(aAttribute.isPrimaryKey());
			c.setUnique(aAttribute.isUnique());
			c.setNull(!aAttribute.isRequired());
			return null;
		}

		int map2Jdbc(Model.AttributeType at) throws Exception {
			return generator.mMapper.getJdbcType(at);
		}

	}

	/**
	 * Builds one MapClass per class inside the pool's ORMapping, with a base or subtype mapping,
	 * attribute mappings and relation mappings. Column references are written as qualified table
	 * name, a dot and column name. It reads only tables and columns that TableGenerator recorded,
	 * so it must run afterwards.
	 */
	public static class MappingGenerator extends Visitor {
		Model.ClassDescriptor mClass;
		Model.TableDescriptor mTable;
		Model.MapClass mMapClass;
		private final SchemaGenerator generator;

		public MappingGenerator(SchemaGenerator generator) throws Exception {
			this.generator = generator;
		}

		public void parse(Model.ClassDescriptor aClass) throws Throwable {
			mClass = null;
			mTable = null;
			aClass.visit(this);
		}

		Model.Tables getTables() {
			return generator.mPoolNode.getTables();
		}

		Model.ORMapping getORMapping() {
			return generator.mPoolNode.getORMapping();
		}

		public Object visit(Node aNode) throws Throwable {
			aNode.visitChildren(this);
			return null;
		}

		/**
		 * Roots get a BaseTypeMapping, whose TID value (0) and discriminator column are set only
		 * when getSubclasses() is non-null. Subclasses get a SubTypeMapping whose parent table is
		 * the direct superclass's table and whose TID is their position in the root's subclass
		 * list plus one.
		 */
		public Object visit(Model.ClassDescriptor aClass) throws Throwable {

			mClass = aClass;
			mMapClass = new Model.MapClass();
			mMapClass.setClass(aClass.getQualifiedName());
			generator.mPoolNode.getORMapping().add(mMapClass);

			mTable = generator.findTable(aClass.getQualifiedName());

			if (aClass.getSuper() == null) {
				// here, we set up the base-type
				Model.BaseTypeMapping b = new Model.BaseTypeMapping(
						mMapClass);
				b.setTable(mTable.getQualifiedName());
				if (aClass.getSubclasses() != null) {
					generator.setTid(b, aClass);
					b.setTidColumn(mTable.getQualifiedName() + "."
							+ generator.findColumn(aClass).getName());
				}
			}
			else {
				Model.SubTypeMapping b = new Model.SubTypeMapping(
						mMapClass);
				b.setTable(mTable.getQualifiedName());
				b.setParentTable(generator.findTable(aClass.getSuper())
						.getQualifiedName());
				generator.setTid(b, aClass);
			}

			if (aClass.getProperties() != null) {
				aClass.getProperties().visit(this);
			}

			return null;
		}

		/**
		 * For a composite attribute, writes one mapping per embedded attribute with a dotted path
		 * such as "price.amount" and a column built the same way TableGenerator named the copies,
		 * e.g. "price_amount". Mapping hints are looked up by the type reference string.
		 */
		public Object visit(Model.Attribute aAttribute) throws Throwable {
			Model.AttributeMapping am;
			Model.AttributeType at = generator.getAttributeType(aAttribute);
			if (at.getSpecializer() != null
					&& at.getSpecializer() instanceof Model.Composite) {
				// set up mappings for all embedded attributes
				Iterator ti = ((Model.Composite) at.getSpecializer())
						.getAttributes().iterator();
				while (ti.hasNext()) {
					Model.Attribute a = (Model.Attribute) ti.next();
					am = new Model.AttributeMapping(mMapClass);
					am.setAttribute(aAttribute.getName() + "." + a.getName());
					am.setColumn(mTable.getQualifiedName()
							+ "."
							+ generator.mMapper.columnName(aAttribute)
							+ "_"
							+ generator.findColumn(a).getName());
					String mappingClass = (String) generator.mMappingHints.get(a
							.getType());
					if (mappingClass != null) {
						am.setMappingClass(mappingClass);
					}
				}
				return null;
			}
			else {
				am = new Model.AttributeMapping(mMapClass);

				am.setAttribute(aAttribute.getName());
				am.setColumn(mTable.getQualifiedName() + "."
						+ generator.findColumn(aAttribute).getName());
				String mappingClass = (String) generator.mMappingHints.get(aAttribute
						.getType());
				if (mappingClass != null) {
					am.setMappingClass(mappingClass);
				}
				return null;
			}
		}

		/**
		 * Relationships not marked navigable get no mapping. Inverse many and this side single
		 * uses N:1. Both many uses the bridge table. Both single uses N:1 when the inverse is
		 * referencing and 1:N otherwise. This side many uses 1:N.
		 */
		public Object visit(Model.Relationship aRelationship) throws Throwable {
			Multiplicity m = aRelationship.getMultiplicity();
			Model.Relationship i = generator.getInverse(aRelationship);
			Multiplicity im = i.getMultiplicity();

			if (aRelationship.isNavigatable() == false) {
				return null;
			}

			if (!im.isSingle()) { // one-to-many

				if (m.isSingle()) { // 1:N ;the many side must be referencing
					// by definition
					generateNTo1Mapping(aRelationship);

				}
				else { // N:M

					generateNtoNMapping(aRelationship);

				}
			}
			else { // many side finished
				if (m.isSingle()) { // INVERSE 1:1
					if (im.isReferencing()) {
						// if this side is 1, inverse is depending side
						if (m.isReferencing())
							throw new ModelException(
									"only one side can be referencing, relation: "
											+ aRelationship.getName()
											+ "->"
											+ aRelationship.getTo(),
									aRelationship);

						generateNTo1Mapping(aRelationship);
					}
					else { // wir sind nicht Referencing, auf uns wird
							// referenziert,=>1:1

						if (!m.isReferencing())
							throw new ModelException(
									"one side must be referencing in 1:1 relations",
									aRelationship);

						generate1ToNMapping(aRelationship);
					}

				}
				else { // INVERSE 1:N, ; ; catch all:the many side must be
						// referencing by definition

					generate1ToNMapping(aRelationship);

				}
			}
			return null;
		}

		/**
		 * When both classes have exactly one key, a single BridgeRelationMapping holds the four
		 * column names. Otherwise NBridgeRelationMapping pairs each key with a bridge column,
		 * suffixed 1, 2 and so on after the first, matching the names TableGenerator gave them.
		 * Bridge columns pointing back here are named from the inverse relationship's remembered
		 * column, those pointing at the target from this relationship's.
		 */
		private void generateNtoNMapping(Model.Relationship aRelationship)
				throws Exception {
			Model.TableDescriptor t = generator.findBridgeTable(aRelationship);
			String bn = t.getQualifiedName();
			Model.Attribute[] k;
			Model.BridgeRelationMapping b;
			Model.BridgeFromColumnMapping c1;
			Model.NBridgeRelationMapping b2;
			Model.BridgeToColumnMapping c2;
			String fromCol;
			k = generator.findPrimaryKeys(mClass);

			if (k.length != 1
					|| generator.findPrimaryKeys(generator.findClass(aRelationship
							.getTo())).length != 1) {

				b2 = new Model.NBridgeRelationMapping(
						mMapClass);
				b2.setName(aRelationship.getName());

				fromCol = bn
						+ "."
						+ generator.findColumn(generator.getInverse(aRelationship))
								.getName();

				for (int j = 0; j < k.length; j++) {
					Model.Attribute a = k[j];
					c1 = new Model.BridgeFromColumnMapping(b2);
					c1.setFromColumn(mTable.getQualifiedName() + "."
							+ generator.findColumn(a).getName());
					c1.setBridgeFromColumn(fromCol
							+ (j > 0 ? String.valueOf(j) : ""));
				}

				k = generator.findPrimaryKeys(generator.findClass(aRelationship
						.getTo()));

				for (int j = 0; j < k.length; j++) {
					Model.Attribute a = k[j];
					c2 = new Model.BridgeToColumnMapping(b2);
					c2.setBridgeToColumn(bn + "."
							+ generator.findColumn(aRelationship).getName()
							+ (j > 0 ? String.valueOf(j) : ""));
					c2
							.setToColumn(generator.findTable(generator.findClass(aRelationship
									.getTo())).getQualifiedName()
									+ "." + generator.findColumn(a).getName());
				}

			}
			else {

				b = new Model.BridgeRelationMapping(mMapClass);
				b.setName(aRelationship.getName());

				{
					Model.Attribute a = k[0];
					b.setFromColumn(mTable.getQualifiedName() + "."
							+ generator.findColumn(a).getName());
				}

				b.setBridgeFromColumn(bn
						+ "."
						+ generator.findColumn(generator.getInverse(aRelationship))
								.getName());

				{
					Model.Attribute a = generator.findPrimaryKeys(generator
							.findClass(aRelationship.getTo()))[0];
					b.setBridgeToColumn(bn + "."
							+ generator.findColumn(aRelationship).getName());
					b
							.setToColumn(generator.findTable(generator.findClass(aRelationship
									.getTo())).getQualifiedName()
									+ "." + generator.findColumn(a).getName());
				}

			}

		}

		/**
		 * The foreign key lives in the target table under the inverse relationship's column name.
		 * Each key of this class maps to it, suffixed by position after the first; e.g. keys [id,
		 * code] and inverse column "owner" pair id with "owner" and code with "owner1". More than
		 * one key gives an NRelationMapping, otherwise a SimpleRelationMapping.
		 */
		private void generate1ToNMapping(Model.Relationship aRelationship)
				throws Exception {
			Model.NRelationMapping r;
			Model.SimpleRelationMapping s;
			Model.ColumnMapping c1;
			Model.Attribute[] k;
			String toCol;

			String fromTab = mTable.getQualifiedName();
			String toTab = generator.findTable(generator.findClass(aRelationship.getTo()))
					.getQualifiedName()
					+ ".";

			toCol = toTab + generator.findColumn(generator.getInverse(aRelationship)).getName();
			k = generator.findPrimaryKeys(mClass);
			if (k.length > 1) {

				r = new Model.NRelationMapping(mMapClass);
				r.setName(aRelationship.getName());
				for (int i = 0; i < k.length; i++) {
					Model.Attribute a = k[i];
					c1 = new Model.ColumnMapping(r);
					c1.setFromColumn(fromTab + "."
							+ generator.findColumn(a).getName());
					c1.setToColumn(toCol + (i > 0 ? String.valueOf(i) : ""));
				}

			}
			else {
				s = new Model.SimpleRelationMapping(mMapClass);
				s.setName(aRelationship.getName());
				{
					Model.Attribute a = k[0];
					s.setFromColumn(fromTab + "."
							+ generator.findColumn(a).getName());
					s.setToColumn(toCol);
				}
			}

		}

		/**
		 * The foreign key lives in this class's table under this relationship's column, suffixed
		 * by position after the first. Each part maps to the matching key column of the target's
		 * table.
		 */
		private void generateNTo1Mapping(Model.Relationship aRelationship)
				throws Exception {
			Model.NRelationMapping r;
			Model.SimpleRelationMapping s;
			Model.ColumnMapping c1;
			Model.Attribute[] k;
			String fromColBase;
			String toCol;

			k = generator.findPrimaryKeys(generator.findClass(aRelationship.getTo()));
			fromColBase = mTable.getQualifiedName() + "."
					+ generator.findColumn(aRelationship).getName();
			toCol = generator.findTable(generator.findClass(aRelationship.getTo()))
					.getQualifiedName()
					+ ".";

			if (k.length > 1) {
				r = new Model.NRelationMapping(mMapClass);
				r.setName(aRelationship.getName());
				for (int i = 0; i < k.length; i++) {
					Model.Attribute a = k[i];

					c1 = new Model.ColumnMapping(r);
					c1.setFromColumn(fromColBase
							+ (i > 0 ? String.valueOf(i) : ""));
					c1.setToColumn(toCol + generator.findColumn(a).getName());
				}
			}
			else {
				s = new Model.SimpleRelationMapping(mMapClass);
				s.setName(aRelationship.getName());
				{
					Model.Attribute a = k[0];
					s.setFromColumn(fromColBase);
					s.setToColumn(toCol + generator.findColumn(a).getName());
				}
			}

		}

		int map2Jdbc(Model.AttributeType at) throws Exception {
			return generator.mMapper.getJdbcType(at);
		}

	}
}
