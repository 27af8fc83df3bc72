/*
 * Walks a loaded model tree as a Visitor and turns each node into a persistence object: packages,
 * attribute types, constraints, attributes, relationships, type descriptors, tables, columns, and
 * type, attribute and relationship mappings. Each result is stored against its node in mObjects,
 * so a parent visit usually visits its children first and then reads their results back with
 * getObject. The package and type visits set mPackage and mTypeDescriptor, and later visits attach
 * their results to those. Mapping visits look up tables, columns and the current type by name, so
 * those must be built before the mappings that use them. Attribute mappings with dotted names are
 * held back and combined into structure mappings when the enclosing MapClass visit ends.
 */
package com.raltetro.quasar.repository.model;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.persistence.PackageModelNotFoundException;
import com.raltetro.quasar.persistence.implementation.ModificationStateHandler;
import com.raltetro.quasar.persistence.implementation.PrimaryKeyGenerator;
import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.mapping.ColumnDescriptor;
import com.raltetro.quasar.persistence.mapping.SimpleAttributeMapping;
import com.raltetro.quasar.persistence.mapping.SimpleBaseTypeMapping;
import com.raltetro.quasar.persistence.mapping.SimpleBridgeRelationshipMapping;
import com.raltetro.quasar.persistence.mapping.SimpleRelationshipMapping;
import com.raltetro.quasar.persistence.mapping.SimpleStructureAttributeMapping;
import com.raltetro.quasar.persistence.mapping.SimpleSubTypeMapping;
import com.raltetro.quasar.persistence.mapping.TableDescriptor;
import com.raltetro.quasar.persistence.model.AttributeDescriptor;
import com.raltetro.quasar.persistence.model.AttributeTypeDescriptor;
import com.raltetro.quasar.persistence.model.NumericalAttributeTypeDescriptor;
import com.raltetro.quasar.persistence.model.PackageDescriptor;
import com.raltetro.quasar.persistence.model.PropertyDescriptor;
import com.raltetro.quasar.persistence.model.RelationshipDescriptor;
import com.raltetro.quasar.persistence.model.StandardPersistenceModelManager;
import com.raltetro.quasar.persistence.model.TextualAttributeTypeDescriptor;
import com.raltetro.quasar.persistence.model.TypeDescriptor;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.LocalizedString;
import com.raltetro.quasar.util.Visitor;
import com.raltetro.quasar.util.constraint.And;
import com.raltetro.quasar.util.constraint.Constraint;
import com.raltetro.quasar.util.constraint.Enumeration;
import com.raltetro.quasar.util.constraint.Expression;
import com.raltetro.quasar.util.constraint.Not;
import com.raltetro.quasar.util.constraint.Or;
import com.raltetro.quasar.util.constraint.Range;
import com.raltetro.quasar.util.constraint.RegularExpression;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;

import java.lang.reflect.Constructor;
import java.sql.Types;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Vector;

/**
 * Generate PersistenceModel from previously loaded model.
 */
public class ModelGenerator extends Visitor {
    /**
     * Supplies the attribute-type node for each attribute through getAttributeType.
     */
    private ModelLoader                        mLoader;
    /**
     * Receives each built TypeDescriptor together with its Java class at the end of a
     * ClassDescriptor visit.
     */
    private TypeRegistry                       mTypeRegistry;
    /**
     * Passed to a new PackageDescriptor when no package of that name exists yet.
     */
    private StandardPersistenceModelManager    mPersistenceModelManager;
    /**
     * Java class that tid strings are converted to. It stays null until setTIDClass is called or
     * getTid(tid, column) derives it from a column's SQL type; once set it is never changed by
     * this class, so later conversions all use it.
     */
    private Class                              mTIDClass = null;

    // result
    private PackageDescriptor                  mPackage;
    /**
     * Current type that every mapping visit attaches to; set by a ClassDescriptor visit, a
     * MapClass visit or generate(node, type).
     */
    private TypeDescriptor                     mTypeDescriptor;

    // current state
    private Class                              mCurrentClass;
    /**
     * Attributes flagged as modification state while one class's attributes are visited; cleared
     * at the start of each ClassDescriptor visit and handed to that type at its end.
     */
    private ArrayList                          mModificationStates = new ArrayList();
    /**
     * Node to generated object. Because it is a Hashtable, storing a null result through setObject
     * throws NullPointerException.
     */
    private Hashtable                          mObjects = new Hashtable();
    /**
     * Attribute mappings with a dotted attribute name, collected during one MapClass visit and
     * cleared when the next one starts.
     */
    private LinkedList                         mStructureMappings = new LinkedList();
    
