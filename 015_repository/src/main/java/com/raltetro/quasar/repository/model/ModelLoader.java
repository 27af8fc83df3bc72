/*
 * Loads entity classes, attribute types and packages from a Repository as XML, parses them into
 * Model nodes, and turns them into persistence descriptors. pushPool must be called first: it
 * parses the single pool and queues the classes that pool imports on mStack. load then drains that
 * stack, letting FindClosure pull in superclasses, relationship targets and attribute types until
 * no class is left unvisited. Next it finds or generates descriptors for packages, then attribute
 * types, then classes, and ends with the pool's tables and OR mapping. The caches below keep each
 * package, class and type from being parsed twice, and mObjects links each parsed node to its
 * descriptor.
 */
package com.raltetro.quasar.repository.model;

import com.raltetro.quasar.persistence.AttributeTypeModelNotFoundException;
import com.raltetro.quasar.persistence.PackageModelNotFoundException;
import com.raltetro.quasar.persistence.TypeModelNotFoundException;
import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.model.AttributeTypeDescriptor;
import com.raltetro.quasar.persistence.model.PackageDescriptor;
import com.raltetro.quasar.persistence.model.StandardPersistenceModelManager;
import com.raltetro.quasar.persistence.model.TypeDescriptor;
import com.raltetro.quasar.repository.util.ModelException;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Visitor;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;

import java.io.Reader;
import java.io.StringReader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

public class ModelLoader {

    Repository mRepository;
    Model mModel;
    ModelGenerator mGenerator;

    /**
     * Root of the pool parsed by pushPool; it stays null until then, and load dereferences it in
     * its last steps.
     */
    public Model.Pool mPoolNode;
    /**
     * package name => RepositoryNode, filled by getPackage; pushClass reads it through
     * getPackageNode right after checkPackage.
     */
    protected HashMap mPackageNodes = new HashMap(7);
    protected Hashtable mPackages = new Hashtable();        // package-name => Model.Package
    protected Hashtable mClasses = new Hashtable();         // qualified-name => Model.ClassDescriptor
    protected Hashtable mTypes = new Hashtable();           // qualified-name => Model.AttributeType
    /**
     * Model.Attribute => the Model.AttributeType its type string resolved to, filled while
     * FindClosure walks the classes.
     */
    protected HashMap mAttributeTypes = new HashMap(7);
    /**
     * Classes parsed by pushClass whose closure has not been walked yet; load pops until it is
     * empty.
     */
    Stack mStack = new Stack();
    protected Hashtable mObjects = new Hashtable();         // xml-node -> persistence-entity

    protected FindClosure mFindClosure;

    /**
     * Resolves a qualified type name to its parsed AttributeType, parsing the type's XML on first
     * use and caching it in mTypes. For "a.b.Money" the last dot splits package "a.b" from type
     * "Money"; a name without a dot is rejected with an exception.
     */
    Model.AttributeType checkType(String reference) throws Exception {
        Model.AttributeType result = (Model.AttributeType) mTypes.get(reference);

        if (result == null) {
            int index = reference.lastIndexOf('.');

            if (index < 0)
                throw new Exception("attribute '" + reference + "' must be qualified");

            String packageName = reference.substring(0, index);

            checkPackage(packageName); // force import of supporting package

            String typeName = reference.substring(index + 1);

            RepositoryNode packageNode = mRepository.getPackage(packageName);
            RepositoryNode typeNode = mRepository.getType(packageNode, typeName);

            mTypes.put(reference, result =
                      (Model.AttributeType) mModel.parse(new StringReader((String) typeNode.getData(String.class))));
        }
        return result;
    }

    /**
     * Resolves the type string through checkType and records the result against the attribute, so
     * every attribute naming the same type shares one AttributeType object.
     */
    Model.AttributeType rememberAttributeType(Model.Attribute attribute, String type) throws Exception {
        Model.AttributeType t;

        mAttributeTypes.put(attribute, t = checkType(type));

        return t;
    }

    void rememberAttributeType(Model.Attribute attribute, Model.AttributeType type) {
        mAttributeTypes.put(attribute, type);
    }

    Model.AttributeType getAttributeType(Model.Attribute attribute) {
        return (Model.AttributeType) mAttributeTypes.get(attribute);
    }

    void rememberPackage(String name, Model.Package aPackage) {
        mPackages.put(name, aPackage);
    }

    /**
     * Returns the parsed package, reading and parsing its XML only when the name is not cached
     * yet; on that first read getPackage also records the package's RepositoryNode.
     */
    Model.Package checkPackage(String packageName) throws Exception {
        Model.Package packageRoot = null;

        if (!mPackages.containsKey(packageName)) {

            packageRoot = (Model.Package) mModel.parse(getPackage(packageName));

            rememberPackage(packageName, packageRoot);
        } else
            packageRoot = (Model.Package) mPackages.get(packageName);

        return packageRoot;
    }

