/*
 * Turns a class stored in a repository into Java source. generateClass parses the qualified class
 * into a Model.ClassDescriptor, and generate checks for name clashes before visiting it. The class
 * visit opens a Writer for the class file and, if enabled, for the interface file, and writes
 * their headers. The attribute, relationship and method visits then add constants, fields,
 * accessors and stubs between a start marker line and an end marker line. In an existing file only
 * the text between the markers is rebuilt, through a temporary file. Subclass files are written
 * only when absent. The current class, writers and directories are kept in fields, so the
 * generator is configured first and then generates one class at a time.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Multiplicity;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.util.Progress;

import java.io.File;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Generate Java classes from a model.
 * <p>
 * The generator creates persistent Java classes and optionally
 * interfaces and subclasses.
 */

public class JavaGenerator extends com.raltetro.quasar.util.Visitor
{
        /**
         * Platform line separator, used to build the multi-line import text and the blank lines in
         * the generated sources.
         */
        static final String        NL = java.lang.System.getProperty("line.separator");

        /**
         *         import statements
         */
    private String                 mClassImport             = "import com.raltetro.quasar.persistence.*;"
		                               + JavaGenerator.NL +
		                               "import com.raltetro.quasar.persistence.implementation.*;";
	/**
	 * Printed after the package line of each newly created interface file only. An existing
	 * interface keeps its own imports, because just the marked block is rewritten.
	 */
	private String                 mInterfaceImport			= "import com.raltetro.quasar.persistence.*;"
		                               + JavaGenerator.NL +
		                               "import com.raltetro.quasar.persistence.implementation.*;";
        /**
         *         method body templates
         */
    private String                 mGetterTemplate          = "return $GETVALUE;";
    /**
     * TemplateWriter treats each $ followed by letters as a parameter, compared ignoring case. The
     * getter template must only use $GETVALUE and the setter template only $SETVALUE; any other
     * name makes generation throw. With the defaults, a getter body becomes "return <cast
     * value>;".
     */
    private String                 mSetterTemplate          = "$SETVALUE;";
        /**
         *          exception
         */
    private String                 mInterfaceException      = "PersistenceException";
    /**
     * Put in the throws clause of every accessor written to the class file; mInterfaceException
     * plays the same part for the interface declarations.
     */
    private String                 mClassException          = "PersistenceException";
        /**
         *         relationship
         */
    private String                 mInterfaceRelation       = "Relation";
    /**
     * Return type of exported multi-valued relationship getters in the class, with
     * mInterfaceRelation used in the interface. The iterator getter body casts to the plain name
     * Relation whatever this is set to.
     */
    private String                 mClassRelation           = "Relation";


    /**
     * Written together with VERSION and the current date into each start-marker line, so every
     * regeneration changes that line.
     */
    static final String            NAME                     = "JavaGenerator";
    static final String            VERSION                  = "1.7";

    /**
     * Receives messages about created directories and about each class, interface and subclass
     * file that is written or skipped.
     */
    private Progress               mProgress;

    /**
     *        the class
     */
    private Writer                 mClassWriter;
    /**
     * Created only when interfaces are generated. Attribute and relationship visits then put their
     * name constants here instead of in the class.
     */
    private Writer                 mInterfaceWriter;

    /**
     *        the root directory
     */
    private String                 mRootDirectory;
    /**
     * Package directories under the root, each ending in '/'. Visiting a class recomputes them,
     * and the failure cleanup in generate builds the class file path from mClassDirectory.
     */
    private String                 mClassDirectory;
    private String                 mInterfaceDirectory;
    private String		   mSubclassDirectory;
    private String                 mSubclassInterfaceDirectory;

    /**
     * Inverse of the flag passed to generatePrivateVariables: true makes generated fields public,
     * false makes them protected.
     */
    private boolean                mPublicData              = false;
    /**
     * Marker prefixes for the generated block. Writer matches lines with startsWith, so any line
     * beginning with the start text is taken as the block start.
     */
    private String                 mStart;
    private String                 mEnd;

    /**
     * Source of class and type definitions. Both are looked up by package node and simple name,
     * and their text is parsed by mModel.
     */
    private Repository             mRepository;
    private Model				   mModel;
    /**
     * Class being generated. It is set at the start of the class visit and used for progress
     * messages and for deleting a half-written new file after a failure.
     */
    private Model.ClassDescriptor  mClass;

    /**
     * Maps each visited attribute to its resolved AttributeType so its Java class name can be read
     * right after. Entries accumulate across generated classes.
     */
    private HashMap                mAttributeTypes          = new HashMap(7);
    /**
     * Cache of parsed types keyed by the qualified type name, so each type text is fetched and
     * parsed once per generator.
     */
    private HashMap                mTypes                   = new HashMap(7);
    /**
     * Language code used to pick the text out of localized documentation.
     */
    private String                 mLanguage;

    /**
     * Prefixes, suffixes and packages shape the names of the four kinds of output. With everything
     * empty, the class keeps its model name and package.
     */
    private String                 mClassPrefix             = "";
    private String                 mClassSuffix             = "";
    private String                 mClassPackage            = "";
    /**
     * Switched on together with mGenerateSubclass when generateSubclassInterface(true) is called.
     */
    private boolean                mGenerateInterface       = false;
    private String                 mInterfacePrefix         = "";
    private String                 mInterfaceSuffix         = "";
    private String                 mInterfacePackage        = "";
    private boolean		           mGenerateSubclass                = false;
    private String                 mSubclassPrefix          = "";
    private String                 mSubclassSuffix          = "";
    private String                 mSubclassPackage         = "";
    private boolean		           mGenerateSubclassInterface   = false;
    private String                 mSubclassInterfacePrefix          = "";
    private String                 mSubclassInterfaceSuffix          = "";
    private String                 mSubclassInterfacePackage         = "";
    /**
     * When true, a multi-valued relationship getter returns the relation object. When false, it
     * returns an iterator, and add and remove methods are generated.
     */
    private boolean                mExportRelations         = true;

    /**
     * Maps each wrapper class to its primitive keyword and unboxing call. Attributes with a
     * wrapper type therefore get primitive-typed accessors as well as object-typed ones.
     */
    static Hashtable               sPrimitiveTypes          = new Hashtable();

    static {
        // For example, an Integer attribute gets an int getter that appends ".intValue()" and an
        // int setter that wraps its argument in "new java.lang.Integer(value)".
        sPrimitiveTypes.put(Integer.class, new PrimitiveTypeMapping("int", "intValue()"));
        sPrimitiveTypes.put(Double.class, new PrimitiveTypeMapping("double", "doubleValue()"));
        sPrimitiveTypes.put(Long.class, new PrimitiveTypeMapping("long", "longValue()"));
        sPrimitiveTypes.put(Float.class, new PrimitiveTypeMapping("float", "floatValue()"));
        sPrimitiveTypes.put(Boolean.class, new PrimitiveTypeMapping("boolean", "booleanValue()"));
        sPrimitiveTypes.put(Short.class, new PrimitiveTypeMapping("short", "shortValue()"));
        sPrimitiveTypes.put(Character.class, new PrimitiveTypeMapping("char", "charValue()"));
        sPrimitiveTypes.put(Byte.class, new PrimitiveTypeMapping("byte", "byteValue()"));
    }

    /**
     *         create a generator to generate java classes into
     *         the root directory.
     *        @param pRootDirectory  the path  where the classes will be generated to.
     *        @param pRepository     the repository holding the model
     *        @param pLanguage       the language used for the documentation
     *        @param pProgress       receives the progress messages
     */
    public JavaGenerator(final String pRootDirectory, final Repository pRepository
    	       , final String pLanguage , final Progress pProgress) throws Throwable {
       // Fails early if the root is not an existing directory, because package directories are
       // later created beneath it one level at a time.
       if (!(new File(pRootDirectory)).isDirectory()) {
            throw new ModelException(pRootDirectory + " is not a valid directory...");
        }
        mLanguage = pLanguage;
        mRepository = pRepository;
        mRootDirectory = pRootDirectory;
        // A trailing separator is ensured so package paths can be appended directly.
        if (!mRootDirectory.endsWith(File.separator)) {
            mRootDirectory = mRootDirectory + File.separator;
        }
        mProgress = pProgress;
        mModel = new Model();
        // These marker lines delimit the generated block in class and interface files; Writer
        // keeps all text outside them when a file is regenerated.
        setPattern("//<<", "//>>");
    }