    /**
     * Cache from handler class name to instance, so each named class is created once per generator
     * and shared by every type that names it.
     */
    private HashMap                            mModificationStateHandler = new HashMap(3);
    /**
     * Same caching scheme as the handler cache, for primary-key generators.
     */
    private HashMap                            mPrimaryKeyGenerator = new HashMap(3);
    
    
    /**
     * Returns null for a null name; otherwise returns the cached instance, creating it with the
     * no-argument constructor on first request. Class loading, instantiation and cast failures
     * propagate to the caller, and nothing is cached in that case.
     */
    ModificationStateHandler getModificationStateHandler(String handler) throws Exception {
    	if (handler != null) {
    		ModificationStateHandler instance = 
    			(ModificationStateHandler) mModificationStateHandler.get(handler);
    		if (instance == null) {
    			instance = (ModificationStateHandler) Class.forName(handler).newInstance();
    			mModificationStateHandler.put(handler, instance);
    		}
    		return instance;
    	} else
    		return null;
    }
    
    
    
    /**
     * Works like getModificationStateHandler, except that an unknown class name is printed to
     * standard output before the ClassNotFoundException is rethrown; other instantiation failures
     * pass through without a message.
     */
    PrimaryKeyGenerator getPrimaryKeyGenerator(String gen) throws Exception {
    	if (gen != null) {
    		PrimaryKeyGenerator instance = 
    			(PrimaryKeyGenerator) mPrimaryKeyGenerator.get(gen);
    		if (instance == null) {
    			try {
    				instance = (PrimaryKeyGenerator) Class.forName(gen).newInstance();    				
    			} catch (ClassNotFoundException e) {
    				System.out.println("### unknown primary-key generator class: "+gen);
    				throw e;
    			}
    			mPrimaryKeyGenerator.put(gen, instance);
    		}
    		return instance;
    	} else
    		return null;
    }

    
    Model.AttributeType getAttributeType(Model.Attribute attr) {
    	return mLoader.getAttributeType(attr);
    }
    
    
    
    /**
     * Looks a type up by name and turns a null result into an Exception naming it, so a missing
     * superclass stops the ClassDescriptor visit instead of yielding a type with no parent.
     */
    public Object resolveClass(String name)
      throws Exception
    {
      TypeDescriptor result = TypeDescriptor.forName(name);
      if (result != null)
        return result;
      else
        throw new Exception("could not resolve class-name: "+name);
    }

    /**
     * Fixes the tid class up front; getTid(tid, column) then keeps it rather than deriving one
     * from a column.
     */
    public void setTIDClass(Class tidClass) {
        mTIDClass = tidClass;
    }

    /**
     * Converts constraint literal text to the given class. For example, "42" with Integer.class
     * gives Integer 42. The locale argument is not read; dates use the default-locale date format.
     * Any class not listed, including null, yields null. Malformed numbers throw
     * NumberFormatException rather than ParseException.
     */
    public static Object fromString(String val, Class clazz, Locale locale)
        throws ParseException
    {
      if (clazz == String.class) {
        return val;
      } else if (clazz == Integer.class) {
        return new Integer(val);
      } else if (clazz == Long.class) {
        return new Long(val);
      } else if (clazz == Double.class) {
        return new Double(val);
      } else if (clazz == Float.class) {
        return new java.lang.Float(val);
      } else if (clazz == Date.class) {
        return DateFormat.getDateInstance().parse(val);
      } else
        return null;
    }

    /**
     * Derives the tid class from the column's JDBC type only on first use. For example, BIGINT
     * gives Long, VARCHAR gives String, and DECIMAL or SMALLINT give Integer. Any other type
     * reaches Assertion.fail. The conversion itself is then done by getTid(tid).
     */
    Object getTid(Object tid, ColumnDescriptor column) throws Exception {
        if (mTIDClass == null) {
            switch (column.getSQLType()) {
            case Types.BIGINT:
                mTIDClass = Long.class;
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                mTIDClass = String.class;
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
                mTIDClass = Integer.class;
                break;
            default: Assertion.fail("panic");
            }
        }
        return getTid(tid);
    }


    /**
     * Expects the tid as a String. For example, "7" becomes Integer 7 when the tid class is
     * Integer; non-numeric text throws NumberFormatException, and a non-String tid throws
     * ClassCastException.
     */
    Object getTid(Object tid)
      throws Exception
    {
      // The String case returns the input unchanged, only cast.
      if (mTIDClass == String.class) {
        return (String)tid;
      } else if (mTIDClass == Integer.class) {
        return new Integer(Integer.parseInt((String)tid));
      } else if (mTIDClass == Long.class) {
        return new Long(Long.parseLong((String)tid));
      } else {
         // Distinguishes "never set" from an unsupported class, so a subtype mapping visited
         // before any base mapping gets a clear message.
         if (mTIDClass == null) {
          throw new Exception("tid-class has not yet been set");
        } else {
          throw new Exception("class "+mTIDClass+" is not supported for tid's");
        }
      }
    }

    /**
     * A null name yields null without a lookup; the type-mapping visits use that null to choose a
     * constructor without tables.
     */
    TableDescriptor findTableDescriptor(String tableName) {
        if (tableName != null) {
            return TableDescriptor.forName(tableName);
        } else {
            return null;
        }
    }