    /**
     * Maps a qualified type name to the AttributeTypeDescriptor stored by load. For a name not in
     * mTypes the null key makes Hashtable.get throw NullPointerException.
     */
    public Object resolveType(String name) throws Exception {
        return (AttributeTypeDescriptor) getObject((Node) mTypes.get(name));
    }

    public ModelLoader(Repository repository, StandardPersistenceModelManager modelManager, TypeRegistry typeRegistry) throws Throwable {
        mModel = new Model();

        mFindClosure = new FindClosure(this);

        mGenerator = new ModelGenerator(this, modelManager, typeRegistry);

        mRepository = repository;
    }

    /**
     * Parses the named pool and queues every class it imports, named singly by ImportClass or as
     * all classes of a package by ImportPackage; other import children are skipped. A second call
     * throws because mPoolNode is already set.
     */
    public void pushPool(String poolName) throws Exception {
        if (mPoolNode != null) {
            throw new Exception("only one pool supported");
        }

        RepositoryNode pool = mRepository.getPool(poolName);

        mModel.parse(new StringReader((String) pool.getData(String.class)));

        mPoolNode = (Model.Pool) mModel.getRoot();

        Iterator i = mPoolNode.getImports().getChildren().iterator();

        while (i.hasNext()) {
            SimpleNode n = (SimpleNode) i.next();

            if (n instanceof Model.ImportClass)
                pushClass(((Model.ImportClass) n).getClazz());
            else
                if (n instanceof Model.ImportPackage)
                    pushPackage(((Model.ImportPackage) n).getPackage());
        }
    }

    /**
     * Parses a class by qualified name and pushes it for closure. A name already in mClasses is
     * ignored, which keeps each class parsed once and stops classes that refer to each other from
     * being queued again and again.
     */
    private void pushClass(String aClass) throws Exception {
        if (!mClasses.containsKey(aClass)) {
            int index = aClass.lastIndexOf('.');

            if (index < 0)
                throw new ModelException("class \"" + aClass + "\" must be qualified", null);

            String packageName = aClass.substring(0, index);
            String className = aClass.substring(index + 1);

            RepositoryNode packageNode;
            Reader reader;

            try {
                checkPackage(packageName); // force import of supporting package

                packageNode = getPackageNode(packageName);

                reader = null;
            } catch (RepositoryException e) {
                throw new ModelException("unknown package \"" + packageName + "\" in class-specifier " + aClass, null);
            }

            try {
                reader = getClass(packageNode, className);
            } catch (RepositoryException e) {
                throw new ModelException("unknown class \"" + aClass + "\"", null);
            }

            Model.ClassDescriptor c = (Model.ClassDescriptor) mModel.parse(reader);

            // The descriptor is registered before the package check below, so a mismatched class
            // stays in mClasses but is never pushed.
            mClasses.put(aClass, c);

            // The package tag inside the class XML must equal the package part of the qualified
            // name. On a mismatch the descriptor's package is overwritten with the name-derived
            // one before the descriptor is passed to the exception.
            if (!packageName.equals(c.getPackage())) {
                String packageTag = c.getPackage();
                c.setPackage(packageName);
                throw new ModelException("package tag \"" + packageTag + "\" does not match package \"" + packageName + "\"", c);
            }

            mStack.push(c);
        }
    }

    Model.ClassDescriptor popClass() {
        return (Model.ClassDescriptor) mStack.pop();
    }

    /**
     * Queues every entity class stored under the package, prefixing each class name with the
     * package name.
     */
    private void pushPackage(String aPackage) throws RepositoryException, Exception {
        RepositoryNode packageNode = mRepository.getPackage(aPackage);

        for (Iterator i = mRepository.getClasses(packageNode).iterator(); i.hasNext();)
            pushClass(aPackage + "." + ((RepositoryNode) i.next()).getName());
    }