    public void generateClass(String  pClass) throws Throwable {
        // Splits at the last dot: "com.acme.Order" gives package "com.acme" and class "Order". An
        // unqualified name is rejected because the package node is needed for the lookup.
        int         index = pClass.lastIndexOf('.');
        if (index < 0) {
           throw new ModelException("class \"" + pClass + "\" must be qualified");
        }
        String              lPackage = pClass.substring(0, index);
        pClass = pClass.substring(index + 1);
        RepositoryNode      lPackageNode = mRepository.getPackage(lPackage);
        RepositoryNode      lClassNode = mRepository.getClass(lPackageNode, pClass);
        // The repository node's data is read as a String and parsed, and the cast requires that
        // text to describe a class.
        Model.ClassDescriptor  lClass = (Model.ClassDescriptor)mModel.parse(new StringReader((String)lClassNode.getData(String.class)));
        generate(lClass);
    }

    /**
     * pNames holds pairs of name then descriptor, so the search steps by two and reports the
     * descriptor of the earlier entry. Adding "com.a.X" as interface after "com.a.X" as class
     * throws "interface conflicts with class name".
     */
    void addName(java.util.ArrayList pNames, final String pName, final String pDescriptor) throws Exception {
        for (int i = 0; i < pNames.size(); i = i + 2) {
            if (pNames.get(i).equals(pName)) {
                throw new Exception(pDescriptor + " conflicts with " + pNames.get(i + 1) + " name");
            }
        }
        pNames.add(pName);
        pNames.add(pDescriptor);
    }

    void validateValues(final String pPackage, final String pName) throws Exception {
        // A fresh list per call, so only the outputs of this one class are compared, and each
        // enabled kind of file adds its qualified name. With no prefixes, suffixes or packages
        // set, enabling interfaces makes the class and interface names equal and fails here.
        java.util.ArrayList      names = new java.util.ArrayList();
        addName(names, getPackage(pPackage, mClassPackage) + "." + getClassName(pName), "class");
        if (mGenerateInterface) {
            addName(names, getPackage(pPackage, mInterfacePackage) + "." + getInterfaceName(pName), "interface");
        }
        if (mGenerateSubclass) {
            addName(names, getPackage(pPackage, mSubclassPackage) + "." + getSubclassName(pName), "subclass");
        }
        if (mGenerateSubclassInterface) {
            addName(names, getPackage(pPackage, mSubclassInterfacePackage) + "." + getSubclassInterfaceName(pName), "subclass interface");
        }
    }

    /**
     * Validation runs before the visit, so a name clash fails before any directory or file is
     * created.
     */
    public void generate(final Model.ClassDescriptor  pClass) throws Throwable {
       validateValues(pClass.getPackage(), pClass.getName());
       try {
          pClass.visit(this);
       }
       catch (Throwable ex) {
           // On failure the writers are closed, which discards any temporary copy and leaves an
           // existing file as it was. A class file that was being created from scratch is deleted,
           // so no partial class remains.
           mClassWriter.close();
           if (mGenerateInterface && mInterfaceWriter != null) {
               mInterfaceWriter.close();
           }
           if (mClassWriter.newFile()) {
               if (mClass != null) {
                  java.io.File   lFile = new java.io.File(mClassDirectory + getClassName(mClass) + ".java");
                  lFile.delete();
               }
           }
           // Checked and runtime exceptions are wrapped in ModelException; errors and other
           // throwables pass through unchanged.
           if (ex instanceof Exception) {
            throw new ModelException((Exception)ex);
           }
           throw ex;
       }
    }

    public JavaGenerator(final String pRootDirectory, final Repository pRepository, final Progress pProgress) throws Throwable {
       // The documentation language defaults to the JVM's default locale language.
       this(pRootDirectory, pRepository, java.util.Locale.getDefault().getLanguage(), pProgress);
    }

    /**
     *         set or override the import statement for the classes.
     *        if an exception package is setup, then the
     *        import statement must include  them.
     */
    public void setClassImport(final String pImport) {
        mClassImport = pImport;
    }

    /**
     *        set or override the import statement for the interfaces.
     *        if an exception package is setup, then the
     *        import statement must include  them.
     */
    public void setInterfaceImport(final String pImport) {
        mInterfaceImport = pImport;
    }

    /**
     *         set the class exception. Default is PersistenceException
     *        @param  pException the name of the exception
     */
    public void setClassException(final String pException) {
        mClassException = pException;
    }

    /**
     *         set the class relation. Default is Relation
     *        @param  pRelation the name of relation class (with package path)
     */
    public void setClassRelation(final String pRelation) {
        mClassRelation = pRelation;
    }

    /**
     *         set the interface exception. Default is PersistenceException
     *        @param  pException the name of the exception
     */
    public void setInterfaceException(final String pException) {
        mInterfaceException = pException;
    }

    /**
     *         set the interface relation. Default is Relation
     *        @param  pRelation the name of relation class (with package path)
     */
    public void setInterfaceRelation(final String pRelation) {
        mInterfaceRelation = pRelation;
    }

    /**
     *         set the template for generating getter method bodies. Be aware to use $GETVALUE
     *        in your template. The string is substituted by the generating code
     *        @param  pTemplate a generator template
     */
    public void setGetterTemplate(final String pTemplate) {
        mGetterTemplate = pTemplate;
    }

    /**
     *         set the template for generating setter method bodies. Be aware to use $SETVALUE
     *        in your template. The string is substituted by the generating code
     *        @param pTemplate a generator template
     */
    public void setSetterTemplate(final String pTemplate) {
        mSetterTemplate = pTemplate;
    }

    /**
     *       expose or unexpose the relation type of multiple relationships.
     *       if exported, the getter returns the relation type;
     *       otherwise it returns an iterator and add and remove
     *       methods are generated.
     *       @param pExport if true the relations are exported
     */
    public void exportRelations(final boolean pExport) {
        mExportRelations = pExport;
    }

    /**
     * configure generator:  generate non public class variables
     * @param   pPrivate if true the generated fields are protected (default),
     *                   otherwise public
     */
    public void generatePrivateVariables(final boolean pPrivate) {
        // The parameter is inverted, so passing true keeps fields protected.
        mPublicData = !pPrivate;
    }

    /**
     * configure generator:  create interface
     * @param  pInterface if true an interface is created for each element.
     */
    public void generateInterface(final boolean pInterface) {
        mGenerateInterface = pInterface;
    }

    /**
     * configure generator:  create subclass
     * @param   pSubclass if true a subclass is created for each element.
     */
    public void generateSubclass(final boolean pSubclass) {
		mGenerateSubclass = pSubclass;
    }

    /**
     * configure generator:  create interface
     * @param   pSubclassInterface if true an interface is created for each subclass.
     */
    public void generateSubclassInterface(final boolean pSubclassInterface) {
      // A subclass interface extends the generated interface and is implemented by the subclass,
      // so enabling it also enables both of those. Disabling it clears only its own flag.
      if (pSubclassInterface)
      {
		mGenerateSubclass = true;
		mGenerateInterface = true;
      }
		mGenerateSubclassInterface = pSubclassInterface;
    }

    /**
     * configure generator: class prefix, suffix and package
     * @param pPackage  package out put is applied on the root directory with relative path.
     * @param pPrefix the prefix
     * @param pSuffix the suffix
     */
    public void setClassPrefixSuffix(final String pPackage, final String pPrefix, final String pSuffix) {
        mClassPackage = pPackage;
        mClassPrefix = pPrefix;
        mClassSuffix = pSuffix;
    }

    /**
     * configure generator: interface prefix, suffix and package
     * @param pPackage  package out put is applied on the root directory with relative path.
     * @param pPrefix the prefix
     * @param pSuffix the suffix
     */
    public void setInterfacePrefixSuffix(final String pPackage, final String pPrefix, final String pSuffix) {
        mInterfacePackage = pPackage;
        mInterfacePrefix = pPrefix;
        mInterfaceSuffix = pSuffix;
    }