    /**
     * Expects a "table.column" reference and splits it at the last dot, so "s.t.c" looks up table
     * "s.t" and column "c". A reference without a dot makes substring(0, -1) throw
     * StringIndexOutOfBoundsException. An unknown table or column raises an Exception naming it.
     */
    ColumnDescriptor findColumnDescriptor(String column)
      throws Exception
    {
      int index;

      index = column.lastIndexOf('.');
      String tableName = column.substring(0, index);
      column = column.substring(index+1);

      TableDescriptor table = TableDescriptor.forName(tableName);
      if (table != null) {
        ColumnDescriptor result;

        result = table.getColumnDescriptor(column);
        if (result == null) {
          throw new Exception("unknown column: "+tableName+"."+column);
        }
        return result;
      } else {
        throw new Exception("unknown table: "+tableName);
      }
    }

    /**
     * Only stores the collaborators; all building happens in the visit methods.
     */
    public ModelGenerator(ModelLoader loader, StandardPersistenceModelManager psm, TypeRegistry typeReg)
      throws Exception
    {
      this.mLoader = loader;
      this.mPersistenceModelManager        = psm;
      this.mTypeRegistry = typeReg;
    }

    /**
     * The package set by the last Package visit or by generate(node, pack).
     */
    public PackageDescriptor getPackage()
    {
      return mPackage;
    }

    /**
     * The type set by the last ClassDescriptor or MapClass visit, or by generate(node, type).
     */
    public TypeDescriptor getTypeDescriptor()
    {
      return mTypeDescriptor;
    }


    public void generate(Node node)
      throws Throwable
    {
      node.visit(this);
    }

    /**
     * Presets the package so that classes and attribute types without their own package attach to
     * it.
     */
    public void generate(Node node, PackageDescriptor pack)
      throws Throwable
    {
      mPackage = pack;
      node.visit(this);
    }

    /**
     * Presets the current type so that a mapping subtree can be visited on its own.
     */
    public void generate(Node node, TypeDescriptor type)
      throws Throwable
    {
      mTypeDescriptor = type;
      node.visit(this);
    }


    /**
     * Returns obj so that a visit can return the stored result in one expression.
     */
    Object setObject(Node node, Object obj)
    {
      mObjects.put(node, obj);
      return obj;
    }

    Object getObject(Node node)
    {
      return mObjects.get(node);
    }

    /**
     * A String becomes a one-string LocalizedString. A Node is visited only if it has no stored
     * result yet, so shared label nodes are built once. Null becomes an empty LocalizedString, and
     * any other object raises an Exception.
     */
    LocalizedString getLocalizedString(Object o)
      throws Throwable
    {
      if (o != null) {
        if (o instanceof String) {
          return new LocalizedString((String)o);
        } else if (o instanceof Node) {
          Node node;

          node = (Node)o;
          if (getObject(node) == null)
            visit(o);
          return (LocalizedString)getObject(node);
        } else {
          throw new Exception("strange localization: "+o);
        }
      } else
        return new LocalizedString("");
    }


    /**
     * Flattens translations into alternating language and text entries. For example, en "Hello"
     * and de "Hallo" give ["en","Hello","de","Hallo"]. Missing text is stored as "". Each child
     * must be a Translation, or the cast fails.
     */
    public Object visit(Model.LocalizedString node)
      throws Throwable
    {
      Iterator iter;
      String[] strings;
      int i;

      strings = new String[node.getChildren().isEmpty() ? 0 : 2*node.getChildren().size()];
      i = 0;
      iter = node.getChildren().iterator();
      while (iter.hasNext()) {
        Model.Translation trans;

        trans = (Model.Translation)iter.next();
        strings[i++] = trans.getLanguage();
        strings[i++] = trans.getNodeValue() != null ? trans.getNodeValue() : "";
      }
      return setObject(node, new LocalizedString(strings));
    }