    /**
     * Needs pushPool to have run first, since the last two steps read mPoolNode.
     */
    public void load() throws Throwable {
        // Closure: walking one class may push further classes, so the loop runs until no newly
        // found class remains.
        while (!mStack.empty()) {
            Model.ClassDescriptor clazz = popClass();

            findClosure(checkPackage(clazz.getPackage()), clazz);
        }

        // Each loaded package reuses an existing PackageDescriptor. Only when forName throws
        // PackageModelNotFoundException is a descriptor generated and then looked up again. This
        // loop must finish before the type and class loops, which fetch package descriptors
        // through getObject.
        for (Enumeration e = mPackages.elements(); e.hasMoreElements();) {
            Model.Package aPackageNode = (Model.Package) e.nextElement();

            PackageDescriptor descriptor = null;

            try {
                descriptor = PackageDescriptor.forName(aPackageNode.getName());
            } catch (PackageModelNotFoundException e2) {
                mGenerator.generate(aPackageNode);

                descriptor = PackageDescriptor.forName(aPackageNode.getName());

                Assertion.checkNotNull(descriptor, "panic");
            }
            setObject(aPackageNode, descriptor);
        }

        // Sorted so that each supertype comes before its subtypes in the class loop below.
        Model.ClassDescriptor[] classArray = sortClasses(mClasses.values());

        // generate attribute type descriptor list
        for (Enumeration e = mTypes.keys(); e.hasMoreElements();) {
            String aName = (String) e.nextElement();
            // Every key in mTypes passed the qualification check in checkType, so lastIndexOf
            // finds a dot here.
            String aPackageName = aName.substring(0, aName.lastIndexOf('.'));
            Model.AttributeType attributeType = (Model.AttributeType) mTypes.get(aName);

            AttributeTypeDescriptor descriptor = null;

            try {
                descriptor = AttributeTypeDescriptor.forName(aName);
            } catch (AttributeTypeModelNotFoundException e2) {
                // A type missing from persistence is generated into its package's descriptor,
                // which the package loop above registered; the generator then hands the result
                // back keyed by the model node.
                mGenerator.generate(attributeType, (PackageDescriptor) getObject(checkPackage(aPackageName)));

                descriptor = (AttributeTypeDescriptor) mGenerator.getObject(attributeType);
            }
            setObject(attributeType, descriptor);
        }

        // generate type descriptor list
        for (int i = 0; i < classArray.length; i++) {
            Model.ClassDescriptor aClassDescriptor = classArray[i];
            PackageDescriptor aPackgage = (PackageDescriptor) getObject(checkPackage(aClassDescriptor.getPackage()));

            TypeDescriptor descriptor = null;
            try {
                descriptor = TypeDescriptor.forName(aClassDescriptor.getQualifiedName());
            } catch (TypeModelNotFoundException e) {
                mGenerator.generate(aClassDescriptor, aPackgage);

                descriptor = mGenerator.getTypeDescriptor();
            }
            setObject(aClassDescriptor, descriptor);
        }

        // Table and OR-mapping generation run last, after every package, type and class descriptor
        // has been set.
        mGenerator.generate(mPoolNode.getTables());
        
        mGenerator.generate(mPoolNode.getORMapping());
    }

    void setObject(Node node, Object entity) {
        mObjects.put(node, entity);
    }

    public Object getObject(Node node) {
        return mObjects.get(node);
    }

    void findClosure(Model.Package aPackage, Model.ClassDescriptor aClassDescriptor) throws Throwable {
        mFindClosure.findClosure(aPackage, aClassDescriptor);
    }

    /**
     * Returns null for a package whose node was never read through getPackage.
     */
    RepositoryNode getPackageNode(String name) {
        return (RepositoryNode) mPackageNodes.get(name);
    }

    /**
     * Besides returning a reader over the package XML, this caches the package's RepositoryNode
     * for getPackageNode.
     */
    Reader getPackage(String aName) throws Exception {
        RepositoryNode packageNode = mRepository.getPackage(aName);

        mPackageNodes.put(aName, packageNode);

        String xml = (String) packageNode.getData(String.class);

        return new StringReader(xml);
    }

    Reader getClass(RepositoryNode aPackage, String aName) throws Exception {
        String xml = (String) mRepository.getClass(aPackage, aName).getData(String.class);

        return new StringReader(xml);
    }

    Reader getType(RepositoryNode aPackage, String aName) throws Exception {
        String xml = (String) mRepository.getType(aPackage, aName).getData(String.class);

        return new StringReader(xml);
    }

    Reader getType(String aPackage, String aName) throws Exception {
        String xml = (String) mRepository.getType(mRepository.getPackage(aPackage), aName).getData(String.class);

        return new StringReader(xml);
    }

    Model.ClassDescriptor[] sortClasses(Collection classes) {
        return (new SortClasses(classes)).mResult;
    }

    /**
     * Visitor that walks one class's model tree and pulls in what the class depends on. It queues
     * the superclass and relationship targets through pushClass, and it resolves and records each
     * attribute's type.
     */
    public static class FindClosure extends Visitor {
        Model.Package mPackage;
        private final ModelLoader loader;

        public FindClosure(ModelLoader loader) throws Throwable {
            this.loader = loader;
        }

