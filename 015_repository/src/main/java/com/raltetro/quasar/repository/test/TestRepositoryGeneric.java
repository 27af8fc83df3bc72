/*
 * Runs a shared set of persistence tests against a database that a subclass chooses through its
 * configuration file name and, optionally, its CREATE TABLE template. The first setUp builds one
 * static configuration, which loads the model, sets up the test key generator and recreates the
 * tables; later tests reuse it. Most tests follow one pattern: a user transaction creates and
 * fills entities and records their primary keys, and commit or rollback is chosen by whether an
 * exception was caught. A fresh transaction then looks the entities up by those keys and asserts
 * on the reread state. Relationship tests look up descriptors by name on RelationshipSourceEntity,
 * so one set of helpers serves every relationship variant.
 */
package com.raltetro.quasar.repository.test;

import com.raltetro.quasar.persistence.LockMode;
import com.raltetro.quasar.persistence.PersistenceException;
import com.raltetro.quasar.persistence.Persistent;
import com.raltetro.quasar.persistence.PersistentDeletedException;
import com.raltetro.quasar.persistence.PersistentNotFoundException;
import com.raltetro.quasar.persistence.PersistentNotValidException;
import com.raltetro.quasar.persistence.Pool;
import com.raltetro.quasar.persistence.implementation.PersistenceRollbackException;
import com.raltetro.quasar.persistence.implementation.Relation;
import com.raltetro.quasar.persistence.model.AttributeDescriptor;
import com.raltetro.quasar.persistence.model.CascadingDeletionMode;
import com.raltetro.quasar.persistence.model.RelationshipDescriptor;
import com.raltetro.quasar.persistence.model.StandardPersistenceModelManager;
import com.raltetro.quasar.persistence.model.TypeDescriptor;
import com.raltetro.quasar.persistence.query.PredicateExpression;
import com.raltetro.quasar.persistence.query.QueryManager;
import com.raltetro.quasar.persistence.query.QueryResult;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.test.module1.entities.CompositeAttributeTypeEntity;
import com.raltetro.quasar.repository.test.module1.entities.InheritanceChildA;
import com.raltetro.quasar.repository.test.module1.entities.InheritanceChildAA;
import com.raltetro.quasar.repository.test.module1.entities.InheritanceChildB;
import com.raltetro.quasar.repository.test.module1.entities.InheritanceRoot;
import com.raltetro.quasar.repository.test.module1.entities.LimitedAttributeTypeEntity;
import com.raltetro.quasar.repository.test.module1.entities.MultiPKEntity;
import com.raltetro.quasar.repository.test.module1.entities.RelationshipDestinationMultiPK1_N;
import com.raltetro.quasar.repository.test.module1.entities.RelationshipDestinationMultiPKM_N;
import com.raltetro.quasar.repository.test.module1.entities.RelationshipSourceEntity;
import com.raltetro.quasar.repository.test.module1.entities.SimpleAttributeTypeEntity;
import com.raltetro.quasar.repository.test.module1.types.Composite;
import com.raltetro.quasar.repository.util.DatabaseMapper;
import com.raltetro.quasar.repository.util.TableGenerator;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.Progress;
import com.raltetro.quasar.util.TraceLevel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.transaction.Status;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Subclasses supply only the configuration file name and may override the DDL template; every test
 * method is inherited from here.
 */
public abstract class TestRepositoryGeneric extends TestCase {
  /**
   * Static, so it is shared by every instance and every subclass in the JVM; it is null only until
   * the first setUp, so the subclass whose test runs first decides the configuration for all later
   * tests.
   */
  private static ConfigurationWithCreateTablesAndPKGenerator configuration = null;
  
  /**
   * Channel name used for Debug tracing in setUp.
   */
  private static final String TRACE_NAME = "com.raltetro.quasar.repository.test.TestRepositoryGeneric";

  /**
   * Each inner array is one entity's values, in the index order that testSimpleAttributeTypeEntity
   * uses for both setters and assertions: 0 BigDecimal, 1 Boolean, 2 Double, 3 Integer, 4 Long, 5
   * sql Date, 6 Timestamp, 7 String. The two rows differ only in the Boolean, so both truth values
   * are stored and reread.
   */
  private static final Object[] SIMPLE_ATTRIBUTE_TYPE_ENTITY = {
      new Object[] {
          new BigDecimal("1234567890"), Boolean.TRUE,  new Double("1234.123"), new Integer("12345"), new Long("1234567"),
          Date.valueOf("2002-10-31"), Timestamp.valueOf("2002-10-31 13:14:00.000"), "irgendein String"
      },
      new Object[] {
          new BigDecimal("1234567890"), Boolean.FALSE, new Double("1234.123"), new Integer("12345"), new Long("1234567"),
          Date.valueOf("2002-10-31"), Timestamp.valueOf("2002-10-31 13:14:00.000"), "irgendein String"
      }
  };

  /**
   * Resolved by Class.getResource relative to this class's package unless it starts with a slash;
   * a name that does not resolve gives a null URL.
   */
  protected abstract String getPersistenceConfigurationFilename();

  /**
   * $NAME and $COLUMNS are placeholders in the template handed to TableGenerator; createTables
   * puts a DROP TABLE statement in front of it, so a database needing other syntax overrides this
   * method.
   */
  protected String getCreateTableDDLTemplate() {
    return "CREATE TABLE $NAME (\n$COLUMNS\n);";
  }
  
  public TestRepositoryGeneric(String name) {
    super(name);
  }

	protected void setUp() throws Exception {
    super.setUp();

    // Only the first test in the JVM loads the configuration and creates the tables. Because the
    // field is assigned before createTables runs, a failure there is not retried by later tests.
    if (configuration == null) {
      URL configurationURL = TestRepositoryGeneric.class.getResource(getPersistenceConfigurationFilename());
      // The DDL template comes from the possibly overridden getter of the running subclass.
      configuration = new ConfigurationWithCreateTablesAndPKGenerator(this, configurationURL, getCreateTableDDLTemplate());
      
      if (Debug.isTraced(TRACE_NAME, TraceLevel.MEDIUM))
        Debug.trace(TRACE_NAME, "Persistence manager initialized according to configuration file named " + configurationURL.getFile());
  
      try {
        configuration.createTables();
        if (Debug.isTraced(TRACE_NAME, TraceLevel.MEDIUM))
          Debug.trace(TRACE_NAME, "Tables created" + configurationURL.getFile());
      }
      catch (Throwable t) {
        // setUp may only throw Exception, so Throwable is narrowed: exceptions are rethrown
        // unchanged, while Errors are wrapped in a RuntimeException that keeps only the message.
        if (t instanceof Exception) {
          Exception e = (Exception)t;
          throw e;
        }
        else
          throw new RuntimeException(t.getMessage());
      }
    }
	}