    /**
     * configure generator:  subclass prefix, suffix and package
     * @param pPackage  package out put is applied on the root directory with relative path.
     * @param pPrefix the prefix
     * @param pSuffix the suffix
     */
    public void setSubclassPrefixSuffix(final String pPackage, final String pPrefix, final String pSuffix) {
        mSubclassPackage = pPackage;
        mSubclassPrefix = pPrefix;
        mSubclassSuffix = pSuffix;
    }

    /**
     * configure generator:  subclass interface prefix, suffix and package
     * @param pPackage  package out put is applied on the root directory with relative path.
     * @param pPrefix the prefix
     * @param pSuffix the suffix
     */
    public void setSubclassInterfacePrefixSuffix(final String pPackage, final String pPrefix, final String pSuffix) {
        mSubclassInterfacePackage = pPackage;
        mSubclassInterfacePrefix = pPrefix;
        mSubclassInterfaceSuffix = pSuffix;
    }

    /**
     * Start and end marker prefixes. They must be set before any Writer is created, which the
     * constructor does.
     */
    void setPattern(final String pStart, final String pEnd) {
        mStart = pStart;
        mEnd = pEnd;
    }

    void createDirectory(final String pDirectory) {
        java.io.File      directory = new java.io.File(pDirectory);
        // mkdir creates one level and returns false when the directory already exists, so only
        // newly created directories are reported.
        if (directory.mkdir()) {
            mProgress.message("created " + pDirectory);
        }
    }

    /*
     * tests for getRelativePackage
     */
    public static void main(final String pArg[]) {
        // Each line prints the computed package next to the expected one for manual comparison.
        System.out.println(getRelativePackage("com.raltetro.quasar", ".bla") + ", expected: com.raltetro.quasar.bla");
        System.out.println(getRelativePackage("com.raltetro.quasar", ".bla.blu") + ", expected com.raltetro.quasar.bla.blu");
        System.out.println(getRelativePackage("com.raltetro.quasar", "..") + " expected com.raltetro");
        System.out.println(getRelativePackage("com.raltetro.quasar", "....") + " expected com");
        System.out.println(getRelativePackage("com.raltetro.quasar",  "..quasary..quasarx.blu") + " expected com.raltetro.quasarx.blu");
    }

    /**
     *        resolves a relative package (starting with a dot) against a package;
     *        each further dot steps up one package.
     * @param pPackage the fully qualified package
     * @param pRelativePackage the relative package
     */
    public static String getRelativePackage(final String pPackage, final String pRelativePackage) {
       /**
        *       positions of the dots, used as a stack to step up one package
        */
        java.util.ArrayList      dots = new java.util.ArrayList();
        // Records every dot of the base package from left to right, so the last entry marks where
        // the innermost package name begins. Popping it cuts off one package. For "com.raltetro.quasar"
        // the stack is [3, 7].
        int                      i = pPackage.indexOf('.');
        while (i >= 0) {
            dots.add(new Integer(i));
            i = pPackage.indexOf('.', i+1);
        }
        // len is the write position in buffer. It starts after the copied base package and moves
        // back whenever two dots step up a package.
        int                       len = pPackage.length();
        // Sized for the base plus the whole relative path, which is the longest possible result,
        // since stepping up only shortens the output.
        char                      buffer[] = new char[len + pRelativePackage.length()];
        pPackage.getChars(0, len, buffer, 0);
        char           rpath[] = new char[pRelativePackage.length()];
        pRelativePackage.getChars(0, pRelativePackage.length(), rpath, 0);
        // start is the index in the relative path of the last dot not yet paired, or -1 when there
        // is none; end is the index of the current dot.
        int            start = -1;
        int               end = -1;
        for (i = 0; i < rpath.length; i++) {
           char       c = rpath[i];
           buffer[len++] = c;
           if (c == '.') {
              /**
               *          two consecutive dots step up one package
               */
              if (start >= 0) {
                  end = i;
                  // Two dots in a row: rewind the output to just after the last remembered dot.
                  // With "com.raltetro.quasar" and "..", the second dot sets len to 8, leaving
                  // "com.raltetro." and the stack [3]. The trailing dot is dropped at the end, giving
                  // "com.raltetro". The relative path must not step above the top package, since
                  // removing from an empty stack throws.
                  if (end == start + 1) {
                     len = ((Integer)dots.remove(dots.size() - 1)).intValue() + 1;
                     // When a third dot follows, the pair is consumed and the next dot opens a new
                     // segment, so "...." pops twice and "com.raltetro.quasar" becomes "com".
                     if (i + 1 < rpath.length && rpath[i+1] == '.') {
                        start = -1;
                     }
                     else {
                        start = end;
                     }
                  }
                  else {
                     // A dot that ends a named segment pushes the output position of the dot
                     // before that segment: len - 1 minus the distance between the two dots in the
                     // relative path. For "com.raltetro.quasar" and ".bla..", the dot after "bla"
                     // makes len 24 and pushes 24 - 4 - 1 = 19, so the next dot cuts back to
                     // "com.raltetro.quasar".
                     dots.add(new Integer(len - (end - start) - 1));
                     start = end;
                  }
                  end = -1;
              }
              else {
                 // The first dot of a possible pair is only remembered; the next dot decides
                 // whether it steps up or closes a new segment.
                 start = i;
              }
           }
        }
        /**
         * remove trailing .
         */
        if (buffer[len - 1] == '.') {
            len--;
        }
        return new String(buffer, 0, len);
    }


    /**
     * Each name helper wraps a simple name in the prefix and suffix of its kind. With class prefix
     * "Abstract" and an empty suffix, "Order" becomes "AbstractOrder". The String overloads serve
     * validation and superclass names; the descriptor overloads serve file names.
     */
    private String getClassName(final Model.ClassDescriptor pClass) {
       return mClassPrefix + pClass.getName() + mClassSuffix;
    }

    private String getClassName(final String pClass) {
       return mClassPrefix + pClass + mClassSuffix;
    }

    private String getInterfaceName(final Model.ClassDescriptor pClass) {
       return mInterfacePrefix + pClass.getName() + mInterfaceSuffix;
    }

    private String getInterfaceName(final String pInterface) {
       return mInterfacePrefix + pInterface + mInterfaceSuffix;
    }

    private String getSubclassName(final Model.ClassDescriptor pClass) {
       return mSubclassPrefix + pClass.getName() + mSubclassSuffix;
    }

    private String getSubclassName(final String pName) {
       return mSubclassPrefix + pName + mSubclassSuffix;
    }

    private String getSubclassInterfaceName(final Model.ClassDescriptor pClass) {
       return mSubclassInterfacePrefix + pClass.getName() + mSubclassInterfaceSuffix;
    }

    private String getSubclassInterfaceName(final String pName) {
       return mSubclassInterfacePrefix + pName + mSubclassInterfaceSuffix;
    }


    /**
     * Walks the dot-separated segments and creates each directory in turn, since createDirectory
     * makes one level only. For package "com.acme" and root R, it creates R + "/com" and then R +
     * "/com/acme", and returns that path with a trailing '/'. An empty package returns R + "/".
     */
    String createPackageDirectory(final String pPackage, final String pRootDirectory) {
        String         directory = pRootDirectory;
        int            start = 0;
        int            dot = pPackage.indexOf('.', start);
        int            len = pPackage.length();
        while (start < len && dot >= 0) {
            String      nested = pPackage.substring(start, dot);
            directory = directory + "/" + nested;
            createDirectory(directory);
            start= dot + 1;
            dot = pPackage.indexOf('.', start);
        }
        // The last segment has no dot after it, so it is added here.
        if (start < len) {
            directory = directory + "/" + pPackage.substring(start);
            createDirectory(directory);
        }
        directory = directory + "/";
        return directory;
    }

    /**
     *     returns name with upper case on the first character.
     * @param pName the name
     */
    protected String getCapitalized(final String pName) {
        // Upper-cases only the first character, so "orderId" becomes "OrderId". An empty name
        // throws StringIndexOutOfBoundsException.
        return new java.lang.Character(java.lang.Character.toUpperCase(pName.charAt(0))).toString() + pName.substring(1);
    }