        /**
         * The walk starts at the class itself, so the ClassDescriptor overload runs first.
         */
        void findClosure(Model.Package aPackage, Model.ClassDescriptor clazz) throws Throwable {
            mPackage = aPackage;

            visit(clazz);
        }

        /**
         * Fallback for any other node: it recurses into the node's children through visitChildren.
         */
        public Object visit(Node node) throws Throwable {
            node.visitChildren(this);

            return null;
        }


        public Object visit(Model.Relationship rel) throws Throwable {

            loader.pushClass(rel.getTo());

            return null;
        }

        /**
         * Records the attribute's type. When that type's specializer is a Composite, the walk
         * continues into the specializer.
         */
        public Object visit(Model.Attribute attribute) throws Throwable {

            Model.AttributeType type = loader.rememberAttributeType(attribute, attribute.getType());

            if (type.getSpecializer() instanceof Model.Composite) {

                visit(type.getSpecializer());
            }
            return null;
        }

        /**
         * Queues the superclass, which is how each supertype reaches mClasses before SortClasses
         * runs, and then walks the class's properties.
         */
        public Object visit(Model.ClassDescriptor aClass) throws Throwable {

            if (aClass.getSuper() != null)
                loader.pushClass(aClass.getSuper());

            aClass.mProperties.visit(this);

            return null;
        }
    }

    /**
     * Orders classes so that each comes after its supertype. It does this with a topological sort
     * over links from supertype to subtype, counting in-degrees and keeping ready nodes on a
     * stack.
     */
    static class SortClasses {

        /**
         * Graph node for one class: mNext lists its direct subclasses, and mInDegree counts the
         * links into it, 0 for a root and 1 once its supertype is linked.
         */
        static class ClassNode {
            private Model.ClassDescriptor mClass;
            private LinkedList mNext;
            private int mInDegree;

            public ClassNode(Model.ClassDescriptor aClass) {
                mInDegree = 0;

                mClass = aClass;
            }

            public void link(ClassNode node) {
                if (mNext == null)
                    mNext = new LinkedList();

                mNext.add(node);

                node.mInDegree++;
            }
        }

        Hashtable mClasses = new Hashtable();
        Stack mQueue = new Stack();

        Model.ClassDescriptor[] mResult = null;

        /**
         * Builds one node per class keyed by qualified name, links each inheritance chain, then
         * emits nodes as their in-degree reaches 0. Every supertype named must be in classes,
         * because findClass returns null for any other name.
         */
        public SortClasses(Collection classes) {
            mResult = new Model.ClassDescriptor[classes.size()];

            for (Iterator i = classes.iterator(); i.hasNext();) {
                Model.ClassDescriptor c = (Model.ClassDescriptor) i.next();

                mClasses.put(c.getQualifiedName(), new ClassNode(c));
            }

            for (Iterator i = classes.iterator(); i.hasNext();) {
                Model.ClassDescriptor c = (Model.ClassDescriptor) i.next();
                ClassNode cn = findClass(c.getQualifiedName());

                // map aClass into the class hierarchy from right to left
                String sc = c.getSuper();

                // Walks upward from the class, linking each supertype to the class below it. It
                // stops early at a node already linked, because the chain above that node was
                // linked then. Example with C extends B extends A: processing C links B->C and
                // A->B and stops at A; processing B later finds its in-degree is 1 and skips the
                // loop.
                while (sc != null && cn.mInDegree <= 0) {
                    ClassNode next = findClass(sc);

                    next.link(cn);

                    cn = next;

                    sc = next.mClass.getSuper();
                } // nodes that have an in-degree of zero must have no super-type
            }

            // Only roots start with in-degree 0; in the example only A is pushed.
            for (Enumeration el = mClasses.elements(); el.hasMoreElements();) {
                ClassNode cn = (ClassNode) el.nextElement();

                if (cn.mInDegree == 0)
                    mQueue.push(cn);
            }

            int index = 0;

            // Popping A emits A, and decrementing B to 0 pushes B; then the same happens for C,
            // giving A, B, C. The stack makes sibling order last-in-first-out, but a subtype is
            // released only after its supertype has been emitted.
            while (!mQueue.isEmpty()) {
                ClassNode cn = (ClassNode) mQueue.pop();

                mResult[index++] = cn.mClass;

                if (cn.mNext != null)
                    for (Iterator iter = cn.mNext.iterator(); iter.hasNext();) {
                        ClassNode next = (ClassNode) iter.next();

                        if (--next.mInDegree == 0)
                            mQueue.push(next);
                    }
            }
        }

        ClassNode findClass(String aClassName) {
            return (ClassNode) mClasses.get(aClassName);
        }
    }
}