  public void testLoadModel() throws Exception {
    Pool pm = configuration.getPersistenceManager();
    // The cast makes the test fail with ClassCastException if the pool returns a model of another
    // kind; the assertion covers a null result.
    TypeDescriptor td = (TypeDescriptor)pm.getTypeModel(SimpleAttributeTypeEntity.class);
    Assert.assertNotNull("Type model not found", td);
	}

  /**
   * Checks two isolation properties through isVisibleOutsideTransaction: a created but uncommitted
   * entity must not be found from a separate transaction, and a deletion that was rolled back must
   * leave the committed entity findable.
   */
  public void testTransactionIsolationReadCommitted() throws Exception {
    Pool pm = configuration.getPersistenceManager();
    UserTransaction ut = configuration.getUserTransaction();

    Object[] entityPK = null;
    Exception exc = null;
    
    ut.begin();
    try {
      SimpleAttributeTypeEntity e1 = (SimpleAttributeTypeEntity)pm.make(SimpleAttributeTypeEntity.class);
      entityPK = e1.getPrimaryKey();

      // The entity exists only inside the open transaction here; the check runs in a separate
      // transaction while this one is suspended.
      Assert.assertTrue("objects visible in other transactions before commit", !isVisibleOutsideTransaction(SimpleAttributeTypeEntity.class, entityPK));

      ut.commit();
      
      ut.begin();
      e1 = (SimpleAttributeTypeEntity)pm.lookup(SimpleAttributeTypeEntity.class, entityPK);
      e1.delete();
      // The rollback must undo the delete, so the row committed by the first transaction should
      // still be found below.
      ut.rollback();
      
      Assert.assertTrue("delete performed although transaction rolled back", isVisibleOutsideTransaction(SimpleAttributeTypeEntity.class, entityPK));
    }
    catch (Exception e) {
      exc = e;
      throw e;
    }
    finally {
      // The UserTransaction object is cast to TransactionManager to read its status; a transaction
      // left open by a failed assertion or exception is rolled back, so the next test starts
      // without one.
      TransactionManager tRunner = (TransactionManager)configuration.getUserTransaction();
      if (tRunner.getStatus() != Status.STATUS_NO_TRANSACTION)
        tRunner.rollback();
    }
  }

	/**
	 * Round trip: writes each row of SIMPLE_ATTRIBUTE_TYPE_ENTITY into a new entity and commits,
	 * then rereads each entity by key and compares every attribute.
	 */
	public void testSimpleAttributeTypeEntity() throws Exception {
    Pool pm = configuration.getPersistenceManager();
    UserTransaction ut = configuration.getUserTransaction();

    Object[][] entityPKs = new Object[SIMPLE_ATTRIBUTE_TYPE_ENTITY.length][];
    Exception exc = null;

    ut.begin();
    try {
      for (int i = 0; i < SIMPLE_ATTRIBUTE_TYPE_ENTITY.length; i++) {
        SimpleAttributeTypeEntity e1 = (SimpleAttributeTypeEntity)pm.make(SimpleAttributeTypeEntity.class);
        Object values[] = (Object[])SIMPLE_ATTRIBUTE_TYPE_ENTITY[i];
        e1.setSimpleBigDecimal((BigDecimal)values[0]);
        e1.setSimpleBoolean((Boolean)values[1]);
        e1.setSimpleDouble((Double)values[2]);
        e1.setSimpleInteger((Integer)values[3]);
        e1.setSimpleLong((Long)values[4]);
        e1.setSimpleSqlDate((java.sql.Date)values[5]);
        e1.setSimpleSqlTimestamp((java.sql.Timestamp)values[6]);
        e1.setSimpleString((String)values[7]);
        
        // Keys are kept rather than object references so the next transaction can look the
        // entities up; entityPKs[i] belongs to data row i.
        entityPKs[i] = e1.getPrimaryKey();
      }
    }
    catch (Exception e) {
      exc = e;
      throw e;
    }
    finally {
      // Commits only when nothing was caught; after a rollback the caught exception still
      // propagates because the catch rethrows it.
      if (exc == null)
        ut.commit();
      else
        ut.rollback();
    }
    
    ut.begin();
    try {
      for (int i = 0; i < entityPKs.length; i++) {
        SimpleAttributeTypeEntity e2 = (SimpleAttributeTypeEntity)pm.lookup(SimpleAttributeTypeEntity.class, entityPKs[i]);
        Object values[] = (Object[])SIMPLE_ATTRIBUTE_TYPE_ENTITY[i];

        Assert.assertEquals("BigDecimal", values[0], e2.getSimpleBigDecimal());
        // The Object-returning getters are compared with the boxed table values so assertEquals
        // uses equals; the Double is compared as a primitive with a tolerance of 0.001 to allow
        // for floating-point rounding in storage.
        Assert.assertEquals("Boolean", values[1], e2.getSimpleBooleanObject());
        Assert.assertEquals("Double", ((Double)values[2]).doubleValue(), e2.getSimpleDouble(), 0.001);
        Assert.assertEquals("Integer", values[3], e2.getSimpleIntegerObject());
        Assert.assertEquals("Long", values[4], e2.getSimpleLongObject());
        Assert.assertEquals("SqlDate", values[5], e2.getSimpleSqlDate());
        Assert.assertEquals("SqlTimestamp", values[6], e2.getSimpleSqlTimestamp());
        Assert.assertEquals("String", values[7], e2.getSimpleString());
      }
    }
    catch (Exception e) {
      exc = e;
      throw e;
    }
    finally {
      if (exc == null)
        ut.commit();
      else
        ut.rollback();
    }
	}
  