    protected String getGetterSignature(final String pName, final String pException) {
        return getGetterName(pName) + "() throws " + pException;
    }

    protected String getGetterSignature(final String pName, final String pSuffix, final String pException) {
        // The suffix goes between the name and the parentheses: ("items", "Relation", E) gives
        // "getItemsRelation() throws E".
        return getGetterName(pName) + pSuffix + "() throws " + pException;
    }

    protected String getObjectGetterSignature(final String pName, final String pException) {
        // Name of the wrapper-typed getter for primitive-mapped attributes, for example
        // "getAgeObject() throws E".
        return getGetterName(pName) + "Object() throws " + pException;
    }

    protected String getGetterName(final String pName) {
        return "get" + getCapitalized(pName);
    }

    protected String getSetterName(final String pName) {
        // Unlike getGetterName, this returns the modifiers and return type too, so callers print
        // it as the start of a setter declaration, such as "public void setAge".
        return "public void set" + getCapitalized(pName);
    }

    private void createWriter(final Model.ClassDescriptor pClass) throws Exception {
        // Opening the Writer already copies the unmarked head of an existing file, so it must
        // happen before anything is printed for the class.
        mClassWriter = new Writer(new java.io.File(mClassDirectory +  getClassName(pClass) +  ".java"));
    }

    private Writer  createInterfaceWriter(final Model.ClassDescriptor  pClass) throws Exception {
       return new Writer(new java.io.File(mInterfaceDirectory +  getInterfaceName(pClass) +  ".java"));
    }