    /**
     * Looks up the type by its class name, visits the mapping children so that base and sub-type
     * mappings set the type's table mapping before attribute mappings read it, and then builds a
     * structure mapping for each struct attribute from the deferred dotted mappings.
     */
    public Object visit(Model.MapClass node)
        throws Throwable
    {
        mStructureMappings.clear();
        
        // determine TypeDescriptor
        mTypeDescriptor = TypeDescriptor.forName(node.getClazz());

        node.visitChildren(this);

        if (!mStructureMappings.isEmpty()) {
            // complete structure mappings (chain mappings starting with same struct)
            java.util.HashMap attributeMapping = new java.util.HashMap(3);
                // contains LinkedList of corresponding Model.AttributeMapping

            Iterator iter;
            
            // first: partition mappings by struct attribute
            iter = mStructureMappings.iterator();
            // Groups the dotted mappings by the part before the first dot. For example,
            // "address.street" and "address.zip" both go under "address", and each node's
            // attribute is rewritten in place to "street" or "zip".
            while (iter.hasNext()) {
                Model.AttributeMapping map = (Model.AttributeMapping)iter.next();
                String name = map.getAttribute();
                int indx = name.indexOf('.');
                String structAttributeName = name.substring(0, indx);
                    
                if (!attributeMapping.containsKey(structAttributeName)) {
                    attributeMapping.put(structAttributeName, new LinkedList());
                }
                
                ((LinkedList)attributeMapping.get(structAttributeName)).add(map);
                map.setAttribute(name.substring(indx+1));
            }
            
            // For each struct attribute, fills parallel arrays of field names, columns and field
            // types in the order the mappings were declared.
            iter = attributeMapping.keySet().iterator();
            while (iter.hasNext()) {
                String structAttributeName = (String)iter.next();
                LinkedList list = (LinkedList)attributeMapping.get(structAttributeName);
                
                // prepare arrays
                final int len = list.size();
                Class[] fieldClasses = new Class[len];
                ColumnDescriptor[] colDescs = new ColumnDescriptor[len];
                String[] fieldNames = new String[len];
                // The struct class is the declared Java type of the struct attribute. Its fields
                // are found with getDeclaredField, so each mapped field must be declared directly
                // in that class, not inherited, or NoSuchFieldException is thrown.
                Class structClass = mTypeDescriptor.getAttributeDescriptor(
                    structAttributeName).getType();

                // map
                int i = 0;
                Iterator subIter = list.iterator();
                while (subIter.hasNext()) {                    
                    Model.AttributeMapping subMap = (Model.AttributeMapping)subIter.next();
                    fieldNames[i] = subMap.getAttribute();
                    
                    String columnName = subMap.getColumn();
                    ColumnDescriptor colDesc = null;
                    // A mapping without a column leaves a null entry at that index.
                    if (columnName != null) {
                        int indx;
            
                        // An unqualified column is looked up in the first table of the current
                        // type's mapping, which must already be set by an earlier type-mapping
                        // child.
                        if ((indx = columnName.lastIndexOf('.')) < 0) {
                            // if no table is mentioned assume the first table of this type's mapping
                            colDesc = mTypeDescriptor.getTypeMapping().getTableDescriptors()[0].getColumnDescriptor(columnName);
                        } else {
                            String tableName = columnName.substring(0, indx);
                            columnName = columnName.substring(indx+1);
                            
                            TableDescriptor table = TableDescriptor.forName(tableName);
                            colDesc = table.getColumnDescriptor(columnName);
                        }
                    }
                    colDescs[i] = colDesc;
                    
                    // Uses the rewritten attribute name, without the struct prefix, as the field
                    // name.
                    fieldClasses[i] = structClass.getDeclaredField(subMap.getAttribute()).getType();
                    
                    i++;
                }
                
                
                // create mapping
                new SimpleStructureAttributeMapping(
                    mTypeDescriptor.getAttributeDescriptor(structAttributeName),
                    colDescs, 
                    structClass, fieldClasses, fieldNames);
            }
        }        
            
        return null; // set by root-mapping-elements
    }


    /**
     * Reuses an existing package descriptor when forName finds one and creates it only on
     * PackageModelNotFoundException. In either case the result becomes mPackage for the classes
     * and attribute types visited after it. Label and documentation are built before the lookup,
     * even when an existing package is returned.
     */
    public Object visit(Model.Package node)
      throws Throwable
    {
        LocalizedString label = getLocalizedString(node.getLabel());
        LocalizedString doc  = getLocalizedString(node.getDocumentation());
        try {
            mPackage = PackageDescriptor.forName(node.getName());
        } catch (PackageModelNotFoundException ex) {
            mPackage = new PackageDescriptor(mPersistenceModelManager, node.getName(), label, doc);
        }
        return setObject(node, mPackage);
    }




    /**
     * Instantiates a user constraint class by name with its no-argument constructor.
     * Instantiation, unknown-class and wrong-type failures are rethrown as Exceptions naming the
     * class; an IllegalAccessException passes through unchanged.
     */
    public Object visit(Model.Validation node)
      throws Throwable
    {
      Constraint constraint;

      try {
	  constraint = (Constraint)Class.forName(node.mClass).newInstance();
      } catch (InstantiationException ex) {
	  throw new Exception("unable to instanciate validation class "+node.mClass);
      } catch (ClassNotFoundException ex) {
	  throw new Exception("unknown validation class "+node.mClass);
      } catch (ClassCastException ex) {
	  throw new Exception("validation class \""+node.mClass+"\" must be a Constraint!");
      }
      return setObject(node, constraint);
    }


    public Object visit(Model.RegExp node)
      throws Throwable
    {
      return setObject(node, new RegularExpression(node.getNodeValue()));
    }


    /**
     * The comparison value is converted with mCurrentClass, which is set only while an
     * AttributeType visit builds its constraint. Outside that window fromString returns null for
     * the value.
     */
    public Object visit(Model.Expression node)
      throws Throwable
    {
      Expression.Operator op;

      op = node.getOp();
      return setObject(node, new Expression(
                             fromString(node.getValue(), mCurrentClass, null),
                             op));
    }

    /**
     * Visits all children but negates only the first child's constraint.
     */
    public Object visit(Model.Not node)
      throws Throwable
    {
      node.visitChildren(this);
      return setObject(node, new Not((Constraint)getObject((Node)node.getChildren().getFirst())));
    }