  /**
   * Writes values that fit limited attributes, including a 20-character string and a 500-character
   * string, then rereads four of them in a new transaction.
   */
  public void testLimitedAttributeTypeEntity() throws Exception {
    Pool pm = configuration.getPersistenceManager();
    UserTransaction ut = configuration.getUserTransaction();

    Object entityPK[] = null;
    Exception exc = null;

    Object testValues[] = new Object[] { 
        new BigDecimal("12.34"), 
        new Integer(12345), 
        new BigDecimal("12345678901.23456"), 
        "12345678901234567890", 
        null, 
        null
    };
    // The loop appends a 10-character block 50 times, giving a 500-character string; 5000 is only
    // the buffer's initial capacity.
    StringBuffer longString = new StringBuffer(5000);
    for (int i = 1; i <= 50; i++)
      longString.append("1234567890");
    testValues[4] = longString.toString();
    testValues[5] = longString.toString();

    ut.begin();
    try {
      LimitedAttributeTypeEntity e1 = (LimitedAttributeTypeEntity)pm.make(LimitedAttributeTypeEntity.class);
      
      e1.setNumber4_2((BigDecimal)testValues[0]);
      e1.setNumber5((Integer)testValues[1]);
      e1.setNumber16_5((BigDecimal)testValues[2]);
      e1.setString20((String)testValues[3]);
      e1.setString5000((String)testValues[4]);

      entityPK = e1.getPrimaryKey();
    }
    catch (Exception e) {
      exc = e;
      throw e;
    }
    finally {
      if (exc == null)
        ut.commit();
      else
        ut.rollback();
    }
    
    ut.begin();
    try {
      // entityPK was recorded in the first transaction and is the only link to the entity here.
      LimitedAttributeTypeEntity e1 = (LimitedAttributeTypeEntity)pm.lookup(LimitedAttributeTypeEntity.class, entityPK);

      Assert.assertEquals("number4_2", testValues[0], e1.getNumber4_2());
      Assert.assertEquals("number5", testValues[1], e1.getNumber5Object());
      Assert.assertEquals("String20", testValues[3], e1.getString20());
      Assert.assertEquals("String5000", testValues[4], e1.getString5000());
    }
    catch (Exception e) {
      exc = e;
      throw e;
    }
    finally {
      if (exc == null)
        ut.commit();
      else
        ut.rollback();
    }
  }
  
	/**
	 * Each relationship test names a descriptor on RelationshipSourceEntity and passes whether the
	 * target side is multi-valued, whether it is required, and the cascading-deletion mode
	 * expected. The first four pass false for both flags; the CN variants pass multi-valued and
	 * optional, and the N variants pass multi-valued and required.
	 */
	public void testRelation1_C1_CD() throws Exception {
		checkRelation1_X("relation1_C1_Nav_CD", false, false, CascadingDeletionMode.MULTIPLICITY);
	}

	public void testRelation1_C1_NCD() throws Exception {
		checkRelation1_X("relation1_C1_Nav_NCD", false, false, CascadingDeletionMode.NEVER);
	}

	public void testRelation1_RC1_CD() throws Exception {
		checkRelation1_X("relation1_RC1_Nav_CD", false, false, CascadingDeletionMode.MULTIPLICITY);
	}

	public void testRelation1_RC1_NCD() throws Exception {
		checkRelation1_X("relation1_RC1_Nav_NCD", false, false, CascadingDeletionMode.NEVER);
	}

	public void testRelation1_N_CD() throws Exception {
		checkRelation1_X("relation1_N_Nav_CD", true, true, CascadingDeletionMode.MULTIPLICITY);
	}

	public void testRelation1_CN_CD() throws Exception {
		checkRelation1_X("relation1_CN_Nav_CD", true, false, CascadingDeletionMode.MULTIPLICITY);
	}

	public void testRelation1_N_NCD() throws Exception {
		checkRelation1_X("relation1_N_Nav_NCD", true, true, CascadingDeletionMode.NEVER);
	}

	public void testRelation1_CN_NCD() throws Exception {
		checkRelation1_X("relation1_CN_Nav_NCD", true, false, CascadingDeletionMode.NEVER);
	}

	/**
	 * M:N targets are always multi-valued, so only the required flag and the deletion mode differ
	 * between these four.
	 */
	public void testRelationM_CN_NCD() throws Exception {
		checkRelationM_N("relationM_CN_Nav_NCD", false, CascadingDeletionMode.NEVER);
	}

	public void testRelationM_N_NCD() throws Exception {
		checkRelationM_N("relationM_N_Nav_NCD", true, CascadingDeletionMode.NEVER);
	}

	public void testRelationM_CN_CD() throws Exception {
		checkRelationM_N("relationM_CN_Nav_CD", false, CascadingDeletionMode.MULTIPLICITY);
	}

	public void testRelationM_N_CD() throws Exception {
		checkRelationM_N("relationM_N_Nav_CD", true, CascadingDeletionMode.MULTIPLICITY);
	}

