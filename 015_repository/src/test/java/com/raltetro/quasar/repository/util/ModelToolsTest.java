/*
 * Tests the repository's model tools on the module1 test pool: model checking, Java and schema
 * generation, DDL extraction, creating and dropping tables, export and import. The model is read
 * either through the classloader repository or through a filesystem repository rooted at the
 * folder the model resources were built into. Temporary folders are recorded in mTemporary and
 * removed with their contents in tearDown. The table test needs the quasar.jdbc.* properties and a
 * MySQL database; the rest run without a connection.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.databasemapper.TemplateDatabaseMapper;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.util.Progress;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * The model tools of the repository on the module1 test model, read through the classloader and
 * the filesystem repositories.
 */
public class ModelToolsTest extends TestCase {
    static final String POOL = "com.raltetro.quasar.repository.test.module1.pool";
    static final String ENTITY = "com.raltetro.quasar.repository.test.module1.entities.SimpleAttributeTypeEntity";
    static final String ENTITY_PATH = ENTITY.replace('.', '/');
    /**
     * The module1 pool's table name has no underscores, unlike the SIMPLE_ATTRIBUTE_TYPE_ENTITY
     * name the schema generator derives for the same entity.
     */
    static final String TABLE = "SIMPLEATTRIBUTETYPEENTITY";

    /**
     * Discards every message, so the tools run quietly.
     */
    Progress mProgress = new Progress() {
        public void message(String message) {
        }
    };
    ArrayList mTemporary = new ArrayList();

    Repository classLoaderRepository() {
        return new com.raltetro.quasar.repository.classloader.Repository(getClass().getClassLoader());
    }

    /**
     * A filesystem repository over the folder the model resources were built into.
     */
    Repository fileRepository() throws Exception {
        // The pool file sits at com/raltetro/quasar/repository/test/module1/pool.pool. With 7 name
        // parts the loop climbs 6 times, from pool.pool to com, and getParent then gives the
        // folder that holds com.
        File pool = new File(getClass().getResource("/" + POOL.replace('.', '/') + ".pool").toURI());
        File root = pool;
        for (int i = POOL.split("\\.").length; i > 1; i--)
            root = root.getParentFile();
        return new com.raltetro.quasar.repository.filesystem.Repository(root.getParent());
    }

    File temporaryFolder() throws Exception {
        // createTempFile reserves a unique name as a file, which is deleted and recreated as a
        // folder.
        File folder = File.createTempFile("modeltools", "");
        folder.delete();
        folder.mkdir();
        mTemporary.add(folder);
        return folder;
    }

    protected void tearDown() {
        for (Iterator iter = mTemporary.iterator(); iter.hasNext();)
            delete((File) iter.next());
    }

    /**
     * Deletes depth-first; listFiles returns null for a plain file, so the loop is skipped and
     * only the file itself is deleted.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            delete(children[i]);
        file.delete();
    }

    static String contents(File file) throws Exception {
        StringBuffer result = new StringBuffer();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        // Lines are rejoined with '\n', so line separators do not affect comparisons and a last
        // line without a newline gains one.
        for (String line; (line = reader.readLine()) != null;)
            result.append(line).append('\n');
        reader.close();
        return result.toString();
    }

    /**
     * Collects group 1 of each match into a sorted set, so comparisons ignore order and
     * duplicates.
     */
    static TreeSet matches(String pattern, String text) {
        TreeSet result = new TreeSet();
        for (Matcher m = Pattern.compile(pattern).matcher(text); m.find();)
            result.add(m.group(1));
        return result;
    }