    /**
     * Plain container nodes yield nothing themselves; only their children produce results.
     */
    public Object visit(SimpleNode node)
      throws Throwable
    {
      node.visitChildren(this);
      return null;
    }

    /**
     * Children are visited first, and their constraints are then combined in child order; a child
     * with no stored result becomes a null entry.
     */
    public Object visit(Model.And node)
      throws Throwable
    {
      node.visitChildren(this);
      Constraint[] constraints;
      int i;

      constraints = new Constraint[node.getChildren().size()];
      i = 0;
      for (Iterator it = node.getChildren().iterator();  it.hasNext(); ) {
        constraints[i] = (Constraint)getObject((Node)it.next());
        i++;
      }
      return setObject(node, new And(constraints));
    }

    /**
     * Same collection scheme as And, producing a disjunction.
     */
    public Object visit(Model.Or node)
      throws Throwable
    {
      node.visitChildren(this);
      Constraint[] constraints;
      int i;

      constraints = new Constraint[node.getChildren().size()];
      i = 0;
      for (Iterator it = node.getChildren().iterator();  it.hasNext(); ) {
        Node o;

        o = (Node)it.next();
        constraints[i] = (Constraint)getObject(o);
        i++;
      }
      return setObject(node, new Or(constraints));
    }

    /**
     * Converts each allowed value to mCurrentClass. For example, "1" and "2" for an Integer
     * attribute type become Integer 1 and Integer 2.
     */
    public Object visit(Model.Enumerator node)
      throws Throwable
    {
      Vector values;
      Object[] vals;

      values = node.getValues();
      vals = new Object[values.size()];
      for (int i = 0;  i < values.size();  i++) {
        vals[i] = fromString((String)values.elementAt(i), mCurrentClass, null);
      }
      return setObject(node, new Enumeration(vals));
    }

    /**
     * Both bounds are converted with mCurrentClass, and the inclusivity flags are passed through
     * as they are.
     */
    public Object visit(Model.Range node)
      throws Throwable
    {
      return setObject(node,
                       new Range(fromString(node.mFrom, mCurrentClass, null),
                                 fromString(node.mTo, mCurrentClass, null),
                                 node.mIncludesFrom, node.mIncludesTo));
    }


    /**
     * Builds a descriptor once per node and does nothing on later visits, because every attribute
     * of this type visits it. The package comes from the node when it is named, otherwise from
     * mPackage. The constraint tree is visited with mCurrentClass set to the type's Java class so
     * that literals are converted to it. The specializer chooses the descriptor: Number adds
     * precision and scale, Text adds length, and Composite, Binary or no specializer give a plain
     * descriptor. Format is always null. The result is read through getObject, not from the return
     * value.
     */
    public Object visit(Model.AttributeType node)
      throws Throwable
    {
      PackageDescriptor     pack;
      LocalizedString       label, doc;
      Constraint            constraint;
      Format                format;

      if (getObject(node) == null) {
        if (node.getSpecializer() instanceof Model.Composite) {
          // treat composites as normal attribute-types
          Model.Composite comp;

          comp = (Model.Composite)node.getSpecializer();
        }

        String packName;
        packName = node.getPackage();
        if (packName == null) {
          pack = mPackage;
        } else {
          pack = PackageDescriptor.forName(packName);
        }
        label = getLocalizedString(node.getLabel());
        doc = getLocalizedString(node.getDocumentation());
        format = null;
        constraint = null;
        // mCurrentClass is reset to null only after a successful constraint visit.
        if (node.mConstraint != null) {
          mCurrentClass = Class.forName(node.getJavaClass());
          visit(node.mConstraint);
          constraint    = (Constraint)getObject(node.mConstraint);
          mCurrentClass = null;
        }
        Node spec;
        spec = node.getSpecializer();
        if (spec != null) {
          if (spec instanceof Model.Number) {
            setObject(node, new NumericalAttributeTypeDescriptor(pack, node.getName(), label, doc,
                              Class.forName(node.getJavaClass()), format, constraint,
                              ((Model.Number)spec).getPrecision(), ((Model.Number)spec).getScale()));
          } else if (spec instanceof Model.Text) {
            setObject(node, new TextualAttributeTypeDescriptor(pack, node.getName(), label, doc,
                              Class.forName(node.getJavaClass()), format, constraint,
                              ((Model.Text)spec).getLength()));
          } else if (spec instanceof Model.Composite) {
            setObject(node, new AttributeTypeDescriptor(pack, node.getName(), label, doc,
                              Class.forName(node.getJavaClass()), format, constraint));
          } else if (spec instanceof Model.Binary) {
            setObject(node, new AttributeTypeDescriptor(pack, node.getName(), label, doc,
                              Class.forName(node.getJavaClass()), format, constraint));
          } else {
            // Any other specializer node type stops generation for this attribute type.
            throw new Exception("unknown specializer");
          }
        } else {
          setObject(node, new AttributeTypeDescriptor(pack, node.getName(), label, doc,
                          Class.forName(node.getJavaClass()), format, constraint));
        }
      }
      return null;
    }


