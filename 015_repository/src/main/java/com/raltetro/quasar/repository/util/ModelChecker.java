/*
 * Gathers model definitions from a repository, parses them into Model nodes and validates them,
 * collecting problems as errors and warnings instead of throwing. pushPool, pushClass and
 * pushPackage queue qualified class names on mStack and store each class's XML reader in mClasses.
 * check() then pops and parses each class, validating it with Checker (which uses NodeChecker) and
 * walking it with FindClosure. FindClosure pushes every superclass, relationship target and
 * attribute type it finds, so the stack keeps growing until the whole closure is loaded. After
 * that, packages, classes (sorted supertype first), types and the pool's OR mapping are checked,
 * so the push calls must come before check().
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Progress;
import com.raltetro.quasar.util.Visitor;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLDumper;
import com.raltetro.quasar.xml.XMLException;
import com.raltetro.quasar.xml.XMLParser;

import java.io.Reader;
import java.io.StringReader;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

public class ModelChecker
{
	/**
	 * Set only by pushPool; while it stays null, check() skips the pool and OR-mapping phase.
	 */
	protected Model.Pool mPool;
	protected Repository mRepository;
	protected Model mModel;
	protected Progress mProgress;
	protected Checker mChecker;
	protected FindClosure mFindClosure;
	protected NodeChecker mNodeChecker;

	/**
	 * Qualified names of classes whose reader is stored in mClasses but not yet parsed; popped
	 * LIFO by check().
	 */
	Stack mStack = new Stack();
	/**
	 * Cache of package nodes that were found; failed lookups are not stored, so each later lookup
	 * of the same unknown package records another error.
	 */
	Hashtable mPackages = new Hashtable();
	/**
	 * Maps a qualified class name to its Reader while the class is pending, and to its parsed
	 * ClassDescriptor after check() handles it; containsKey here is what stops a class being
	 * queued twice.
	 */
	Hashtable mClasses = new Hashtable();
	/**
	 * Qualified type name to parsed AttributeType, filled by pushAttributeType and read by
	 * getAttributeType and checkTypes.
	 */
	Hashtable mTypes = new Hashtable();
	/**
	 * Pool tables by qualified name, filled in checkPool before any column of a mapping is
	 * resolved against them.
	 */
	HashMap mTables = new HashMap();
	HashMap mAttributeTypes = new HashMap (7);
	/**
	 * Every relationship seen by Checker, kept so checkClasses can verify inverses after all
	 * classes are parsed.
	 */
	ArrayList mRelations = new ArrayList ();
	ArrayList mErrors = new ArrayList ();
	ArrayList mWarnings = new ArrayList ();

	void addError (ModelException aError)
	{
		mErrors.add (aError);
	}

	void addWarning (Object aWarning)
	{
		mWarnings.add (aWarning);
	}

	void addWarning (String aWarning, Node aContext)
	{
		mWarnings.add (new Warning (aWarning, aContext));
	}

	public boolean foundWarnings ()
	{
		return !mWarnings.isEmpty ();
	}

	public boolean foundErrors ()
	{
		return !mErrors.isEmpty ();
	}

	public ArrayList getErrors ()
	{
		return mErrors;
	}

	public ArrayList getWarnings ()
	{
		return mWarnings;
	}

	/**
	 * Loads a type once: a null name is ignored and a cached name is skipped, so repeated
	 * attribute references cost one lookup.
	 */
	public void pushAttributeType (String aType)
		throws ModelException
	{
		if (aType == null)
			return;

		Model.AttributeType type =
			(Model.AttributeType)mTypes.get (aType);
		
		if (type == null)
		{
			// The name splits at its last dot, e.g. "core.types.Money" gives package "core.types"
			// and type "Money"; without a dot there is no package to search.
			int index = aType.lastIndexOf ('.');
			if (index < 0)
				throw new ModelException (
						"attribute '" + aType + "'must be qualified");

			String packageName = aType.substring (0, index);
			String typeName  = aType.substring (index+1);
			RepositoryNode repositoryNode;

			// checkPackage has already recorded an error when it returns null, so nothing more is
			// reported here.
			RepositoryNode pkg = checkPackage (packageName);
			if (pkg != null)
			{
				try
				{
					repositoryNode = mRepository.getType (pkg, typeName);
					try
					{
						// The type goes into mTypes before it is checked, so a nested reference to
						// the same type during the check finds it cached.
						mTypes.put (aType,
								type = (Model.AttributeType)mModel.parse (
										new StringReader ((String)repositoryNode.getData (
												String.class))));
					}
					catch (XMLException xme)
					{
						addError (new ModelException ("invalid xml: " +
									xme.getMessage () + " in type " + aType));
					} 
					mChecker.check (type);
				}
				catch (Throwable t) 
				{
				}
			}
		}
	}

	/**
	 * Looks up a package, caching the result; on failure it records an "unknown package" error and
	 * returns null, which callers take to mean skip.
	 */
	RepositoryNode checkPackage (String aName)
	{
		RepositoryNode pkg;
		if (!mPackages.containsKey (aName))
		{
			try
			{
				mPackages.put (aName, pkg = getPackage (aName));
			}
			catch (Exception e)
			{
				addError (new ModelException ("unknown package \"" + aName + "\""));
				return null;
			}
		}
		else
			pkg = (RepositoryNode)mPackages.get (aName);
		
		return pkg;
	}

	public ModelChecker (Repository aHome, Progress aProgress)
	{
		try
		{
			mModel = new Model ();
			mProgress = aProgress;
			mRepository = aHome;
			mChecker = new Checker (this);
			mFindClosure = new FindClosure (this);
			mNodeChecker = new NodeChecker(this, mModel);
		}
		catch (Throwable e)
		{
			Assertion.fail ("panic");
		}
	}

	/**
	 * Parses the named pool and queues its imports: ImportClass entries push one class and
	 * ImportPackage entries push every class and type in that package. Null or empty import names
	 * are skipped, and a null pool name leaves mPool null.
	 */
	public void pushPool (String aPoolName)
		throws Exception
	{
		if (aPoolName != null)
		{
			mPool = (Model.Pool)mModel.parse (getPool (aPoolName));
			if (mPool.getImports () != null)
			{
				Iterator i = mPool.getImports ().getChildren ().iterator ();
				while (i.hasNext ())
				{
					Object o = i.next ();
					if (o instanceof Model.ImportClass)
					{
						String s = ((Model.ImportClass)o).getClazz ();
						if (s != null && s.length () > 0)
							pushClass (s);
					}
					else if (o instanceof Model.ImportPackage)
					{
						String s = ((Model.ImportPackage)o).getPackage ();
						if (s != null && s.length () > 0)
							pushPackage (s);
					}
				}
			}
		}
	}

	/**
	 * getClass throws for an unqualified or unknown class and returns null when the package is
	 * unknown. In that case nothing is stored, because the package error has already been
	 * recorded.
	 */
	public void pushClass (String aClassName)
		throws Exception
	{
		if (aClassName != null && !mClasses.containsKey (aClassName))
		{
			Reader reader = getClass (aClassName);
			if (reader == null)
				return;
			mClasses.put (aClassName, reader);
			mStack.push (aClassName);
		}
	}

	/**
	 * Casts the mClasses value, so it is only valid once check() has replaced every pending reader
	 * with a descriptor, as in checkClasses.
	 */
	Model.ClassDescriptor findClass (String aName)
	{
		return (Model.ClassDescriptor)mClasses.get (aName);
	}

	/**
	 * Names are qualified by the package name, e.g. class node "Order" in "shop" is queued as
	 * "shop.Order".
	 */
	public void pushPackage (String aPackage)
		throws Exception
	{
		if (aPackage != null)
		{
			RepositoryNode repositoryNode = checkPackage (aPackage);
			if (repositoryNode != null)
			{
				Iterator i = mRepository.getClasses (repositoryNode).iterator ();
				while (i.hasNext ())
				{
					pushClass (aPackage + "." + 
							((RepositoryNode)i.next ()).getName ());
				}
				i = mRepository.getTypes (repositoryNode).iterator ();
				while (i.hasNext ())
				{
					pushAttributeType (aPackage + "." + 
							((RepositoryNode)i.next ()).getName ());
				}
			}
		}
	}

	/**
	 * Only reads the cache; a miss records an "unknown type" error and returns null, which
	 * compareMapping treats as a plain attribute.
	 */
	Model.AttributeType getAttributeType (String aType)
	{
		Model.AttributeType type = 
			(Model.AttributeType)mTypes.get (aType);
		if (type == null)
			addError (new ModelException ("unknown type \"" + aType + "\""));
		return type;
	}

	/**
	 * The loop ends only when FindClosure stops pushing new names; because of the mClasses check
	 * in pushClass, each name is parsed at most once. A ModelException thrown by a later phase is
	 * recorded and skips the remaining phases. Any other Throwable is replaced by a generic abort
	 * message.
	 */
	public void check ()
	{
		try
		{
			while (!mStack.empty ())
			{
				String string = (String)mStack.pop ();
				Reader reader = (Reader)mClasses.get (string);
				mProgress.message ("parse class: " + string);
				try
				{
				Model.ClassDescriptor clazz = (Model.ClassDescriptor)mModel.parse (reader);
				// Replaces the reader with the parsed descriptor, which findClass and sortClasses
				// rely on.
				mClasses.put (string, clazz);
				mChecker.check (clazz);
				findClosure (clazz);
				}
				catch (Throwable e)
				{
					// Removing the failed entry keeps the later phases, which cast every mClasses
					// value to ClassDescriptor, from meeting a leftover Reader.
					mClasses.remove (string);
					addError (new ModelException ("invalid xml: " +
								e.getMessage () + " in class " + string));
				}
			}
			// Classes must be parsed before these phases, because sorting, inverse checks and
			// mapping comparison all read parsed descriptors from mClasses.
			checkPackages ();
			checkClasses ();
			checkTypes ();
			if (mPool != null)
				checkPool ();
		}
		catch (ModelException me)
		{
			addError (me);
		}
		catch (Throwable t)
		{
			addError (new ModelException ("aborted checking, please fix previous errors..."));
		}
	}

	private void checkHierarchy (Node aNode)
	{
		try
		{
			mModel.checkHierarchy (aNode);
		}
		catch (ModelException me)
		{
			addError (me);
		} 
	}

	/**
	 * Validates the pool itself, then its OR mapping in both directions: each MapClass must name
	 * an imported class, and each imported class must have a MapClass.
	 */
	private void checkPool () throws Throwable
	{
		checkHierarchy (mPool);
		mChecker.check (mPool);
		if (mPool.getImports () == null)
		{
			addWarning ("no imports specified...", mPool);
		}
		// Tables are registered before mappings are compared, because checkMapping resolves each
		// column's table through mTables.
		if (mPool.getTables () != null)
		{
			Iterator i = mPool.getTables ().getChildren ().iterator ();
			while (i.hasNext ())
			{
				Model.TableDescriptor t = (Model.TableDescriptor)i.next (); 
				mTables.put (t.getQualifiedName (), t);
			}
		}
		Model.ORMapping ormap = mPool.getORMapping ();
		if (ormap != null)
		{
			HashMap mappedClasses = new HashMap (ormap.getChildren ().size ());
			Iterator i = ormap.getChildren ().iterator ();
			while (i.hasNext ())
			{
				Model.MapClass mc = (Model.MapClass)i.next ();
				if (mClasses.containsKey (mc.getClazz ()))
					mappedClasses.put (mc.getClazz (), mc);				
				else
					addError (new ModelException ("superflous mapping for nonimported class \"" +
							mc.getClazz () + "\"", mc));
			}
			for (i = mClasses.values ().iterator (); i.hasNext ();)
			{
				Model.ClassDescriptor clazz = (Model.ClassDescriptor)i.next ();
				if (!mappedClasses.containsKey (clazz.getQualifiedName ()))
				{
					addError (new ModelException ("missing mapping for class \""
							+ clazz.getQualifiedName () + "\"", mPool));
				}
				else
				{
					compareMapping (clazz,
							(Model.MapClass)mappedClasses.get (clazz.getQualifiedName ()));
				}
			}
		}
	}

	/**
	 * First indexes property mappings by name. A dotted name such as "price.amount" is stored
	 * under the full name, and also under "price" when that property exists. It then requires
	 * exactly one type-mapping and checks that each property has the mapping its kind needs.
	 */
	private void compareMapping (Model.ClassDescriptor clazz,
			Model.MapClass mapping)
	{
		Model.TypeMapping typemap = null;
		Model.Properties  props = clazz.getProperties ();
		HashMap propertyMappings = new HashMap ();

		for (Iterator i = mapping.getChildren ().iterator (); i.hasNext ();)
		{
			Model.Mapping next = (Model.Mapping)i.next ();
			if (next instanceof Model.TypeMapping)
			{
				if (typemap != null)
					addError (new ModelException ("only one type-mapping allowed", next));	
				else
					typemap = (Model.TypeMapping)next;
			}
			else
			{
				Model.PropertyMapping pm = (Model.PropertyMapping)next;
				String		      	name = pm.getName (); 
				int			      	idx = name.indexOf ('.');

				// idx > 0 means a name with a leading dot is looked up whole rather than split.
				if (idx > 0)
				{
					propertyMappings.put (name, pm);
					name = name.substring (0, idx);
				}

				Model.Property p = props.getProperty (name);
				if (p == null)
					addError (new ModelException ("unknown property", pm));
				else
					propertyMappings.put (name, pm);
			}
		}

		if (typemap == null)
			addError (new ModelException ("no type-mapping found", mapping));

		for (Iterator i = props.getProperties ().values ().iterator (); i.hasNext ();)
		{
			Model.Property prop = (Model.Property)i.next ();
			// Only navigatable relationships need a mapping; the others are passed over without
			// error.
			if (prop instanceof Model.Relationship)
			{
				if (((Model.Relationship)prop).isNavigatable ())
				{
					Model.PropertyMapping pm;
					if ((pm = (Model.PropertyMapping)propertyMappings.get (prop.getName ())) != null)
						checkMapping (prop, pm);
					else
						addError (new ModelException ("missing property mapping for \"" +
								    prop.getName () + "\"", mapping));
				}
			}
			else
			{
				if (prop instanceof Model.Attribute)
				{
					Model.Attribute a = (Model.Attribute)prop;
					Model.AttributeType at = getAttributeType (a.getType ());
					Model.Composite c;
				
					// An attribute whose type specializer is a Composite is mapped per component.
					// For example, "price" with components "amount" and "currency" needs
					// "price.amount" and "price.currency".
					if (at != null && at.getSpecializer () != null &&
							at.getSpecializer () instanceof Model.Composite)
					{
						c = (Model.Composite)at.getSpecializer ();
						for (int j = 0; j < c.getAttributes ().size (); ++j)
						{
							Model.Attribute ca = (Model.Attribute)c.getAttributes ().get (j);
							Model.PropertyMapping pm;
							if ((pm = (Model.PropertyMapping)propertyMappings.get (prop.getName () + "." +
									    ca.getName ())) != null)
							{
								checkMapping (ca, pm);
							}
							else
							{
								addError (new ModelException ("missing property mapping \"" +
										prop.getName () + "." + ca.getName () + "\"", mapping));
							}
						}
						// Skips the plain-name lookup below, which composite attributes do not
						// need.
						continue;
					}
				}
				Model.PropertyMapping pm;
				if ((pm = (Model.PropertyMapping)propertyMappings.get (prop.getName ())) != null)
					checkMapping (prop, pm);
				else
					addError (new ModelException ("missing property mapping for \"" +
															prop.getName () + "\"", mapping));
			}
		}
	}	

	/**
	 * An attribute needs an attribute-mapping whose column reads "table.column", and the table
	 * must be one the pool declares. A relationship only needs a relation-mapping.
	 */
	private void checkMapping (Model.Property prop, Model.PropertyMapping pm)
	{
		if (prop instanceof Model.Attribute)
		{
			if (!(pm instanceof Model.AttributeMapping))
			{
				addError (new ModelException ("expected attribute-mapping", pm));
				return;
			}
				Model.AttributeMapping am = (Model.AttributeMapping)pm;
				String name = am.getColumn ();
				// Splitting at the last dot lets table names contain dots: "shop.orders.total"
				// gives table "shop.orders" and column "total".
				int idx = name.lastIndexOf ('.');
				if (idx < 0)
				{
					addError (new ModelException ("column \"" + name + "\" must be qualified", pm));
					return;
				}
				String tableName = name.substring (0, idx);
				name = name.substring (idx+1);
				Model.TableDescriptor table = (Model.TableDescriptor)mTables.get (tableName);
				if (table == null)
				{
					addError (new ModelException ("unknown table \"" + tableName + "\"", pm));
					return;
				}
				Model.ColumnDescriptor col = table.getColumn (name);
				compareAttributeColumn (pm, (Model.Attribute)prop, col);
		}
		else
			if (!(pm instanceof Model.RelationMapping))
				addError (new ModelException ("expected relation-mapping", pm));
	}

	/**
	 * Each of the three flags is checked on its own, so one mapping can produce up to three
	 * errors.
	 */
	private void compareAttributeColumn (Model.PropertyMapping pm, 
			Model.Attribute attr, Model.ColumnDescriptor c)
	{
		if (attr.isPrimaryKey () != c.isPrimaryKey ())
			addError (new ModelException ("primary key properties don't match", pm));

		// A required attribute must map to a non-nullable column, so equal values here mean a
		// mismatch: required with a nullable column, or optional with a non-nullable one.
		if (attr.isRequired () == c.isNull ())
			addError (new ModelException ("required properties don't match", pm));

		if (attr.isUnique () != c.isUnique ())
			addError (new ModelException ("unique properties don't match", pm));
	}
		
	/**
	 * Parses each package that was found and checks its node hierarchy.
	 */
	private void checkPackages () throws Exception
	{
		for (Iterator i = mPackages.values ().iterator (); i.hasNext ();)
		{
			RepositoryNode element = (RepositoryNode)i.next ();
			Model.Package pkg =
				(Model.Package)mModel.parse (new StringReader ((String)element.getData(String.class)));
			checkHierarchy (pkg);
		}
	}

	/**
	 * Depth-first walk that appends a superclass to alist before its subclass. aTable marks
	 * classes already entered, and alist holds the finished ones. A superclass that is entered but
	 * not finished lies on the current path, which means a cycle. For example, with A extends B
	 * and B extends A, A and then B are entered, and B sees A unfinished and reports the cycle.
	 */
	void sortClass (Model.ClassDescriptor aClass, HashSet aTable, ArrayList alist)
		throws Throwable
	{
		if (!aTable.contains(aClass))
		{
			aTable.add (aClass);
			if (aClass.getSuper () != null)
			{
				Model.ClassDescriptor c = findClass (aClass.getSuper ());
				if (c == null)
					addError (new ModelException ("unknown superclass \"" + aClass.getSuper () + "\"", aClass));
				else if (aTable.contains (c) && !alist.contains (c))
					addError (new ModelException ("cyclic inheritance", aClass));
				else
					sortClass (c, aTable, alist);
			}
			alist.add (aClass);
		}
	}

	/**
	 * Every class is entered through the shared set, so each appears once in the returned array.
	 */
	Model.ClassDescriptor[] sortClasses ()
		throws Throwable
	{
		ArrayList list = new ArrayList ();
		HashSet 	set = new HashSet (mClasses.size ());

		for (Enumeration e = mClasses.elements (); e.hasMoreElements ();)
		{
			Model.ClassDescriptor clazz = (Model.ClassDescriptor)e.nextElement ();
			sortClass (clazz, set, list);
		}
		return (Model.ClassDescriptor[])list.toArray
			(new Model.ClassDescriptor[mClasses.size ()]);
	}

	private void checkClasses ()
		throws Throwable
	{
		Model.ClassDescriptor[] classes = sortClasses ();
		int i;
	
		for (i = 0; i < classes.length; ++i)
		{
			Model.ClassDescriptor clazz = classes[i];
			checkClass (clazz);
		}

		// mRelations was filled while check() parsed the classes, so every relationship of every
		// parsed class is examined here.
		for (i = 0; i < mRelations.size (); ++i)
		{
			Model.Relationship rel = (Model.Relationship)mRelations.get (i);
			String inverse = (String)rel.getInverse ();

			if (inverse == null || inverse.length () == 0)
			{
				addWarning ("nonspecified inverse", rel);
			}
			else
			{
				Model.ClassDescriptor clazz = (Model.ClassDescriptor)mClasses.get (rel.getTo ());
			
				// a target that is unknown or failed to parse has its error recorded already
				if (clazz != null && clazz.getProperties () != null)
				{
					Model.Property prop = clazz.getProperties ().getProperty (inverse);
					if (prop == null)
						addError (new ModelException ("inverse not found", rel));
					else if (!(prop instanceof Model.Relationship))
						addError (new ModelException ("inverse must be a relationship", rel));
				}
			}
		}
	}

	/**
	 * The duplicate scan runs only when the property map holds a different count from the
	 * attribute and relation lists. A duplicate is thrown rather than recorded, which ends the
	 * remaining phases of check().
	 */
	private void checkClass (Model.ClassDescriptor aClass) throws Exception
	{
		checkHierarchy (aClass);

		if (aClass.getProperties () != null &&
				aClass.getProperties ().getProperties ().size () != 
				aClass.getAttributes ().size () + aClass.getRelations ().size ())
		{
			HashSet names = new HashSet ();
			for (Iterator i = aClass.getProperties ().getChildren ().iterator (); i.hasNext ();)
			{
				Model.Property prop = (Model.Property)i.next ();
				if (names.contains (prop.getName ()))
					throw new ModelException ("duplicate property \"" + prop.getName () + "\"", aClass);
				else
					names.add (prop.getName ());
			}
		}
	}

	/**
	 * Each cached attribute type gets only the hierarchy check.
	 */
	private void checkTypes () throws Exception
	{
		for (Iterator i = mTypes.values ().iterator (); i.hasNext ();)
		{
			Model.AttributeType type = 
				(Model.AttributeType)i.next ();
			checkType (type);
		}
	}

	private void checkType (Model.AttributeType aType) throws Exception
	{
		checkHierarchy (aType);
	}

	void findClosure (Model.ClassDescriptor aClassDescriptor)
		throws Throwable
	{
		mFindClosure.findClosure (aClassDescriptor);
	}

	Reader getPool (String aName)
		throws Exception
	{
		return new StringReader ((String)mRepository.getPool (aName).getData (String.class));
	}

	RepositoryNode getPackage (String aName)
		throws Exception
	{
		return mRepository.getPackage (aName);
	}

	Reader getClass (RepositoryNode aPackage, String aName)
		throws Exception
	{
		String xml = (String)mRepository.getClass (aPackage, aName).getData (String.class);				
		return new StringReader (xml);													
													  
	}

	/**
	 * Splits at the last dot, e.g. "shop.Order" gives package "shop" and class "Order". A missing
	 * class in a known package becomes a ModelException, while an unknown package returns null.
	 */
	Reader getClass (String aClassName) throws Exception
	{
		int index = aClassName.lastIndexOf ('.');
		if (index < 0)
			throw new ModelException ("class '" + aClassName 
					+ "' must be qualified");
		String packageName = aClassName.substring (0, index);
		String className  = aClassName.substring (index+1);
		Reader reader;
		RepositoryNode pkg = checkPackage (packageName);

		if (pkg != null)
		{
			try
			{
				reader = getClass (pkg, className);
				return reader;
			}
			catch (Exception e)
			{
				throw new ModelException ("unknown class \"" + aClassName + "\"");
			}
		}
		return null;
	}

	/**
	 * Same lookup pattern as getClass; the "unknown type" message names only the part after the
	 * last dot.
	 */
	Reader getType (String aType) throws Exception
	{
		int index = aType.lastIndexOf ('.');
		if (index < 0)
			throw new ModelException ("type '" + aType + "' must be qualified");
		String packageName = aType.substring (0, index);
		String typeName  = aType.substring (index+1);
		Reader reader;
		RepositoryNode pkg = checkPackage (packageName);

		if (pkg != null)
		{
			try
			{
				reader = getType (pkg, typeName);
				return reader;
			}
			catch (Exception e)
			{
				throw new ModelException ("unknown type \"" + typeName + "\"");
			}
		}
		return null;
	}

	Reader getType (RepositoryNode aPackage, String aName)
		throws Exception
	{
		String xml = (String)mRepository.getType (aPackage, aName).getData (String.class);				
		return new StringReader (xml);													
													  
	}

	/**
	 * Visitor that finds what a class depends on. Generic nodes just recurse into their children.
	 * A class pushes its superclass and then visits only its properties. Relationships push their
	 * target class and attributes push their type, without descending further.
	 */
	public static class FindClosure extends Visitor
	{
		private final ModelChecker modelChecker;

		public FindClosure (ModelChecker _this)
		{
			modelChecker = _this;
		}

		public void findClosure (Model.ClassDescriptor aClassDescriptor)
			throws Throwable
		{
			aClassDescriptor.visit (this);
		}

		public Object visit (Node aNode) throws Throwable
		{
	        aNode.visitChildren (this);
	        return null;
		}

		public Object visit (Model.Relationship aRelationship)
			throws Throwable
		{
			modelChecker.pushClass (aRelationship.getTo ());
			return null;
		}

		public Object visit (Model.Attribute anAttribute)
			throws Throwable
		{
			modelChecker.pushAttributeType (anAttribute.getType ());
			return null;
		}

		public Object visit (Model.ClassDescriptor aClass)
			throws Throwable
		{
			if (aClass.getSuper () != null)
				modelChecker.pushClass (aClass.getSuper ());
			if (aClass.getProperties () != null)
				aClass.getProperties ().visit (this);
			return null;
		}
	}

	/**
	 * Visitor that runs NodeChecker on every SimpleNode before its children. Relationships are
	 * handled by their own overload: their children are checked and the relationship is recorded
	 * in mRelations for the inverse check.
	 */
	public static class Checker extends Visitor
	{
		private final ModelChecker modelChecker;

		public Checker (ModelChecker _this) throws Exception
		{
			modelChecker = _this;
		}

		public void check (Node aNode) throws Throwable
		{
			aNode.visit (this);
		}

		public Object visit (SimpleNode aNode) throws Throwable
		{
			modelChecker.mNodeChecker.checkNode (aNode);
			aNode.visitChildren (this);
			return null;
		}

		public Object visit (Model.Relationship aRel) throws Throwable
		{
			aRel.visitChildren (this);
			modelChecker.mRelations.add (aRel);
			return null;
		}
	}

	/**
	 * Reuses XMLDumper's mAttributes table, which holds per-class lists of property Info, to
	 * validate every declared property of a node against the repository keywords.
	 */
	static class NodeChecker extends XMLDumper
	{
		Keywords mKeywords;
		private final ModelChecker modelChecker;

		public NodeChecker (ModelChecker _this, XMLParser aParser) throws Throwable
		{
			super (aParser);
			modelChecker = _this;
			mKeywords = new Keywords ("repository", modelChecker.mRepository);
		}

		public void checkNode (Node aNode) throws Exception
		{
			 checkNode (aNode, aNode.getClass ());
		}

		/**
		 * Recurses to the superclass first, so properties inherited from higher classes are
		 * checked before the node's own. It stops at Node or at a null class.
		 */
		void checkNode (Node aNode, Class aClass) throws Exception
		{
			if (aClass == null || aClass == Node.class)
				return;
			checkNode (aNode, aClass.getSuperclass ());
			AbstractList l = (AbstractList)mAttributes.get (aClass);
			if (l != null)
			{
				for (int i = 0; i < l.size (); ++i)
				{
					XMLDumper.Info info = (XMLDumper.Info)l.get (i);
					checkNode (aNode, info.mProperty);
				}
			}
		}
			
		/**
		 * A property that rejects the node's value is recorded as an error carrying the node as
		 * context, and checking continues.
		 */
		void checkNode (Node aNode, Property aProp) throws Exception
		{
			if (!aProp.isValid (aNode, mKeywords))
				modelChecker.addError (new ModelException (aProp.getErrorDescription (aNode), aNode));
		}
	}
}