	/**
	 * Creates two instances each of the root type and three subtypes, then checks query counts,
	 * expecting a query on a type to include instances of its subtypes.
	 */
	public void testInheritanceNotAbstract() throws Exception {
		Pool pm = configuration.getPersistenceManager();
		UserTransaction ut = configuration.getUserTransaction();
		QueryManager qm = configuration.getQueryManager();

		TypeDescriptor rootTD = (TypeDescriptor)pm.getTypeModel(InheritanceRoot.class);
		TypeDescriptor childATD = (TypeDescriptor)pm.getTypeModel(InheritanceChildA.class);
		TypeDescriptor childAATD = (TypeDescriptor)pm.getTypeModel(InheritanceChildAA.class);
		TypeDescriptor childBTD = (TypeDescriptor)pm.getTypeModel(InheritanceChildB.class);

		AttributeDescriptor field1AD = rootTD.getAttributeDescriptor("field1");
		AttributeDescriptor field2AD = rootTD.getAttributeDescriptor("field2");
		AttributeDescriptor field3AD = childATD.getAttributeDescriptor("field3");
		AttributeDescriptor field4AD = childBTD.getAttributeDescriptor("field4");
		AttributeDescriptor field5AD = childAATD.getAttributeDescriptor("field5");

    // Index 0 is null because column 0 of each data row holds the type descriptor rather than a
    // value; fieldADs[k] is the attribute for data column k.
    AttributeDescriptor fieldADs[] = new AttributeDescriptor[] { null, field1AD, field2AD, field3AD, field4AD, field5AD };

		// Null cells are skipped when filling, so each row sets only attributes its type declares,
		// for example field4 only for childB rows.
		Object[][] data = {
				{ rootTD, "root1", Integer.valueOf(1), null, null, null },
				{ rootTD, "root2", Integer.valueOf(2), null, null, null },
				{ childATD, "childA1", Integer.valueOf(1), "A1", null, null },
				{ childATD, "childA2", Integer.valueOf(2), "A2", null, null },
				{ childAATD, "childAA1", Integer.valueOf(1), "AA1", null, "bla1" },
				{ childAATD, "childAA2", Integer.valueOf(2), "AA2", null, "bla2" },
				{ childBTD, "childB1", Integer.valueOf(1), null, "B1", null },
				{ childBTD, "childB2", Integer.valueOf(2), null, "B2", null }
		};

		Exception exc = null;
		ut.begin();
		try {
			// Instances left from earlier work are removed in the same transaction, so the counts
			// checked below are exact.
			deleteAll(InheritanceRoot.class, qm, pm);

			for (int rowIdx = 0; rowIdx < data.length; rowIdx++) {
				Object row[] = data[rowIdx];
				TypeDescriptor td = (TypeDescriptor)row[0];
				// getInstanceType maps the descriptor to the class to instantiate, so make creates
				// the subtype that column 0 names.
				Class instanceClass = pm.getInstanceType(td);
				Persistent p = pm.make(instanceClass);
				for (int valueIdx = 1; valueIdx < row.length; valueIdx++) {
					Object value = row[valueIdx];
					if (value != null) {
						AttributeDescriptor ad = fieldADs[valueIdx];
						ad.setValue(p, value);
					}
				}
			}
		} catch (Exception e) {
			exc = e;
			throw e;
		} finally {
			if (exc == null)
				ut.commit();
			else
				ut.rollback();
		}

		ut.begin();
		try {
			// Expected counts from the data table: the root query sees all 8 rows; childA sees 2
			// childA plus 2 childAA, giving 4; childAA and childB see 2 each.
			checkQuerySize("all root objects", InheritanceRoot.class, null, data.length, pm, qm);
			checkQuerySize("all childA objects", InheritanceChildA.class, null, 4, pm, qm);
			checkQuerySize("all childAA objects", InheritanceChildAA.class, null, 2, pm, qm);
			checkQuerySize("all childB objects", InheritanceChildB.class, null, 2, pm, qm);

			// field1 values starting with child cover the 6 non-root rows; field2 = 1 matches one
			// row per type, 4 in all; among childAA only childAA1 ends with A1.
			checkQuerySize("root objects with field1 like child%", InheritanceRoot.class, qm.get("this").get("field1").like("child%"), 6, pm, qm);
			checkQuerySize("root objects with field2 = 1", InheritanceRoot.class, qm.get("this").get("field2").equal(Integer.valueOf(1)), 4, pm, qm);
			checkQuerySize("childAA objects with field1 like %A1", InheritanceChildAA.class, qm.get("this").get("field1").like("%A1"), 1, pm, qm);
		} catch (Exception e) {
			exc = e;
			throw e;
		} finally {
			if (exc == null)
				ut.commit();
			else
				ut.rollback();
		}
	}

  /**
   * Uses an entity whose two-part key is passed to make, and checks a 1:N relationship, an M:N
   * relationship and the inverse side of the M:N relationship after a reread.
   */
  public void testMultiplePKs() throws Exception {
    Pool pm = configuration.getPersistenceManager();
    UserTransaction ut = configuration.getUserTransaction();

    QueryManager qm = configuration.getQueryManager();

    Exception exc = null;
    ut.begin();
    try {
      // Emptied in its own committed transaction because the fixed keys below would otherwise
      // clash with rows left by an earlier execution.
      deleteAll(MultiPKEntity.class, qm, pm);
    }
    catch (Exception e) {
      exc = e;
      throw e;
    }
    finally {
      if (exc == null)
        ut.commit();
      else
        ut.rollback();
    }
    
    ut.begin();
    try {
      // The array is the composite primary key, string part first and integer part second; lookup
      // below uses the same layout.
      MultiPKEntity entityA1 = (MultiPKEntity)pm.make(MultiPKEntity.class, new Object[] { "MPKA", new Integer(1)});
      MultiPKEntity entityA2 = (MultiPKEntity)pm.make(MultiPKEntity.class, new Object[] { "MPKA", new Integer(2)});
      pm.make(MultiPKEntity.class, new Object[] { "MPKB", new Integer(1)});
      pm.make(MultiPKEntity.class, new Object[] { "MPKB", new Integer(2)});
      
      entityA1.getRelationship1_N().add(pm.make(RelationshipDestinationMultiPK1_N.class));
      entityA1.getRelationship1_N().add(pm.make(RelationshipDestinationMultiPK1_N.class));

      Persistent relatedEntityM_N_1 = pm.make(RelationshipDestinationMultiPKM_N.class);
      Persistent relatedEntityM_N_2 = pm.make(RelationshipDestinationMultiPKM_N.class);

      // Adding the same element twice checks add's boolean result, as for Collection.add: true for
      // a new element and false for one already present.
      boolean changedFirst = entityA1.getRelationshipM_N().add(relatedEntityM_N_1);
      boolean changedSecond = entityA1.getRelationshipM_N().add(relatedEntityM_N_1);
      
      Assert.assertTrue("Relation.add returns UNCHANGED when adding new element", changedFirst);
      Assert.assertTrue("Relation.add returns CHANGED when adding already included element", !changedSecond);
      
      // After these calls entityA1 and entityA2 each hold both M:N destinations, so each
      // destination's inverse relation holds 2 entities.
      entityA1.getRelationshipM_N().add(relatedEntityM_N_2);
      entityA2.getRelationshipM_N().add(relatedEntityM_N_1);
      entityA2.getRelationshipM_N().add(relatedEntityM_N_2);
    }
    catch (Exception e) {
      exc = e;
      throw e;
    }
    finally {
      if (exc == null)
        ut.commit();
      else
        ut.rollback();
    }

    ut.begin();
    try {
      MultiPKEntity entityA1 = (MultiPKEntity)pm.lookup(MultiPKEntity.class, new Object[] { "MPKA", new Integer(1)});

      Assert.assertEquals("relationship1_N does not contain the expected number of elements",
          2, entityA1.getRelationship1_N().size());

      Relation relationM_N = entityA1.getRelationshipM_N();

      Assert.assertEquals("relationshipM_N does not contain the expected number of elements",
          2, relationM_N.size());

      // Whichever destination the iterator yields first, its inverse holds entityA1 and entityA2,
      // which gives the expected 2.
      RelationshipDestinationMultiPKM_N relatedEntityM_N = (RelationshipDestinationMultiPKM_N)relationM_N.iterator().next();
      
      int numberOfEntities = relatedEntityM_N.getRelationshipN_M().size();

      Assert.assertEquals("backside of relationshipM_N does not contain the expected number of elements",
          2, numberOfEntities);
    }
    catch (Exception e) {
      exc = e;
      throw e;
    }
    finally {
      if (exc == null)
        ut.commit();
      else
        ut.rollback();
    }
  }