    /**
     * Visits the children, then the attribute type (a no-op once it is built), and builds the
     * descriptor from the type's stored result. Attributes flagged as modification state are also
     * collected for the enclosing class.
     */
    public Object visit(Model.Attribute node)
      throws Throwable
    {
      node.visitChildren(this);
      getAttributeType(node).visit(this);
      LocalizedString label     = getLocalizedString(node.getLabel());
      LocalizedString doc       = getLocalizedString(node.getDocumentation());
      boolean         isPrimKey = node.isPrimaryKey();
      Object          initVal   = node.getInitValue();
      boolean         required  = node.isRequired();

      AttributeDescriptor attr;
      setObject(node, attr = new AttributeDescriptor(node.getName(), label, doc, 
          (AttributeTypeDescriptor)getObject(getAttributeType(node)), 
          isPrimKey, initVal, required));
      
      if (node.isModificationState()) {
        mModificationStates.add(attr);
      }

      return null;
    }



    /**
     * Clears the collected modification states and visits the properties so that attributes and
     * relationships are built. It then gathers attribute descriptors in declared order and only
     * the navigable relationships. The superclass is resolved by name, so it must already be
     * built. Generator and handler are created before the Java class lookup, so a bad generator
     * name fails even when the class is missing.
     */
    public Object visit(Model.ClassDescriptor node)
      throws Throwable
    {
      LocalizedString label, doc;

      mModificationStates.clear();

      node.mProperties.visitChildren(this);

      label = getLocalizedString(node.getLabel());
      doc   = getLocalizedString(node.getDocumentation());

      AttributeDescriptor[] attributes;
      attributes = new AttributeDescriptor[node.getAttributes().size()];
      for (int i = 0;  i < node.getAttributes().size();  i++) {
        Model.Attribute attr;

        attr = (Model.Attribute)node.getAttributes().get(i);
        attributes[i] = (AttributeDescriptor)getObject(attr);
      }

      ArrayList relations;
      relations = new ArrayList();
      for (int i = 0;  i < node.getRelations().size();  i++) {
        Model.Relationship rel;

        rel = (Model.Relationship)node.getRelations().get(i);
        // Relationships that are not navigable are left out of the type's relationship array.
        if (rel.isNavigatable())
          relations.add(getObject(rel));
      }

      TypeDescriptor type;

      setObject(node, type = new TypeDescriptor(mPackage, node.getName(), label, doc,
                                                (TypeDescriptor)(node.getSuper() != null ? resolveClass(node.getSuper()) : null),
                                                node.isAbstract(), attributes,
                                                (RelationshipDescriptor[])relations.toArray(new RelationshipDescriptor[relations.size()])));

      type.setLocalModificationStatePropertyDescriptors((PropertyDescriptor[])
          mModificationStates.toArray(new PropertyDescriptor[mModificationStates.size()]));
      
      PrimaryKeyGenerator keyGenerator = getPrimaryKeyGenerator(node.getPrimaryKeyGenerator());
      ModificationStateHandler stateHandler = getModificationStateHandler(node.getModificationStateHandler());
      try {
          Class persistentClass = Class.forName(node.getQualifiedName());          
          // The short registration form is used only when neither a handler nor a generator is
          // named; otherwise both are passed, either of which may be null.
          if (node.getModificationStateHandler() == null && node.getPrimaryKeyGenerator() == null) {
              mTypeRegistry.registerPersistentType(type, persistentClass);
          } else {
              mTypeRegistry.registerPersistentType(type, persistentClass, 
        			keyGenerator,
        			stateHandler);
          }
      } catch (ClassNotFoundException ex) {
          System.out.println("### Unknown class: "+node.getQualifiedName());
      }
    
	  mTypeDescriptor = type;
      return null;
    }


    /**
     * Visits the children so that label nodes are built. A non-null inverse selects the
     * constructor that links the two ends; the cascading deletion mode is set on either kind.
     */
    public Object visit(Model.Relationship node)
      throws Throwable
    {
      node.visitChildren(this);
      LocalizedString label, doc, pathName;
      String          to, inverse;

      label       = getLocalizedString(node.getLabel());
      doc         = getLocalizedString(node.getDocumentation());
      pathName    = getLocalizedString(node.getPathName());
      to          = node.getTo();
      inverse     = (String)node.getInverse();

      com.raltetro.quasar.persistence.Multiplicity mult = node.getMultiplicity()
          .getMultiplicity();

      RelationshipDescriptor relation;
      if (inverse != null) {
        setObject(node, relation =
                  new RelationshipDescriptor(node.getName(), label, doc, pathName,
                                             to, inverse, mult));
      } else {
        setObject(node, relation =
                  new RelationshipDescriptor(node.getName(), label, doc, pathName,
                                             to, mult));
      }
      relation.setCascadingDeletionMode(node.getCascadingDelete());
      return null;
    }