    private java.io.PrintWriter createSubclassWriter(final Model.ClassDescriptor  pClass) throws java.io.IOException {
       java.io.File f;
       // An existing subclass file is left as it is and null is returned, so subclass files are
       // written once and later edits survive regeneration.
       if ((f = new java.io.File(mSubclassDirectory +  getSubclassName(pClass) +  ".java")).exists()) {
		  mProgress.message("subclass " + mSubclassDirectory +  getSubclassName(pClass) +  ".java exists");
		  return null;
       }
	   mProgress.message("create subclass " + mSubclassDirectory +  getSubclassName(pClass) +  ".java");
       return new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.FileWriter(mSubclassDirectory +  getSubclassName(pClass) +  ".java"
                , false)));
    }

    private java.io.PrintWriter createSubclassInterfaceWriter(final Model.ClassDescriptor  pClass) throws java.io.IOException {
       java.io.File f;
       // Same rule as for subclasses: an existing subclass interface file yields null and is not
       // rewritten.
       if ((f = new java.io.File(mSubclassInterfaceDirectory +  getSubclassInterfaceName(pClass) +  ".java")).exists()) {
          mProgress.message("subclass interface " + mSubclassInterfaceDirectory + getSubclassInterfaceName(pClass) + ".java exists");
          return null;
       }
       mProgress.message("create subclass interface " + mSubclassInterfaceDirectory + getSubclassInterfaceName(pClass) + ".java");
       return new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.FileWriter(mSubclassInterfaceDirectory
		  + getSubclassInterfaceName(pClass) + ".java", false)));
    }

    Model.AttributeType checkType(final String pType) throws Exception {
       // Resolves a qualified type name through the cache, loading and parsing it from the
       // repository on first use. For example, "com.acme.Money" is looked up as type "Money" in
       // package "com.acme".
       Model.AttributeType   lType = (Model.AttributeType)mTypes.get(pType);
       if (lType == null) {
           int         index = pType.lastIndexOf('.');
           if (index < 0) {
               throw new ModelException("type \"" + pType + "\" must be qualified");
           }
           String              lPackage = pType.substring(0, index);
           String              lName = pType.substring(index + 1);
           RepositoryNode      lPackageNode = mRepository.getPackage(lPackage);
           RepositoryNode      lTypeNode = mRepository.getType(lPackageNode, lName);
           mTypes.put(pType, lType = (Model.AttributeType)mModel.parse(new StringReader((String)lTypeNode.getData(String.class))));
       }
       return lType;
    }

    void rememberAttributeType(final Model.Attribute pAttribute, final String pType) throws Exception {
        // Resolves the type name through checkType, so unknown or unqualified names fail here; the
        // other overload stores an already resolved type.
        mAttributeTypes.put(pAttribute, checkType(pType));
    }

    void rememberAttributeType(final Model.Attribute pAttribute, final Model.AttributeType pType) {
        mAttributeTypes.put(pAttribute, pType);
    }

    Model.AttributeType getAttributeType(final Model.Attribute pAttribute) {
        return (Model.AttributeType)mAttributeTypes.get(pAttribute);
    }

    static String className(final java.lang.Class pClass) {
        // Constructor.getName returns the declaring class's name, so both branches give the binary
        // class name, for example "java.lang.Integer".
        if (pClass.getConstructors().length > 0) {
           return pClass.getConstructors()[0].getName();
        }
        return pClass.getName();
    }

    boolean hasPrimitiveType(final Class pClass) {
        return sPrimitiveTypes.containsKey(pClass);
    }

    /**
     * Integer.class gives "int"; a class without a mapping gives its class name.
     */
    String getPrimitiveType(final Class pClass) {
        if (hasPrimitiveType(pClass)) {
            return ((PrimitiveTypeMapping)sPrimitiveTypes.get(pClass)).getPrimitiveType();
        }
        return className(pClass);
    }

    String map2PrimitiveType(final Class pClass) {
        if (sPrimitiveTypes.containsKey(pClass)) {
            // Integer.class gives ".intValue()", which is appended to a cast wrapper value to
            // unbox it; other classes give an empty string.
            return "." + ((PrimitiveTypeMapping)sPrimitiveTypes.get(pClass)).getType2Primitive();
        }
        return "";
    }

    String map2Object(final Class pClass, final String pValue) {
       if (pClass != null && sPrimitiveTypes.containsKey(pClass)) {
           // Boxes a primitive argument for setValue: (Integer.class, "value") gives "new
           // java.lang.Integer(value)". A null or non-wrapper class returns the value text
           // unchanged.
           return "new " + className(pClass) + "(" + pValue + ")";
       }
       return pValue;
    }

    void generateJavaDoc(final Object pDoc) {
        // A String becomes a javadoc block, with each of its lines prefixed by a tab and "* ". A
        // LocalizedString is reduced to the text for mLanguage and written the same way, or
        // skipped when that language has none. Any other object fails the cast. Output always goes
        // to the class file.
        if (pDoc instanceof String) {
        final java.lang.String thisDoc =  (String)pDoc;
           mClassWriter.println("\t/**");
           try {
              java.io.LineNumberReader       reader = new java.io.LineNumberReader(new java.io.StringReader(thisDoc));
              String         line;
              while ((line = reader.readLine()) != null) {
                 mClassWriter.println("\t* " + line);
              }
           }
           catch (java.io.IOException ex) {
           System.out.println(ex.getMessage());
           }
           mClassWriter.println("\t*/");
        }
        else {
           final Model.LocalizedString thisLocalizedString = (Model.LocalizedString)pDoc;
           String      lString = thisLocalizedString.getValue(mLanguage);
           if (lString != null) {
               generateJavaDoc(lString);
           }
        }
    }

    public Object visit(final com.raltetro.quasar.xml.Node pNode) throws Throwable {
        // Generic nodes write nothing of their own and only pass the visitor on to their children.
        pNode.visitChildren(this);
        return null;
    }

    public Object visit(final Model.Attribute pAttribute) throws Throwable {
        // Children are visited first, and then the attribute must have a type. Its resolved
        // AttributeType is stored so the Java class name can be read right after.
        pAttribute.visitChildren(this);
        if (pAttribute.getType() == null) {
           throw new ModelException("missing type in attribute \"" + pAttribute.getName() + "\""
             , pAttribute);
        }
        rememberAttributeType(pAttribute, pAttribute.getType());
        // The upper-cased name becomes a String constant, so attribute "age" gives AGE = "age". It
        // goes to the interface when one is generated, and the class implements that interface, so
        // generated bodies can use the simple constant name in either case.
        String         n = pAttribute.getName().toUpperCase();
        /**
         * name constant attribute
         */
        if (mGenerateInterface)  {
           mInterfaceWriter.println("\tpublic static final String " + n + " = \"" + pAttribute.getName() + "\";");
        }
        else {
           mClassWriter.println("\tpublic static final String " + n + " = \"" + pAttribute.getName() + "\";");
        }
        // Per-attribute static cache of the PropertyModel, filled lazily by the code from
        // cachePropertyModel; "age" gives sAgeModel.
        String      lAttributeModelName = "s" + getCapitalized(pAttribute.getName()) + "Model";
        /**
         * property model cache
         */
        mClassWriter.println("\tstatic PropertyModel " + lAttributeModelName + ";");
        if (pAttribute.getDocumentation() != null) {
            generateJavaDoc(pAttribute.getDocumentation());
        }
        /**
         * class variable
         */
        mClassWriter.print("\t" + (mPublicData ? "public" : "protected") + " ");
        final String attributeClassName = getAttributeType(pAttribute).getJavaClass();
        Class        attrClass = null;
        if (attributeClassName != null) {
            try {
                // Loading the class only enables the primitive variants. A class the generator
                // cannot load leaves attrClass null, and the declared name is used everywhere
                // without primitive getters or setters.
                attrClass = java.lang.Class.forName(attributeClassName);
            }
            catch (ClassNotFoundException ex) {
            }
            final Class attributeClass = attrClass;
            mClassWriter.print(attributeClassName + " ");
            mClassWriter.print(pAttribute.getName());
            // An init value takes precedence over init code, and each is copied into the field
            // declaration as given.
            if (pAttribute.getInitValue() != null) {
               mClassWriter.print(" = " + pAttribute.getInitValue());
            }
            else if (pAttribute.getInitCode() != null) {
               mClassWriter.print(" = " + pAttribute.getInitCode());
            }
            mClassWriter.println(";");
            /**
             * getter method
             */
            mClassWriter.print("\tpublic ");
            // The return type is the primitive keyword for wrapper classes, otherwise the declared
            // class name.
            mClassWriter.print((attributeClass != null ? getPrimitiveType(attributeClass): attributeClassName) + " ");
            mClassWriter.println(getGetterSignature(pAttribute.getName(), mClassException) + " {");
            cachePropertyModel(lAttributeModelName, n);
            // For wrapper types the value is cast and then unboxed. With the default template, an
            // Integer attribute "age" gets "return
            // ((java.lang.Integer)sAgeModel.getValue(this)).intValue();", while other types only
            // get the cast.
            if (attributeClass != null && hasPrimitiveType(attributeClass))  {
                (new TemplateWriter(mGetterTemplate) {
                     protected void resolve(final String pParam) throws Throwable {
                         if (pParam.equalsIgnoreCase("GETVALUE")) {
                             mClassWriter.print("((" + attributeClassName + ")" + lAttributeModelName + ".getValue(this))" + map2PrimitiveType(attributeClass));
                         }
                         else {
                             throw new Exception("unknown parameter \"" + pParam + "\"");
                         }
                     }
                 }).run("\t\t");
            }
            else {
                (new TemplateWriter(mGetterTemplate) {
                     protected void resolve(final String pParam) throws Throwable {
                         if (pParam.equalsIgnoreCase("GETVALUE")) {
                             mClassWriter.print("(" + attributeClassName + ")" + lAttributeModelName + ".getValue(this)");
                         }
                         else {
                             throw new Exception("unknown parameter \"" + pParam + "\"");
                         }
                     }
                 }).run("\t\t");
            }
            mClassWriter.println(NL + "\t}");
            if (mGenerateInterface) {
                mInterfaceWriter.println("\tpublic " +  (attributeClass != null ?  getPrimitiveType(attributeClass) : attributeClassName) + " "
                                               + getGetterSignature(pAttribute.getName(), mInterfaceException) + ";");
            }
            // Wrapper types also get an object-typed getter, such as java.lang.Integer
            // getAgeObject(), which returns the value with only the cast.
            if (attributeClass != null && hasPrimitiveType(attributeClass)) {
               mClassWriter.print("\t" + "public ");
               mClassWriter.print(className(attributeClass) + " ");
               mClassWriter.println(getObjectGetterSignature(pAttribute.getName(), mClassException) + " {");
               cachePropertyModel(lAttributeModelName, n);
               (new TemplateWriter(mGetterTemplate) {
                    protected void resolve(final String pParam) throws Throwable {
                        if (pParam.equalsIgnoreCase("GETVALUE")) {
                           mClassWriter.print("(" + attributeClassName + ")" + lAttributeModelName + ".getValue(this)");
                        }
                        else {
                            throw new Exception("unknown parameter \"" + pParam + "\"");
                        }
                   }
               }).run("\t\t");
               mClassWriter.println(NL + "\t}");
               if (mGenerateInterface) {
                   mInterfaceWriter.println("\tpublic " +  className(attributeClass) + " "
                                               + getObjectGetterSignature(pAttribute.getName(), mInterfaceException) + ";");
               }
            }
            /**
             * setter method
             */
            if (!pAttribute.isPrimaryKey()) {
               // Primary-key attributes get no setters at all. Other setters take the primitive
               // type for wrapper classes, and the template boxes the argument through map2Object
               // before setValue.
               mClassWriter.println("\t" + getSetterName(pAttribute.getName()) + "(" + (attributeClass != null ? getPrimitiveType(attributeClass) : attributeClassName) + " value"
                  + ") throws " + mClassException + " {");
               cachePropertyModel(lAttributeModelName, n);
               (new TemplateWriter(mSetterTemplate) {
                    protected void resolve(final String pParam) throws Throwable {
                        if (pParam.equalsIgnoreCase("SETVALUE")) {
                           mClassWriter.print(lAttributeModelName + ".setValue(this, " + map2Object(attributeClass, "value") + ")");
                        }
                        else {
                            throw new Exception("unknown parameter \"" + pParam + "\"");
                        }
                    }
                }).run("\t\t");
               mClassWriter.println(NL + "\t}");
               if (mGenerateInterface) {
                  mInterfaceWriter.println("\t" + getSetterName(pAttribute.getName()) + "(" + (attributeClass != null
                                               ?  getPrimitiveType(attributeClass) : attributeClassName) + " value) throws "
                                               + mInterfaceException + ";");
               }
               // A second setter overload takes the wrapper object and passes it straight to
               // setValue, so for "age" both setAge(int) and setAge(java.lang.Integer) exist.
               if (attributeClass != null
                         &&  hasPrimitiveType(attributeClass)) {
                  mClassWriter.println("\t" + getSetterName(pAttribute.getName()) + "(" + className(attributeClass)
                                            + " value) throws "
                                            + mClassException + " {");
                  cachePropertyModel(lAttributeModelName, n);
                  (new TemplateWriter(mSetterTemplate) {
                       protected void resolve(final String pParam) throws Throwable {
                           if (pParam.equalsIgnoreCase("SETVALUE")) {
                               mClassWriter.print(lAttributeModelName + ".setValue(this, value)");
                           }
                           else {
                                throw new Exception("unknown parameter \"" + pParam + "\"");
                            }
                       }
                   }).run("\t\t");
                  mClassWriter.println(NL + "\t}");
                  if (mGenerateInterface) {
                     mInterfaceWriter.println("\t" + getSetterName(pAttribute.getName()) + "(" + className(attributeClass)
                                                  + " value) throws " + mInterfaceException + ";");
                  }
               }
            }
        }
        else {
            // An attribute type without a Java class name cannot be declared, so generation stops
            // here.
            throw new ModelException("missing class in attribute " + pAttribute.getName(), pAttribute);
        }
        return null;
    }

    private void cachePropertyModel(final String pModelName, final String pConstantName) {
        // Emits a lazy lookup at the top of each generated accessor. The static model field is
        // fetched once from getTypeModel() by the name constant, and any failure of that lookup
        // becomes a RuntimeException in the generated code.
        mClassWriter.println("\t\tif (" + pModelName + " == null)");
        mClassWriter.println("\t\t\ttry {");
        mClassWriter.println("\t\t\t\t" + pModelName + " = getTypeModel().getPropertyModel(" + pConstantName + ");");
        mClassWriter.println("\t\t\t}");
        mClassWriter.println("\t\t\tcatch(Exception exception) {");
        mClassWriter.println("\t\t\t\tthrow new RuntimeException(\"panic\");");
        mClassWriter.println("\t\t\t}" + NL);
    }

    String qualifiedName(final String pName) {
       // When interfaces are generated, references to model classes are rewritten to their
       // interface type, and the subclass interface is preferred when that is enabled.
       // "com.acme.Order" with interface suffix "I" and no interface package gives
       // "com.acme.OrderI". pName must then contain a dot. Without interfaces, the name is
       // returned unchanged.
       if (mGenerateInterface) {
           int         i = pName.lastIndexOf('.');
           String      lPackage = pName.substring(0, i);
           String      className = pName.substring(i + 1);
           if (mGenerateSubclassInterface) {
              return getPackage(lPackage, mSubclassInterfacePackage) + "." + getSubclassInterfaceName(className);
           }
           else {
               return getPackage(lPackage, mInterfacePackage) + "." + getInterfaceName(className);
           }
        }
        return pName;
    }

    public Object visit(final Model.Relationship pRelationship) throws Throwable {
        // Only navigable relationships produce members; their constant and model cache follow the
        // same pattern as attributes.
        pRelationship.visitChildren(this);
        if (pRelationship.getDocumentation() != null) {
            generateJavaDoc(pRelationship.getDocumentation());
        }
        if (pRelationship.isNavigatable()) {
           String         n = pRelationship.getName().toUpperCase();
           /**
            * name constant attribute
            */
           if (mGenerateInterface)  {
              mInterfaceWriter.println("\tpublic static final String " + n + " = \"" + pRelationship.getName() + "\";");
           }
           else {
              mClassWriter.println("\tpublic static final String " + n + " = \"" + pRelationship.getName() + "\";");
           }
           String      lAttributeModelName = "s" + getCapitalized(pRelationship.getName()) + "Model";
           /**
            * property model cache
            */
           mClassWriter.println("\tstatic PropertyModel " + lAttributeModelName + ";");
           mClassWriter.print("\t" + (mPublicData ? "public" : "protected") + " ");
           // The field is declared as Object whatever the target type, since the accessors always
           // go through the property model.
           mClassWriter.println("Object " + pRelationship.getName() + ";");
           Multiplicity   mul = pRelationship.getMultiplicity();
           boolean        single = mul.isSingle();
           // A multi-valued relationship with exported relations off gets a protected getXRelation
           // returning the relation type, and callers use the iterator, add and remove methods
           // below. Otherwise the getter is public and returns the target type or the relation
           // type.
           mClassWriter.print("\t" + (!single && !mExportRelations ? "protected " : "public "));
           mClassWriter.print(single ? qualifiedName(pRelationship.getTo()): mClassRelation);
           mClassWriter.println(" " + getGetterSignature(pRelationship.getName(), !single && !mExportRelations ? "Relation" : "", mClassException) + " {");
           cachePropertyModel(lAttributeModelName, n);
           (new TemplateWriter(mGetterTemplate) {
                 protected void resolve(final String pParam) throws Throwable {
                     if (pParam.equalsIgnoreCase("GETVALUE")) {
                        mClassWriter.print("(" + (single ? qualifiedName(pRelationship.getTo()) : mClassRelation) + ")");
                        mClassWriter.print(lAttributeModelName + ".getValue(this)");
                     }
                     else {
                         throw new Exception("unknown parameter \"" + pParam + "\"");
                     }
                }
            }).run("\t\t");
           mClassWriter.println(NL + "\t}");
           // For "items" this adds getItems(), which returns the relation's iterator, plus
           // addItems and removeItems, which delegate to getItemsRelation().
           if (!single && !mExportRelations) {
              mClassWriter.print("\tpublic java.util.Iterator");
              mClassWriter.println(" " + getGetterSignature(pRelationship.getName(), mClassException) + " {");
              cachePropertyModel(lAttributeModelName, n);
              (new TemplateWriter(mGetterTemplate) {
                    protected void resolve(final String pParam) throws Throwable {
                        if (pParam.equalsIgnoreCase("GETVALUE")) {
                           mClassWriter.print("((Relation)" + lAttributeModelName + ".getValue(this)).iterator()");
                        }
                        else {
                            throw new Exception("unknown parameter \"" + pParam + "\"");
                        }
                   }
               }).run("\t\t");
              mClassWriter.println(NL + "\t}");
              mClassWriter.println("\tpublic void add" + getCapitalized(pRelationship.getName()) + "(" + qualifiedName(pRelationship.getTo())
                                   + " value) throws " + mClassException + " {");
              mClassWriter.println("\t\t" + getGetterName(pRelationship.getName()) + "Relation().add(value);");
              mClassWriter.println("\t}");
              mClassWriter.println("\tpublic void remove" + getCapitalized(pRelationship.getName()) + "(" + qualifiedName(pRelationship.getTo())
                                   + " value) throws " + mClassException + " {");
              mClassWriter.println("\t\t" + getGetterName(pRelationship.getName()) + "Relation().remove(value);");
              mClassWriter.println("\t}");
           }
           // The interface getter returns the target type, the interface relation type or
           // java.util.Iterator, matching the three class cases.
           if (mGenerateInterface) {
              mInterfaceWriter.println("\tpublic " + (single ? qualifiedName(pRelationship.getTo()) : mExportRelations ? mInterfaceRelation : "java.util.Iterator")
                 + " " +  getGetterSignature(pRelationship.getName(), mInterfaceException) + ";");
              if (!mExportRelations) {
                 mInterfaceWriter.println("\tpublic void add" + getCapitalized(pRelationship.getName()) + "(" + qualifiedName(pRelationship.getTo())
                                   + " value) throws " + mInterfaceException + ";");
                 mInterfaceWriter.println("\tpublic void remove" + getCapitalized(pRelationship.getName()) + "(" + qualifiedName(pRelationship.getTo())
                                   + " value) throws " + mInterfaceException + ";");
              }
           }
           // Only single-valued relationships get a setter; multi-valued ones are changed through
           // the relation object.
           if (single) {
               mClassWriter.println("\t" + getSetterName(pRelationship.getName()) + "(" + qualifiedName(pRelationship.getTo()) + " value) throws "
                                                  + mClassException + " {");
               cachePropertyModel(lAttributeModelName, n);
               (new TemplateWriter(mSetterTemplate) {
                    protected void resolve(final String pParam) throws Throwable {
                        if (pParam.equalsIgnoreCase("SETVALUE")) {
                           mClassWriter.print(lAttributeModelName + ".setValue(this, value)");
                        }
                        else {
                            throw new Exception("unknown parameter \"" + pParam + "\"");
                        }
                   }
               }).run("\t\t");
               mClassWriter.println(NL + "\t}");
               if (mGenerateInterface) {
                   mInterfaceWriter.println("\t" + getSetterName(pRelationship.getName()) + "(" +  qualifiedName(pRelationship.getTo())
                                               + " value) throws " + mInterfaceException + ";");
               }
           }
           else if (mExportRelations) {
               // Exported multi-valued relationships also get an overload with an eager flag,
               // which is passed on through the cached model cast to RelationshipModel.
               mClassWriter.print("\tpublic " + mClassRelation);
               mClassWriter.println(" " + getGetterName(pRelationship.getName()) + "(boolean eager) throws " + mClassException + " {");
               cachePropertyModel(lAttributeModelName, n);
               (new TemplateWriter(mGetterTemplate) {
                    protected void resolve(final String pParam) throws Throwable {
                        if (pParam.equalsIgnoreCase("GETVALUE")) {
                           mClassWriter.print("(" + mClassRelation + ")");
                           mClassWriter.print("((RelationshipModel)" + lAttributeModelName + ").getValue(this, eager)");
                        }
                        else {
                            throw new Exception("unknown parameter \"" + pParam + "\"");
                        }
                   }
               }).run("\t\t");
               mClassWriter.println(NL + "\t}");
               if (mGenerateInterface) {
                  mInterfaceWriter.println("\tpublic " + mInterfaceRelation + " " +  getGetterName(pRelationship.getName()) +
                    "(boolean eager) throws " + mInterfaceException + ";");
              }
           }
       }
       return null;
    }

    public Object visit(final Model.Method pMethod) throws Throwable {
        if (pMethod.getDocumentation() != null) {
            generateJavaDoc(pMethod.getDocumentation());
        }
        mClassWriter.print("\t");
        // Methods are copied from the model as declarations: modifiers, result, parameter list and
        // throws clause. The body is emitted as a literal "..." placeholder.
        for (int i = 0; i < pMethod.getModifier().size(); i = i + 1) {
            mClassWriter.print(pMethod.getModifier().elementAt(i) + " ");
        }
        mClassWriter.print(pMethod.getResult() + " " + pMethod.getName() + "(");
        for (int i = 0; i < pMethod.getParameter().size(); i = i + 1) {
            if (i > 0) {
                mClassWriter.print(", ");
            }
            Model.Parameter      p = (Model.Parameter) pMethod.getParameter().elementAt(i);
            mClassWriter.print(p.getType() + " " + p.getName());
        }
        mClassWriter.print(") ");
        // "throws " precedes the first exception and commas separate the rest, so an empty list
        // writes no throws clause.
        for (int i = 0; i < pMethod.getException().size(); i = i + 1) {
          if (i == 0) {
            mClassWriter.print("throws ");
          }
          else if (i > 0) {
            mClassWriter.print(", ");
          }
          mClassWriter.print(pMethod.getException().elementAt(i));
        }
        mClassWriter.println(NL + "\t{" + NL + "\t...\t}");
        return null;
    }

    public static String getPackage(final String pPackage, final String pRelativePackage) {
        // Null or empty keeps the base package, a leading dot resolves relative to it, and
        // anything else replaces it. ("com.acme", ".impl") gives "com.acme.impl", and ("com.acme",
        // "org.x") gives "org.x".
        if (pRelativePackage != null && pRelativePackage.length() > 0) {
            if (pRelativePackage.startsWith(".")) {
                return getRelativePackage(pPackage, pRelativePackage);
            }
            else {
                return pRelativePackage;
            }
        }
        return pPackage;
    }

    public Object visit(final Model.ClassDescriptor pClass) throws Throwable {
        // Order matters: the class Writer is opened before anything is printed. For an existing
        // file, opening it copies the part before the start marker into the temporary file and
        // leaves the reader after the old block.
        mClassDirectory = createPackageDirectory(getPackage(pClass.getPackage(), mClassPackage), mRootDirectory);
        mClass = pClass;
        createWriter(pClass);
        if (mGenerateInterface) {
           mInterfaceDirectory = createPackageDirectory(getPackage(pClass.getPackage(), mInterfacePackage), mRootDirectory);
           mInterfaceWriter = createInterfaceWriter(pClass);
           // The package, imports and interface header are written only for a new interface file;
           // an existing one keeps its own header. The super interface is the rewritten super
           // class, or Persistent for a root class.
           if (mInterfaceWriter.newFile()) {
              mInterfaceWriter.println("package " + getPackage(pClass.getPackage(), mInterfacePackage) + ";" + NL + NL);
              mInterfaceWriter.println(mInterfaceImport + NL);
              mInterfaceWriter.print("public interface " + getInterfaceName(pClass) + " extends ");
              if (mClass.getSuper() != null) {
                  mInterfaceWriter.print(qualifiedName(mClass.getSuper()));
              }
              else {
                  mInterfaceWriter.print("Persistent");
              }
              mInterfaceWriter.println(" {");
           }
           // The start-marker line is written in every case and opens the regenerated block. The
           // end marker follows either in the new-file branch at the end of this visit or in
           // finish.
           mInterfaceWriter.println(mStart + " created " + new Date()
                               + " with " + JavaGenerator.NAME + " " + JavaGenerator.VERSION);
        }
        if (mGenerateSubclass) {
           mSubclassDirectory = createPackageDirectory(getPackage(pClass.getPackage(), mSubclassPackage), mRootDirectory);
           java.io.PrintWriter     writer;
           // The subclass extends the generated class, qualified only when the two package
           // settings differ. It implements the subclass interface when that is enabled, and the
           // file holds just an empty body.
           if ((writer = createSubclassWriter(pClass)) != null) {
               writer.println("package " + getPackage(pClass.getPackage(), mSubclassPackage) + ";" + NL + NL);
               writer.print("public class " + getSubclassName(pClass) + " extends ");
               if (!mClassPackage.equals(mSubclassPackage)) {
                  writer.print(getPackage(pClass.getPackage(), mClassPackage) + ".");
               }
               writer.print(getClassName(pClass));
               if (mGenerateSubclassInterface) {
				  writer.print(" implements ");
				  if (!mSubclassPackage.equals(mSubclassInterfacePackage)) {
					 writer.print(getPackage(pClass.getPackage(), mSubclassInterfacePackage) + ".");
				  }
				  writer.print(getSubclassInterfaceName(pClass));
               }
               writer.print(" {" + NL + "}");
               writer.close();
           }
           // The subclass interface extends the generated interface, qualified under the same
           // rule, and is likewise written only once.
           if (mGenerateSubclassInterface) {
               mSubclassInterfaceDirectory = createPackageDirectory(getPackage(pClass.getPackage(), mSubclassInterfacePackage), mRootDirectory);
               java.io.PrintWriter     iwriter;
               if ((iwriter = createSubclassInterfaceWriter(pClass)) != null) {
                  iwriter.println("package " + getPackage(pClass.getPackage(), mSubclassInterfacePackage) + ";" + NL + NL);
                  iwriter.print("public interface " + getSubclassInterfaceName(pClass) + " extends ");
                  if (!mInterfacePackage.equals(mSubclassInterfacePackage)) {
                     iwriter.print(getPackage(pClass.getPackage(), mInterfacePackage) + ".");
                  }
                  iwriter.print(getInterfaceName(pClass) + " {" + NL + "}");
                  iwriter.close();
               }
           }
        }
        // Header of a new class file: package, imports, class documentation and declaration. The
        // class extends AbstractPersistent when it has no super class.
        if (mClassWriter.newFile()) {
            mClassWriter.println("package " + getPackage(pClass.getPackage(), mClassPackage) + ";" + NL + NL);
            mClassWriter.println(mClassImport + NL);
            if (pClass.getDocumentation() != null) {
                generateJavaDoc(pClass.getDocumentation());
            }
            mClassWriter.print("public class " + getClassName(pClass) + " extends ");
            if (pClass.getSuper() != null) {
               // With subclasses, the base class extends the super class's generated subclass, so
               // members added there are inherited. Super "com.acme.Party" with an empty subclass
               // prefix and suffix gives "Party". It is qualified with the subclass package,
               // resolved against this class's package, when the package settings differ.
               if (mGenerateSubclass) {
                  String superClass = pClass.getSuper();
                  if (!mSubclassPackage.equals(mClassPackage)) {
                    mClassWriter.print(getPackage(pClass.getPackage(), mSubclassPackage) + ".");
                  }
                  int i = superClass.lastIndexOf('.');
                  superClass = superClass.substring(i + 1);
                  mClassWriter.print(getSubclassName(superClass));
               }
               else {
                  // Without subclasses, the super class name gets the class prefix and suffix, and
                  // its package is resolved from the super's own package against the class package
                  // setting. Super "com.acme.Party" with prefix "Abstract" gives
                  // "com.acme.AbstractParty".
                  String superClass = pClass.getSuper();
                  int i = superClass.lastIndexOf('.');
                  superClass = superClass.substring(i + 1);
                  String lPackage = pClass.getSuper();
                  lPackage = lPackage.substring(0, i);
                  mClassWriter.print(getPackage(lPackage, mClassPackage) + "." + getClassName(superClass));
               }
            }
            else {
               mClassWriter.print("AbstractPersistent");
            }
            // When interfaces are generated, the class implements its own interface, qualified
            // when the interface and class package settings differ.
            if (mGenerateInterface) {
               mClassWriter.print(" implements ");
               if (!mInterfacePackage.equals(mClassPackage)) {
                  mClassWriter.print(getPackage(pClass.getPackage(), mInterfacePackage) + ".");
               }
               mClassWriter.print(getInterfaceName(pClass));
            }
            mClassWriter.println(" {");
        }
        mClassWriter.println(mStart + " created " + new Date()
                              + " with " + JavaGenerator.NAME + " " + JavaGenerator.VERSION);
        // Visiting the properties writes all attributes, relationships and methods into the marked
        // block, which is why the writers must be open by now.
        if (pClass.getProperties() != null) {
           pClass.getProperties().visit(this);
        }
        mClassWriter.println("");
        // A new file is closed here with the end marker and the class brace. For an existing file,
        // finish writes the end marker and copies the rest of the old file, brace included.
        if (mClassWriter.newFile()) {
            mProgress.message("generate class " + mClass.getQualifiedName() + " as " + mClassWriter.mFile.getName());
            mClassWriter.println(mEnd);
            mClassWriter.println("}");
        }
        else {
           mProgress.message("regenerate class " + mClass.getQualifiedName() + " as " + mClassWriter.mFile.getName());
        }
        // finish must run for each writer: it flushes a new file, or swaps the temporary file in
        // for an existing one.
        mClassWriter.finish();
        if (mGenerateInterface) {
           if (mInterfaceWriter.newFile()) {
              mInterfaceWriter.println(mEnd);
              mInterfaceWriter.println("}");
              mProgress.message("generate interface for " + mClass.getQualifiedName() + " as " + mInterfaceWriter.mFile.getName());
           }
           else {
              mProgress.message("regenerate interface for " + mClass.getQualifiedName() + " as " + mInterfaceWriter.mFile.getName());
           }
           mInterfaceWriter.finish();
        }
        return null;
    }

    /**
     * Pairs a primitive keyword with the wrapper method that unboxes to it, as read by
     * getPrimitiveType and map2PrimitiveType.
     */
    static class PrimitiveTypeMapping {
        String              mPrimitiveType;
        String              mType2Primitive;


        PrimitiveTypeMapping(final String pPrimitiveType, final String pType2Primitive) {
            mPrimitiveType = pPrimitiveType;
            mType2Primitive = pType2Primitive;
        }

        String getPrimitiveType() {
            return mPrimitiveType;
        }

        String getType2Primitive() {
            return mType2Primitive;
        }
    }

    /**
     * Expands a template into the class file. Plain characters are copied, the first character of
     * each line is preceded by the given prefix, and each $name is handed to resolve, which prints
     * the replacement. Subclasses decide which names are valid.
     */
    abstract class TemplateWriter {

        private java.lang.String mTemplate;

        TemplateWriter(final String pTemplate) {
            mTemplate = pTemplate;
        }

        /**
         * i tracks the index in mTemplate of the character just read, so parameter names can be
         * cut out with substring.
         */
        public void run(final String pPrefix) throws Throwable {
            java.io.StringReader      reader = new java.io.StringReader(mTemplate);
            int              last;
            int              ch;
            int              i0;
            // lf starts true so the first line also gets the prefix; each line break sets it
            // again.
            boolean          lf = true;
            int          i = 0;
            while ((ch = reader.read()) != -1) {
                switch (ch) {
                    case '\r':;
                    case '\n':
                        lf = true;
                        break;
                    default:
                       JavaGenerator.this.mClassWriter.print(lf ? pPrefix : "");
                        lf = false;
                        break;
                }
                // Letters after '$' are consumed, and the first non-letter ends the name and is
                // written after the replacement. For "return $GETVALUE;", '$' is at 7, so i0 is 8;
                // the ';' leaves i at 16, and "GETVALUE" is resolved before ';' is written.
                if (ch == '$') {
                    i0 = i + 1;
                    while ((last = reader.read()) != -1) {
                        i = i + 1;
                        if (!Character.isLetter((char)last)) {
                            break;
                        }
                    }
                    // a parameter at the end of the template includes its last letter
                    int         i1 = last == -1 && i >= i0 ? i + 1 : i;
                    // Only a '$' as the very last character gives i1 < i0 and this error. "$;"
                    // resolves an empty name instead, which resolve rejects as unknown.
                    if (i1 < i0) {
                        throw new Exception("empty parameter");
                    }
                    resolve(mTemplate.substring(i0, i1));
                    if (last != -1) {
                        put(last);
                    }
                }
                else  {
                    put(ch);
                }
                // Advances past the character handled in this round, including the character that
                // ended a parameter.
                i = i + 1;
            }
        }

        void put(final int pChar) {
           JavaGenerator.this.mClassWriter.print((char)pChar);
        }

        /**
         * Prints the replacement for a parameter name, or throws for a name it does not know.
         */
        protected abstract void resolve(final String pParam) throws Throwable;
    }

    /**
     * Writes one generated source file. A new file is written directly. For an existing file
     * containing the start marker, the text before the marker is copied into a temporary file and
     * the old block is skipped; finish then appends the end marker and the remaining old text
     * before replacing the original.
     */
    class Writer {

        private java.io.PrintWriter mWriter;
        /**
         * Non-null only while an existing file is being merged, which is exactly what newFile()
         * reports.
         */
        private java.io.BufferedReader mReader;
        private java.io.File mFile;
        private java.io.File mTemporaryFile;

        Writer(final java.io.File file) throws Exception {
            mFile = file;
            createWriter();
        }

        boolean newFile() {
            return mReader == null;
        }

        java.io.PrintWriter getWriter() {
            return mWriter;
        }

        void print(final char pChar) {
            mWriter.print(pChar);
        }

        void print(final java.lang.String pObj) {
            mWriter.print(pObj);
        }

        void print(final java.lang.Object pObj) {
            mWriter.print(pObj);
        }

        void println(final java.lang.String pObj) {
            mWriter.println(pObj);
        }

        void println(final java.lang.Object pObj) {
            mWriter.println(pObj);
        }

        void createWriter() throws Exception {
           // The temporary file is created in the target's own directory, so the final rename
           // stays within that directory.
           if (mFile.exists()) {
              mReader = new java.io.BufferedReader(new java.io.FileReader(mFile));
              mTemporaryFile = java.io.File.createTempFile(mFile.getName() + "Class", "java", mFile.getParentFile());
              mWriter = new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.FileWriter(mTemporaryFile)));
              String     line;
              while ((line = mReader.readLine()) != null) {
                  // On the start marker, the old generated lines up to and including the end
                  // marker are skipped, and the reader stays open at the text after the block.
                  if (line.startsWith(mStart)) {
                      while ((line = mReader.readLine()) != null && !line.startsWith(mEnd)) {}
                      return;
                  }
                  mWriter.println(line);
           }
           // When no start marker was found, the temporary copy is dropped and the file is
           // rewritten from scratch. newFile() then reports true, and a full header replaces the
           // old content.
           if (!mReader.ready()) {
              mReader.close();
              mReader = null;
              mWriter.close();
              mTemporaryFile.delete();
              mTemporaryFile = null;
              mWriter = new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.FileWriter(mFile)));
            }
          }
          else {
             mWriter = new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.FileWriter(mFile)));
          }
        }

        /**
         * For a merged file, this writes the end marker and the remaining original lines, then
         * deletes the original and renames the temporary file onto it. If either step fails it
         * throws, leaving the temporary file in place.
         */
        void finish() throws Exception {
           if (mReader != null) {
              java.lang.String      line;
              mWriter.println(mEnd);
              while ((line = mReader.readLine()) != null) {
                 mWriter.println(line);
              }
              mReader.close();
              mReader = null;
              mWriter.close();
              if (!mFile.delete()) {
                  throw new Exception("delete failed");
              }
              if (!mTemporaryFile.renameTo(mFile)) {
                  throw new Exception("rename failed");
              }
           }
           else {
              mWriter.close();
           }
        }

        /**
         * Abandons the output: both streams are closed and the temporary file is removed, so an
         * existing original stays as it was. A new file keeps whatever was written, and generate
         * deletes it.
         */
        private void close() throws java.io.IOException {
           mWriter.close();
           if (mReader != null) {
              mReader.close();
           }
           if (mTemporaryFile != null) {
              mTemporaryFile.delete();
           }
        }
    }


}