  /**
   * Test composite type attributes.
   */
  public void testCompositeAttributes() throws Exception {
    // The reread value is compared with a newly built Composite, so the assertion depends on
    // Composite's equals.
    Pool pool = configuration.getPersistenceManager();
    UserTransaction ut = configuration.getUserTransaction();

    Object[] entityPK = null;
    Exception exception = null;

    ut.begin();
    try {
      CompositeAttributeTypeEntity cpe1 = (CompositeAttributeTypeEntity) pool
          .make(CompositeAttributeTypeEntity.class);

      // make has already assigned the key, so it can be read before the composite value is set.
      entityPK = cpe1.getPrimaryKey();

      cpe1
          .setComposite(new Composite("entity1", new Integer(1)));
    } catch (Exception e) {
      exception = e;
      throw e;
    } finally {
      if (exception == null)
        ut.commit();
      else
        ut.rollback();
    }

    ut.begin();
    try {
      CompositeAttributeTypeEntity cpe1 = (CompositeAttributeTypeEntity) pool
      .lookup(CompositeAttributeTypeEntity.class, entityPK);
      
      Assert.assertEquals("value could not be reloaded", new Composite("entity1", new Integer(1)), cpe1
          .getComposite());
    } catch (Exception e) {
      exception = e;
      throw e;
    } finally {
      if (exception == null)
        ut.commit();
      else
        ut.rollback();
    }
  }
	 
	/**
	 * Deletes each instance the query returns while iterating the result. It runs in the caller's
	 * transaction, so the deletions take effect only when the caller commits; the null predicate
	 * and empty parameter array are passed as for an unfiltered query.
	 */
	private void deleteAll(Class entityClass, QueryManager qm, Pool pm) throws PersistenceException {
		QueryResult findAllQR = qm.queryAll(pm, entityClass, null, new Object[0]);
		while (findAllQR.hasNext()) {
			Persistent p = (Persistent)findAllQR.next();
			p.delete();
		}
	}

	/**
	 * Counts results by iterating to the end and asserts the count; pe may be null, as in the
	 * all-objects checks of testInheritanceNotAbstract.
	 */
	private void checkQuerySize(String title, Class entityClass, PredicateExpression pe, int shouldSize, Pool pm, QueryManager qm) throws PersistenceException {
		QueryResult findAllRootQR = qm.queryAll(pm, entityClass, pe, new Object[0]);
		int size = 0;
		while (findAllRootQR.hasNext()) {
			findAllRootQR.next();
			++size;
		}
		Assert.assertEquals("querying " + title + " does not have the expected size", shouldSize, size);
	}

	/**
	 * Runs three checks for one relationship, each with its own transactions: that the link
	 * survives a commit, whether leaving it empty makes commit fail, and whether deleting the
	 * source deletes the targets. The inverse descriptor is passed on so the cascading check can
	 * read whether the inverse side is required.
	 */
	private void checkRelation1_X(String relName, boolean targetIsMulti, boolean targetIsRequired, CascadingDeletionMode cdm) throws Exception {
		Pool pm = configuration.getPersistenceManager();
		UserTransaction ut = configuration.getUserTransaction();

		TypeDescriptor sourceTD = (TypeDescriptor)pm.getTypeModel(RelationshipSourceEntity.class);
		RelationshipDescriptor rd1 = sourceTD.getRelationshipDescriptor(relName);
		RelationshipDescriptor rd2 = rd1.getInverseRelationshipDescriptor();

		// The destination class comes from the model, so the same helpers work for every
		// relationship name.
		TypeDescriptor destTD = rd1.getToTypeDescriptor();
		Class destClass = pm.getInstanceType(destTD);

		checkPersistence1_X(rd1, targetIsMulti, ut, pm, destClass);
		checkRequired(rd1, targetIsRequired, ut, pm);
		checkCascadingDelete(rd1, cdm, targetIsMulti, ut, pm, destClass, rd2);
	}

	/**
	 * Counterpart of checkRelation1_X for M:N relationships; the inverse descriptor is used to
	 * check the backward relation.
	 */
	private void checkRelationM_N(String relName, boolean targetIsRequired, CascadingDeletionMode cdm) throws Exception {
		Pool pm = configuration.getPersistenceManager();
		UserTransaction ut = configuration.getUserTransaction();

		TypeDescriptor sourceTD = (TypeDescriptor)pm.getTypeModel(RelationshipSourceEntity.class);
		RelationshipDescriptor rd1 = sourceTD.getRelationshipDescriptor(relName);
		RelationshipDescriptor rd2 = rd1.getInverseRelationshipDescriptor();

		TypeDescriptor destTD = rd1.getToTypeDescriptor();
		Class destClass = pm.getInstanceType(destTD);

		checkPersistenceM_N(rd1, ut, pm, destClass, rd2);
		checkRequired(rd1, targetIsRequired, ut, pm);
	}