    /**
     * Columns are built by visiting the children and are kept in child order, so every child must
     * be a column node. The schema is used only when it is non-empty, so an empty schema string
     * behaves like none.
     */
    public Object visit(Model.TableDescriptor node)
      throws Throwable
    {
      node.visitChildren(this);
      ColumnDescriptor[] columns;
      Iterator           iter;
      int                index;

      columns = new ColumnDescriptor[node.getChildren().size()];
      index = 0;
      iter = node.getChildren().iterator();
      while (iter.hasNext()) {
        Model.ColumnDescriptor col;

        col = (Model.ColumnDescriptor)iter.next();
        columns[index++] = (ColumnDescriptor)getObject(col);
      }
      if (node.getSchema() != null && node.getSchema().length() > 0)
        setObject(node, new TableDescriptor(node.getSchema(), node.getName(), columns));
      else
        setObject(node, new TableDescriptor(node.getName(), columns));
      return null;
    }

    public Object visit(Model.ColumnDescriptor node)
      throws Throwable
    {
      setObject(node, new ColumnDescriptor(node.getName(), node.getJdbcType(), node.isPrimaryKey()));
      return null;
    }


    /**
     * With a tid, the tid text is converted using the tid column's SQL type, which fixes mTIDClass
     * on first use, and the table and tid column are passed on. Without a tid, only the table is
     * used, which is null when the node names no table.
     */
    public Object visit(Model.BaseTypeMapping node)
      throws Throwable
    {
      SimpleBaseTypeMapping result = null;
      if (node.getTid() != null) {
        result = new SimpleBaseTypeMapping(mTypeDescriptor, getTid(node.getTid(),
            findColumnDescriptor(node.getTidColumn())),
            findTableDescriptor(node.getTable()),
            findColumnDescriptor(node.getTidColumn()));
            
      } else {
          result = new SimpleBaseTypeMapping(mTypeDescriptor,
                findTableDescriptor(node.getTable()));
      }
      setObject(node, result);
      return null;
    }

    /**
     * Both tables are passed only when both names resolve; otherwise only the tid is used. The tid
     * is converted without a column, so mTIDClass must already be set by an earlier base mapping
     * or by setTIDClass, or an Exception is raised.
     */
    public Object visit(Model.SubTypeMapping node)
      throws Throwable
    {
      if (findTableDescriptor(node.getParentTable()) != null && findTableDescriptor(node.getTable()) != null) {
        setObject(node, new SimpleSubTypeMapping(mTypeDescriptor, getTid(node.getTid()), findTableDescriptor(node.getParentTable()),
                                                 findTableDescriptor(node.getTable())));
      } else {
        setObject(node, new SimpleSubTypeMapping(mTypeDescriptor, getTid(node.getTid())));
      }
      return null;
    }    
    
    
    /**
     * A named mapping class must have a public constructor taking AttributeDescriptor and
     * Keywords. Its keywords carry "column" when a column resolves, plus each argument's name and
     * text.
     */
    public Object visit(Model.AttributeMapping node) throws Throwable {
        // determine mapping class
        if (node.getMappingClass() != null) {
            // use user-specified mapping class
            String mappingClassName = node.getMappingClass();
	            Class mappingClass = Class.forName(mappingClassName);
                Constructor mappingConstructor = mappingClass.getConstructor(
                    new Class[] { 
                        AttributeDescriptor.class,
                        Keywords.class
                    });
                
                String columnName = node.getColumn();
                int indx;
                TableDescriptor table = null;
                ColumnDescriptor colDesc = null;
                if (columnName != null) {            
            
                    // An unqualified column is taken from the first table of the current type's
                    // mapping; a qualified one is split at the last dot.
                    if ((indx = columnName.lastIndexOf('.')) < 0) {
                        // if no table is mentioned assume the first table of this type's mapping
                        colDesc = mTypeDescriptor.getTypeMapping().getTableDescriptors()[0].getColumnDescriptor(columnName);
                    } else {
                        String tableName = columnName.substring(0, indx);
                        columnName = columnName.substring(indx+1);
                    
                        table = TableDescriptor.forName(tableName);
                        colDesc = table.getColumnDescriptor(columnName);
                    }
                }
                AttributeDescriptor attrDesc = null;
                String attribName = node.getAttribute();
                attrDesc = mTypeDescriptor.getAttributeDescriptor(attribName);
                Keywords keys = new Keywords();
                if (colDesc != null) {
                    keys.addValue("column", colDesc);
                }
                if (node.getArguments() != null) {
            	       for (Iterator iterator = node.getArguments().iterator(); iterator.hasNext();) {
            	           Model.Argument arg = (Model.Argument) iterator.next();
            	           keys.addValue(arg.getName(), arg.getNodeValue());
            	       }
                }
                setObject(node, mappingConstructor.newInstance(new Object[] { attrDesc, keys }));                
        } else {
            int indx;
            
            // A dotted name such as "address.street" is deferred until the MapClass visit ends.
            // Any other attribute must name a column, qualified or taken from the first mapped
            // table.
            if ((indx = node.getAttribute().indexOf('.')) >= 0) {
                // remember structure attribute mappings to fill up later
                mStructureMappings.add(node);
            } else {
                // system mapping class
                TableDescriptor table;
                String column = node.getColumn();
                if ((indx = column.lastIndexOf('.')) >= 0) {
                    String tableName = column.substring(0, indx);
                    column = column.substring(indx+1);
                    table = TableDescriptor.forName(tableName);
    
                } else {
                    table = mTypeDescriptor.getTypeMapping().getTableDescriptors()[0];
                }
                // regular simple mapping
                setObject(node, new SimpleAttributeMapping(
                    mTypeDescriptor.getAttributeDescriptor(node.getAttribute()),
                    table.getColumnDescriptor(column)));
            }
        }
        return null;
    }
    
    
    /**
     * Both column references must be in "table.column" form, since they are resolved by
     * findColumnDescriptor.
     */
    public Object visit(Model.SimpleRelationMapping node) throws Throwable {
    	setObject(node, new SimpleRelationshipMapping(
			 mTypeDescriptor.getRelationshipDescriptor(node.getRelation()), 
			 findColumnDescriptor(node.getFromColumn()), 
			 findColumnDescriptor(node.getToColumn())));
        return null;
    }
    