    public void testJavaGeneratorMainPrintsMatchingRelativePackages() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            JavaGenerator.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        BufferedReader lines = new BufferedReader(new StringReader(buffer.toString()));
        int count = 0;
        for (String line; (line = lines.readLine()) != null; count++) {
            // The first word, without a trailing comma, must equal the last word of the same line;
            // for example, "a.b, x a.b" passes.
            String result = line.substring(0, line.indexOf(' ')).replaceAll(",$", "");
            assertEquals(line, line.substring(line.lastIndexOf(' ') + 1), result);
        }
        // The generator's main is expected to print exactly five such lines.
        assertEquals(5, count);
    }

    public void testModelCheckerReportsErrorsOnlyForTheBrokenPool() throws Exception {
        ModelChecker sound = new ModelChecker(classLoaderRepository(), mProgress);
        sound.pushPool(POOL);
        sound.check();
        assertEquals(sound.getErrors().toString(), 0, sound.getErrors().size());
        assertFalse(sound.foundWarnings());

        ModelChecker broken = new ModelChecker(classLoaderRepository(), mProgress);
        broken.pushPool("com.raltetro.quasar.repository.test.module1.broken");
        broken.check();
        String errors = broken.getErrors().toString();
        // The broken pool must yield exactly two errors, with the two messages checked below.
        assertEquals(errors, 2, broken.getErrors().size());
        assertTrue(errors, errors.indexOf("required properties don't match") > 0);
        assertTrue(errors, errors.indexOf("missing property mapping for \"simpleString\"") > 0);
    }

    /**
     * The generated class has the members of the hand-kept module1 entity of the same name.
     */
    public void testJavaGeneratorWritesTheEntityClass() throws Throwable {
        File root = temporaryFolder();
        new JavaGenerator(root.getPath(), fileRepository(), "en", mProgress).generateClass(ENTITY);
        String generated = contents(new File(root, ENTITY_PATH + ".java"));
        // Read relative to the working directory, so the test must run from the module folder that
        // holds src/main/java.
        String kept = contents(new File("src/main/java/" + ENTITY_PATH + ".java"));

        assertTrue(generated, generated.startsWith("package com.raltetro.quasar.repository.test.module1.entities;"));
        assertTrue(generated, generated.indexOf("public class SimpleAttributeTypeEntity extends AbstractPersistent") > 0);
        // Constants are compared as sets of name = "value" pairs. Accessors are compared only by
        // count, since the pattern captures only the name and start of the parameter list.
        String constants = "public static final String (\\w+ = \"\\w+\")";
        String accessors = "public [\\w.]+ ((?:get|set)\\w+\\([\\w.]*)";
        assertEquals(matches(constants, kept), matches(constants, generated));
        assertEquals(matches(accessors, kept).size(), matches(accessors, generated).size());
        assertTrue(generated.indexOf("getOidObject()") > 0);
        // The key is exposed as getOidObject, and no setOid may be generated.
        assertTrue(generated.indexOf("setOid(") < 0);
    }

    public void testSchemaGeneratorDerivesTableAndMapping() throws Throwable {
        Repository repository = classLoaderRepository();
        SchemaGenerator generator = new SchemaGenerator(repository.getPool(POOL), TemplateDatabaseMapper.getMapper("mysql"), "oid",
            "com.raltetro.quasar.repository.test.module1.types.Long", "TID", Types.INTEGER, false, mProgress);
        generator.generate();

        Model.Pool pool = generator.getPoolNode();
        Model.TableDescriptor table = null;
        for (Iterator iter = pool.getTables().getChildren().iterator(); iter.hasNext();) {
            Model.TableDescriptor next = (Model.TableDescriptor) iter.next();
            if (next.getName().equals("SIMPLE_ATTRIBUTE_TYPE_ENTITY"))
                table = next;
        }
        assertNotNull(table);
        // The derived table must have nine columns, with OID as a non-null primary key.
        assertEquals(9, table.getChildren().size());
        Model.ColumnDescriptor oid = table.getColumn("OID");
        assertTrue(oid.isPrimaryKey());
        assertFalse(oid.isNull());
        assertEquals(Types.VARCHAR, table.getColumn("SIMPLE_STRING").getJdbcType());
        assertEquals(Types.DECIMAL, table.getColumn("SIMPLE_BIG_DECIMAL").getJdbcType());

        Model.MapClass mapping = null;
        for (Iterator iter = pool.getORMapping().getChildren().iterator(); iter.hasNext();) {
            Model.MapClass next = (Model.MapClass) iter.next();
            if (next.getClazz().equals(ENTITY))
                mapping = next;
        }
        assertNotNull(mapping);
        // Relies on child order: the first child is the base type mapping and the seventh (index
        // 6) maps the SIMPLE_SQL_DATE column.
        assertEquals("SIMPLE_ATTRIBUTE_TYPE_ENTITY", ((Model.BaseTypeMapping) mapping.getChildren().getFirst()).getTable());
        assertEquals("SIMPLE_ATTRIBUTE_TYPE_ENTITY.SIMPLE_SQL_DATE", ((Model.AttributeMapping) mapping.getChildren().get(6)).getColumn());
    }

    public void testTablesArePrintedCreatedAndDroppedOnTheDatabase() throws Throwable {
        String url = System.getProperty("quasar.jdbc.url");
        // Fails with a clear message when the property is missing instead of failing later inside
        // DriverManager.
        assertNotNull("quasar.jdbc.url is not set", url);
        Connection connection = DriverManager.getConnection(url, System.getProperty("quasar.jdbc.user"), System.getProperty("quasar.jdbc.password"));
        try {
            DatabaseMapper mapper = DatabaseMapper.getMapper(connection);
            assertEquals("mysql", mapper.getDatabase());

            StringWriter ddl = new StringWriter();
            DDLExtractor extractor = new DDLExtractor(classLoaderRepository(), mapper, new PrintWriter(ddl), mProgress);
            extractor.pushPool(POOL);
            extractor.extract();
            // The DDL text is matched exactly, including column order, tabs and newlines, so any
            // change to layout breaks these checks.
            assertTrue(ddl.toString(), ddl.toString().startsWith("CREATE TABLE " + TABLE + " (\n\tSIMPLEBIGDECIMAL DECIMAL(12,0),\n"));
            assertTrue(ddl.toString(), ddl.toString().indexOf("\tSIMPLESTRING VARCHAR(255),\n\tOID BIGINT NOT NULL,\n\tPRIMARY KEY (OID)") > 0);

            TableGenerator create = new TableGenerator(connection, classLoaderRepository(), mapper, true, mProgress);
            create.pushPool(POOL);
            create.generate();
            assertTrue(tableExists(connection));
            // Inserting a row shows that the created table accepts the mapped columns and that the
            // drop below works on a table holding data.
            connection.createStatement().executeUpdate("INSERT INTO " + TABLE + " (OID, SIMPLESTRING, SIMPLEBIGDECIMAL) VALUES (1, 'x', 12.5)");

            // A second generator on the same connection runs the DROP template for the pool's
            // tables; tableExists confirms the table is gone.
            TableGenerator drop = new TableGenerator(connection, classLoaderRepository(), mapper, "DROP TABLE $NAME;", mProgress);
            drop.pushPool(POOL);
            drop.generate();
            assertFalse(tableExists(connection));
        } finally {
            connection.close();
        }
    }

    public void testIndexedColumnsGetAnIndex() throws Throwable {
        StringWriter ddl = new StringWriter();
        DDLExtractor extractor = new DDLExtractor(classLoaderRepository(), TemplateDatabaseMapper.getMapper("mysql"), new PrintWriter(ddl), mProgress);
        extractor.pushPool(POOL);
        for (Iterator iter = extractor.getPool().getTables().getChildren().iterator(); iter.hasNext();) {
            Model.TableDescriptor table = (Model.TableDescriptor) iter.next();
            // The column is marked indexed on the pool object that extract then reads, so the
            // extra index shows up in the DDL output.
            if (table.getName().equals(TABLE))
                table.getColumn("SIMPLESTRING").setIndexed(true);
        }
        extractor.extract();
        assertTrue(ddl.toString(), ddl.toString().indexOf("CREATE UNIQUE INDEX " + TABLE + "Index ON " + TABLE + "(SIMPLESTRING);") > 0);
    }

    static boolean tableExists(Connection connection) throws Exception {
        ResultSet tables = connection.getMetaData().getTables(null, null, TABLE, null);
        // Any row from getTables means a table with that name exists; the result set is closed
        // before returning.
        boolean result = tables.next();
        tables.close();
        return result;
    }

    public void testExportedRepositoryImportsBackUnchanged() throws Exception {
        File exported = temporaryFolder();
        // The export is done by the constructor; no further call is made.
        new RepositoryExporter(fileRepository(), exported.getPath(), mProgress);
        String pool = POOL.replace('.', '/') + ".pool";
        String entity = ENTITY_PATH + ".entity-type";
        // The exported entity file must match the built resource text for text.
        assertEquals(contents(new File(getClass().getResource("/" + entity).toURI())), contents(new File(exported, entity)));

        File imported = temporaryFolder();
        Repository repository = new com.raltetro.quasar.repository.filesystem.Repository(imported.getPath());
        repository.begin();
        new RepositoryImporter(repository, mProgress).importRepository(exported.getPath());
        repository.commit();
        assertEquals(contents(new File(exported, pool)), contents(new File(imported, pool)));
        assertEquals(contents(new File(exported, entity)), contents(new File(imported, entity)));
        // After the round trip the types package must still hold all fifteen types.
        assertEquals(15, repository.getTypes(repository.getPackage("com.raltetro.quasar.repository.test.module1.types")).size());
    }

    public void testNodeMadeAndDeletedInOneTransactionIsNotWritten() throws Exception {
        File folder = temporaryFolder();
        Repository repository = new com.raltetro.quasar.repository.filesystem.Repository(folder.getPath());
        repository.begin();
        // A node made and deleted within one transaction must leave the folder empty after commit,
        // as the list length of 0 checks.
        repository.make("package", null, "a.b", "<package name=\"a.b\"/>").delete();
        repository.commit();
        assertEquals(0, folder.list().length);
    }
}