	/**
	 * Creates a source linked to one new destination and commits; then deletes the source in a new
	 * transaction and probes the destination to decide whether deletion cascaded.
	 */
	private void checkCascadingDelete(RelationshipDescriptor rd, CascadingDeletionMode cdm, boolean targetIsMulti, UserTransaction ut, Pool pm,
			Class destClass, RelationshipDescriptor inverseRD) throws Exception {
		Object[] sourcePK = null;
		Object[][] destPKs = null;

    Exception exc = null;
		ut.begin();
		try {
			RelationshipSourceEntity e = (RelationshipSourceEntity)pm.make(RelationshipSourceEntity.class);
      Collection relatedObjects = createInstances(destClass, pm, 1);
			sourcePK = e.getPrimaryKey();
			destPKs = getPKs(relatedObjects);
			// The other required relationships get fresh targets, so the commit is not refused for
			// reasons unrelated to rd.
			fillOtherRequiredRelationships(e, rd);

			// Multi-valued relationships are filled through the Relation returned by getValue;
			// single-valued ones are set directly.
			if (targetIsMulti) {
        Relation r = (Relation)rd.getValue(e);
				r.addAll(relatedObjects);
			} else {
        Persistent relatedObject = (Persistent)relatedObjects.iterator().next();
				rd.setValue(e, relatedObject);
			}
		} catch (Exception e) {
			exc = e;
			throw e;
		} finally {
			if (exc == null)
				ut.commit();
			else
				ut.rollback();
		}

		ut.begin();
		try {
			RelationshipSourceEntity e = (RelationshipSourceEntity)pm.lookup(RelationshipSourceEntity.class, sourcePK);
			// ALWAYS cascades; MULTIPLICITY cascades only when the inverse side is required; other
			// modes do not. Example: testRelation1_N_CD passes MULTIPLICITY, so the expected
			// outcome follows inverseRD.isRequired().
			boolean isCascading = cdm == CascadingDeletionMode.ALWAYS || (cdm == CascadingDeletionMode.MULTIPLICITY && inverseRD.isRequired());

      Exception excAfresh = null;
			// The destinations are read after the delete in the same transaction, so a cascaded
			// delete shows up as PersistentDeletedException or PersistentNotFoundException from
			// readObjects.
			e.delete();
      try {
        readObjects(destClass, destPKs, pm, LockMode.NOLOCK);
      }
      catch (PersistentDeletedException e1) {
        excAfresh = e1;
      }
      catch (PersistentNotFoundException e1) {
        excAfresh = e1;
      }

			if (isCascading) {
				Assert.assertNotNull(rd.getName() + " seems not to delete cascadingly", excAfresh);
				// The cascaded delete is rolled back; only the observation was needed.
				ut.rollback();
			}
			else {
				String msg = rd.getName() + " seems to delete cascadingly";
				Assert.assertNull(msg + " (related objects not deleted)", excAfresh);
        
        // Without cascading the test expects commit to fail: the wrapped exception of the
        // PersistenceRollbackException becomes excAfresh. If commit succeeds, excAfresh stays null
        // and the assertion below fails.
        try {
          ut.commit();
        }
        catch (PersistenceRollbackException e1) {
          excAfresh = e1.getPersistenceException();
        }

				Assert.assertNotNull(msg + " (related objects valid)", excAfresh);
			}
		} catch (Exception e1) {
			exc = e1;
			throw e1;
		} finally {
			// Both branches already end the transaction through rollback or commit. A further
			// rollback is needed only when the transaction is still open, for example after a failure.
			if (ut.getStatus() != Status.STATUS_NO_TRANSACTION)
				ut.rollback();
		}
	}

	/**
	 * Links three destinations, or one for a single-valued relationship, to a new source and
	 * commits; then rereads source and destinations by key and asserts the relationship still
	 * holds them.
	 */
	private void checkPersistence1_X(RelationshipDescriptor rd, boolean targetIsMulti, UserTransaction ut, Pool pm, Class destClass) throws Exception {
		Object[] sourcePK = null;
		Object[][] destPKs = null;

    Exception exc = null;
		ut.begin();
		try {
			RelationshipSourceEntity e = (RelationshipSourceEntity)pm.make(RelationshipSourceEntity.class);
			sourcePK = e.getPrimaryKey();
      Collection relatedObjects = null;

			if (targetIsMulti) {
        relatedObjects = createInstances(destClass, pm, 3);

        Relation r = (Relation)rd.getValue(e);
				destPKs = getPKs(relatedObjects);
				r.addAll(relatedObjects);
			} else {
        relatedObjects = createInstances(destClass, pm, 1);
        Persistent relatedObject = (Persistent)relatedObjects.iterator().next();
				destPKs = new Object[][] { relatedObject.getPrimaryKey() };
				rd.setValue(e, relatedObject);
			}
			// Called after rd is set and with rd excluded, so the objects just assigned to rd are
			// left as they are.
			fillOtherRequiredRelationships(e, rd);
		} catch (Exception e) {
			exc = e;
			throw e;
		} finally {
			if (exc == null)
				ut.commit();
			else
				ut.rollback();
		}

		ut.begin();
		try {
			RelationshipSourceEntity e = (RelationshipSourceEntity)pm.lookup(RelationshipSourceEntity.class, sourcePK);
			// The destinations looked up here are compared with what the relationship returns,
			// through containsAll or assertEquals.
			Collection relatedObjects = readObjects(destClass, destPKs, pm, LockMode.MODIFY);

			String msg = rd.getName() + " seems to be not persistent";

			if (targetIsMulti) {
         Relation r = (Relation)rd.getValue(e);
				Assert.assertTrue(msg, r.containsAll(relatedObjects));
			} else {
        Persistent relatedObject = (Persistent)rd.getValue(e);
				Assert.assertEquals(msg, relatedObjects.iterator().next(), relatedObject);
			}
		} catch (Exception e) {
			exc = e;
			throw e;
		} finally {
			if (exc == null)
				ut.commit();
			else
				ut.rollback();
		}
	}