    /**
     * Child kinds are split into two pairs of parallel lists, so the n-th from column pairs with
     * the n-th bridge-from column, and likewise on the to side. The mapping receives them in the
     * order from, bridge-from, bridge-to, to. Any other child kind reaches Assertion.fail.
     */
    public Object visit(Model.NBridgeRelationMapping node) throws Throwable {
    	java.util.ArrayList fromColumns = new java.util.ArrayList();
    	java.util.ArrayList toColumns = new java.util.ArrayList();
    	java.util.ArrayList bridgeFromColumns = new java.util.ArrayList();
    	java.util.ArrayList bridgeToColumns = new java.util.ArrayList();

    	for (Iterator columnIter = node.getChildren().iterator(); columnIter.hasNext();) {
            Object obj = columnIter.next();
            if (obj instanceof Model.BridgeFromColumnMapping) {
        	    Model.BridgeFromColumnMapping columnMapping = (Model.BridgeFromColumnMapping) obj;
        	    fromColumns.add(findColumnDescriptor(columnMapping.getFromColumn()));
        	    bridgeFromColumns.add(findColumnDescriptor(columnMapping.getBridgeFromColumn()));
            } else if (obj instanceof Model.BridgeToColumnMapping) {
        	    Model.BridgeToColumnMapping columnMapping = (Model.BridgeToColumnMapping) obj;
        	    toColumns.add(findColumnDescriptor(columnMapping.getToColumn()));
        	    bridgeToColumns.add(findColumnDescriptor(columnMapping.getBridgeToColumn()));
            } else {
        	Assertion.fail("bad child");
            }
    	}
    	setObject(node, new SimpleBridgeRelationshipMapping(
    		    mTypeDescriptor.getRelationshipDescriptor(node.getRelation()), 
    		    (ColumnDescriptor[]) fromColumns.toArray(new ColumnDescriptor[fromColumns.size()]), 
    		    (ColumnDescriptor[]) bridgeFromColumns.toArray(new ColumnDescriptor[bridgeFromColumns.size()]), 
    		    (ColumnDescriptor[]) bridgeToColumns.toArray(new ColumnDescriptor[bridgeToColumns.size()]), 
    		    (ColumnDescriptor[]) toColumns.toArray(new ColumnDescriptor[toColumns.size()])));
    	return null;
    }    

    /**
     * Single-column form of the bridge mapping, with the same argument order: from, bridge-from,
     * bridge-to, to.
     */
    public Object visit(Model.BridgeRelationMapping node) throws Throwable {
    	setObject(node, new SimpleBridgeRelationshipMapping(
    		 mTypeDescriptor.getRelationshipDescriptor(node.getRelation()), 
    		 findColumnDescriptor(node.getFromColumn()), 
    		 findColumnDescriptor(node.getBridgeFromColumn()),
    		 findColumnDescriptor(node.getBridgeToColumn()),
    		 findColumnDescriptor(node.getToColumn())));
    	return null;
    }
    
    /**
     * Builds parallel from and to arrays, one entry per child, so every child must be a column
     * mapping, or the cast fails.
     */
    public Object visit(Model.NRelationMapping node) throws Throwable {
    	int len = node.getChildren().size();
    	ColumnDescriptor[] fromColumns = new ColumnDescriptor[len];
    	ColumnDescriptor[] toColumns = new ColumnDescriptor[len];
    	
    	int i = 0;
    	for (Iterator iter = node.getChildren().iterator(); iter.hasNext();) {
    		Model.ColumnMapping mapping = (Model.ColumnMapping) iter.next();
    		fromColumns[i] = findColumnDescriptor(mapping.getFromColumn());
    		toColumns[i] = findColumnDescriptor(mapping.getToColumn());
    		i++;
    	}
    	setObject(node, new SimpleRelationshipMapping(
			 mTypeDescriptor.getRelationshipDescriptor(node.getRelation()), 
			 fromColumns, 
			 toColumns));
        return null;
    }
    
    
}