	/**
	 * Uses three transactions: link three destinations and commit; reread, check both directions
	 * and remove one destination; reread and check that the removal reached both sides.
	 */
	private void checkPersistenceM_N(RelationshipDescriptor rd, UserTransaction ut, Pool pm, Class destClass, RelationshipDescriptor backRD) throws Exception {
		Object[] sourcePK = null;
		Object[][] destPKs = null;
    Object[] relatedObject1PK = null;

    String n = rd.getName();
    Exception exc = null;
		ut.begin();
		try {
			RelationshipSourceEntity e = (RelationshipSourceEntity)pm.make(RelationshipSourceEntity.class);
      Collection relatedObjects = createInstances(destClass, pm, 3);
      Relation r = (Relation)rd.getValue(e);
			r.addAll(relatedObjects);
			// Runs after addAll with rd excluded, so the three destinations just added stay the
			// only content of rd.
			fillOtherRequiredRelationships(e, rd);
			sourcePK = e.getPrimaryKey();
			destPKs = getPKs(relatedObjects);
		} catch (Exception e) {
			exc = e;
			throw e;
		} finally {
			if (exc == null)
				ut.commit();
			else
				ut.rollback();
		}

		ut.begin();
		try {
			RelationshipSourceEntity e = (RelationshipSourceEntity)pm.lookup(RelationshipSourceEntity.class, sourcePK);
			Collection relatedObjects = readObjects(destClass, destPKs, pm, LockMode.MODIFY);

			Relation r = (Relation)rd.getValue(e);
			Assert.assertTrue(n + " could not be reread", r.containsAll(relatedObjects));

      Persistent relatedObject1 = (Persistent)relatedObjects.iterator().next();
      relatedObject1PK = relatedObject1.getPrimaryKey();

			// Reading the inverse descriptor on a destination confirms that adding on the source
			// side also filled the backward relation.
			Relation backR = (Relation)backRD.getValue(relatedObject1);
			Assert.assertTrue(n + " did not fill backward relation", backR.contains(e));

      // relatedObject1 is linked only to e, so when the inverse side is required, removing e would
      // leave it without a source. A new source, with its own other required relationships filled,
      // is added first to keep the commit valid.
      if (backRD.isRequired()) {
        Persistent newE = pm.make(pm.getInstanceType(backRD.getToTypeDescriptor()));
        fillOtherRequiredRelationships(newE, rd);
        backR.add(newE);
      }

			// Removing twice checks remove's boolean result: true the first time and false once
			// the element is gone.
			boolean changedFirst = r.remove(relatedObject1);
			boolean changedSecond = r.remove(relatedObject1);
			Assert.assertTrue("Relation.remove returns UNCHANGED when removing included element", changedFirst);
			Assert.assertTrue("Relation.add returns CHANGED when removing already removed element", !changedSecond);
		} catch (Exception e) {
			exc = e;
			throw e;
		} finally {
			if (exc == null)
				ut.commit();
			else
				ut.rollback();
		}

		ut.begin();
		try {
			RelationshipSourceEntity e = (RelationshipSourceEntity)pm.lookup(RelationshipSourceEntity.class, sourcePK);
      // The destination is reloaded by the key saved in the previous transaction.
      Persistent relatedObject1 = pm.lookup(destClass, relatedObject1PK);
			Relation r = (Relation)rd.getValue(e);
      Relation backR = (Relation)backRD.getValue(relatedObject1);
			Assert.assertTrue(n + " did not remove", !r.contains(relatedObject1));
			Assert.assertTrue(n + " did not release backward relation", !backR.contains(e));
		} catch (Exception e) {
			exc = e;
			throw e;
		} finally {
			if (exc == null)
				ut.commit();
			else
				ut.rollback();
		}
  }
	
	/**
	 * Commits a new source whose other required relationships are filled but rd is left empty. A
	 * PersistentNotValidException wrapped in the commit's PersistenceRollbackException counts as
	 * rd being required.
	 */
	private final void checkRequired(RelationshipDescriptor rd, boolean isRequired, UserTransaction userTransaction, Pool pm) throws Exception {
    String n = rd.getName();
    Exception exc = null;

		userTransaction.begin();
		try {
			RelationshipSourceEntity e = (RelationshipSourceEntity)pm.make(RelationshipSourceEntity.class);
      Exception invalidExc = null;

			fillOtherRequiredRelationships(e, rd);
      
      try {
        // Commit runs inside the try, so after a normal path the transaction is already over; that
        // is why finally rolls back only when an exception was recorded.
        userTransaction.commit();
      }
      catch (PersistenceRollbackException e1) {
        PersistenceException e1WithoutRollback = e1.getPersistenceException();
        // Other wrapped exception types are ignored and leave invalidExc null, just like a
        // successful commit.
        if (e1WithoutRollback instanceof PersistentNotValidException)
          invalidExc = e1WithoutRollback;
      }

			if (isRequired)
				Assert.assertNotNull(n + " seems to be not required", invalidExc);
			else
				Assert.assertNull(n + " seems to be required", invalidExc);
		} catch (Exception e) {
			exc = e;
			throw e;
		} finally {
			if (exc != null)
				userTransaction.rollback();
		}
	}

	/**
	 * For each required relationship of e's type other than thisRd, makes one new target instance
	 * and links it, setting single-valued relationships and adding to multi-valued ones. The new
	 * targets' own required relationships are not filled. thisRd is skipped by identity, so it
	 * must be the same descriptor object that the type model returns.
	 */
	private void fillOtherRequiredRelationships(Persistent e, RelationshipDescriptor thisRd) throws PersistenceException {
    Pool pm = e.getPool();
    TypeDescriptor td = e.getTypeModel();
    RelationshipDescriptor rds[] = td.getAllRelationshipDescriptors();
    for (int i = 0; i < rds.length; i++) {
      RelationshipDescriptor rd = rds[i];
      if (rd != thisRd && rd.isRequired()) {
        Class relationDestClass = pm.getInstanceType(rd.getToTypeDescriptor());

        Persistent instance = pm.make(relationDestClass);
        
        if (rd.isSingleValued()) {
          rd.setValue(e, instance);
        }
        else {
          Relation relation = (Relation)rd.getValue(e);
          relation.add(instance);
        }
      }
    }
	}

	/**
	 * Makes n new instances in the current transaction and returns them in creation order.
	 */
	private final Collection createInstances(Class destClass, Pool pm, int n) throws PersistenceException {
		ArrayList result = new ArrayList(n);

		for (int i = 0; i < n; i++) {
      Persistent p = pm.make(destClass);
			result.add(p);
		}

		return result;
	}

	/**
	 * Keys are collected in iteration order, so result[i] belongs to the i-th element; for a list
	 * from createInstances that is creation order.
	 */
	private final Object[][] getPKs(Collection c) {
		Object result[][] = new Object[c.size()][];
		int i = 0;
		Iterator iter = c.iterator();
		while (iter.hasNext()) {
			Persistent p = (Persistent)iter.next();
			result[i++] = p.getPrimaryKey();
		}
		return result;
	}
	
	/**
	 * Looks up each key with the given lock mode and keeps input order. A missing or deleted
	 * object stops the loop with the pool's exception, which checkCascadingDelete catches to
	 * detect cascading.
	 */
	private final Collection readObjects(Class destClass, Object pks[][], Pool pm, LockMode lockMode) throws PersistenceException {
		ArrayList result = new ArrayList(pks.length);
		for (int i = 0; i < pks.length; i++) {
			Object pk[] = pks[i];
			result.add(pm.lookup(destClass, pk, lockMode));
		}
		return result;
	}

  /**
   * Suspends the caller's transaction, looks the key up in a fresh one, rolls that back and
   * resumes the caller. Returns false only when the lookup throws PersistentNotFoundException;
   * other exceptions propagate.
   */
  private final boolean isVisibleOutsideTransaction(Class entityClass, Object[] pk) throws Exception {
    Pool pm = configuration.getPersistenceManager();
    TransactionManager tRunner = (TransactionManager)configuration.getUserTransaction();

    // suspend returns null when no transaction is associated with the thread, so resume is
    // guarded.
    Transaction tx = tRunner.suspend();
    PersistentNotFoundException ex = null;
    tRunner.begin();
    try {
      pm.lookup(entityClass, pk);
    }
    catch (PersistentNotFoundException e) {
      ex = e;
    }
    finally {
      // The inner transaction only reads, so it is rolled back in every case.
      tRunner.rollback();
    }
    if (tx != null)
      tRunner.resume(tx);
    return ex == null;
  }

  /**
   * Test configuration that records the single pool named in the XML, adds the test key generator
   * to model loading, and can drop and recreate that pool's tables.
   */
  public static class ConfigurationWithCreateTablesAndPKGenerator extends TestConfiguration {
    /**
     * Set by configure from the load-pool node; it selects the pool whose tables createTables and
     * dropTables generate.
     */
    private String poolName;
    private String createTableDDLTemplate;
    private final TestRepositoryGeneric owner;
    
    public ConfigurationWithCreateTablesAndPKGenerator(TestRepositoryGeneric owner, URL configurationURL, String createTableDDLTemplate) {
      super(configurationURL);
      this.owner = owner;
      this.createTableDDLTemplate = createTableDDLTemplate;
    }

    /**
     * Model loading is extended with the test key generator's model; a failure there prints the
     * trace and exits the JVM with status 1. The generator is then set up with the pool and the
     * transaction objects.
     */
    protected void startLoadModel() {
      super.startLoadModel();
      try {
        TestPKGenerator.loadModel((StandardPersistenceModelManager)getModelManager(), getTypeRegistry());
      }
      catch (Throwable t) {
        t.printStackTrace();
        System.exit(1);
      }
      TestPKGenerator.setup(getPersistenceManager(), (TransactionManager)getUserTransaction(), getUserTransaction(), 10L);
    }

    /**
     * Runs TableGenerator for poolName inside a user transaction and a repository transaction. The
     * template it receives is DROP TABLE followed by the create template, so existing tables are
     * replaced. Generated output goes to a StringWriter, and progress messages are discarded.
     */
    public final void createTables() throws Throwable {
      getUserTransaction().begin();
      Connection conn = getPersistenceManager().getConnectionManager().getConnection();
      DatabaseMapper databaseMapper = DatabaseMapper.getMapper(conn);
      Repository repository = mRepository;
      repository.begin();
      try {
        StringWriter sw = new StringWriter();
        TableGenerator gen = new TableGenerator(conn, repository, databaseMapper, "DROP TABLE $NAME; " + createTableDDLTemplate, 
            new PrintWriter(sw), sw, new Progress() {
              public void message(String message) {}
            });
        gen.pushPool(poolName);
        gen.generate();
      }
      catch (Throwable t) {
        // On failure the user transaction is rolled back and the error rethrown; the repository
        // transaction is committed in finally in both cases.
        getUserTransaction().rollback();
        throw t;
      }
      finally {
        repository.commit();
      }
      getUserTransaction().commit();
    }

    /**
     * Same sequence as createTables, with a template that only drops.
     */
    public final void dropTables() throws Throwable {
      getUserTransaction().begin();
      Connection conn = getPersistenceManager().getConnectionManager().getConnection();
      DatabaseMapper databaseMapper = DatabaseMapper.getMapper(conn);
      Repository repository = mRepository;
      repository.begin();
      try {
        StringWriter sw = new StringWriter();
        TableGenerator gen = new TableGenerator(conn, repository, databaseMapper, "DROP TABLE $NAME;", new PrintWriter(sw), sw, new Progress() {
          public void message(String message) {}
        });
        gen.pushPool(poolName);
        gen.generate();
      }
      catch (Throwable t) {
        getUserTransaction().rollback();
        throw t;
      }
      finally {
        repository.commit();
      }
      getUserTransaction().commit();
    }

    /**
     * Assertion.checkNull is given the current poolName with a message allowing only one load-pool
     * node; the name is recorded before the superclass handles the node.
     */
    public final void configure(TestConfiguration.Model.LoadPool load) throws Throwable {
      Assertion.checkNull(poolName, "only one load-pool node in xml configuration");
      poolName  = load.mPool;
      super.configure(load);
    }
  }
}
