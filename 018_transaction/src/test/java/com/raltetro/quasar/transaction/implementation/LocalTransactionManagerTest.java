/*
 * Tests LocalTransactionManager through a resource manager stub and a listener that both append to
 * one log, then checks the order of those calls. setUp builds a fresh manager before each test,
 * and the expected logs assume transaction IDs count from 1 in every test. The refuseCommit flag
 * makes the stub's commit throw RollbackException. The tests cover nesting, suspend and resume,
 * rollback-only, a refused commit, a vetoing listener and restoring a saved ThreadState.
 */
package com.raltetro.quasar.transaction.implementation;

import java.util.ArrayList;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Transaction;

import junit.framework.TestCase;

import com.raltetro.quasar.lang.ThreadState;
import com.raltetro.quasar.transaction.TransactionEvent;
import com.raltetro.quasar.transaction.TransactionListener;

/**
 * Local transactions: nesting, suspending, events and the resource calls.
 */
public class LocalTransactionManagerTest extends TestCase {

    /** What the resource manager and the listener were told, in order. */
    private final ArrayList log = new ArrayList();

    private LocalTransactionManager manager;

    /** Whether the resource refuses the next commit. */
    private boolean refuseCommit;

    protected void setUp() throws Exception {
        manager = new LocalTransactionManager(new SecurityController() {
            public void checkResume(LocalTransaction transaction) {
            }
            public void checkAccess(LocalTransaction transaction) {
            }
        }, new LocalResourceManager() {
            public Object beginLocalTransaction(LocalTransaction transaction) {
                log.add("begin " + transaction.getID());
                return null;
            }
            public void commitLocalTransaction(LocalTransaction transaction) throws RollbackException {
                log.add("commit " + transaction.getID());
                // The commit is logged before refusing, so a refused commit still shows up in the
                // log.
                if (refuseCommit) {
                    throw new RollbackException("refused");
                }
            }
            public void rollbackLocalTransaction(LocalTransaction transaction) {
                log.add("rollback " + transaction.getID());
            }
            public void setReadOnly(LocalTransaction transaction) {
            }
            public void setTransactionManager(LocalTransactionManager transactionManager) {
            }
        });
        // In the expected log, started and finished appear only for top-level transactions, never
        // for nested transaction 2.
        manager.addTransactionListener(new TransactionListener() {
            public void transactionStarted(TransactionEvent event) {
                log.add("started " + ((LocalTransaction) event.getSource()).getID());
            }
            public void transactionFinished(TransactionEvent event) {
                log.add("finished " + ((LocalTransaction) event.getSource()).getID());
            }
        });
    }

    public void testNestedCommitSuspendResumeAndRollback() throws Exception {
        manager.begin();
        Transaction outer = manager.getTransaction();
        manager.begin();
        LocalTransaction inner = (LocalTransaction) manager.getTransaction();
        assertSame(outer, inner.getParentTransaction());
        manager.commit();
        assertSame(outer, manager.getTransaction());

        assertSame(outer, manager.suspend());
        assertEquals(Status.STATUS_NO_TRANSACTION, manager.getStatus());
        manager.resume(outer);
        manager.commit();
        assertEquals(Status.STATUS_COMMITTED, outer.getStatus());
        assertNull(manager.getTransaction());

        manager.begin();
        manager.rollback();
        assertNull(manager.getTransaction());

        // Trace: outer 1 logs begin 1 and started 1; inner 2 logs begin 2 and commit 2, making
        // outer current again; suspend and resume add nothing; committing outer logs commit 1 and
        // finished 1; transaction 3 logs begin, started, rollback and finished.
        assertEquals("[begin 1, started 1, begin 2, commit 2, commit 1, finished 1,"
            + " begin 3, started 3, rollback 3, finished 3]", log.toString());
    }

    public void testTransactionMarkedForRollbackIsRolledBackAfterFailedCommit() throws Exception {
        manager.begin();
        // After setRollbackOnly, commit must throw RollbackException, yet the resource is still
        // rolled back and the thread is left with no transaction.
        manager.setRollbackOnly();
        try {
            manager.commit();
            fail("RollbackException expected");
        } catch (RollbackException expected) {
        }
        assertNull(manager.getTransaction());
        assertTrue(log.toString(), log.contains("rollback 1"));
    }

    public void testCommitRefusedByTheResourceEndsRolledBack() throws Exception {
        manager.begin();
        Transaction transaction = manager.getTransaction();
        // Set after begin, since only the stub's commit reads the flag.
        refuseCommit = true;
        try {
            manager.commit();
            fail("RollbackException expected");
        } catch (RollbackException expected) {
        }
        // The status is rolled back even though the resource's commit was called.
        assertEquals(Status.STATUS_ROLLEDBACK, transaction.getStatus());
        assertNull(manager.getTransaction());
    }

    public void testVetoedTransactionIsRolledBackAndForgotten() throws Exception {
        // This listener runs in addition to the logging one; throwing from transactionStarted
        // makes begin itself throw.
        manager.addTransactionListener(new TransactionListener() {
            public void transactionStarted(TransactionEvent event) {
                throw new IllegalStateException("veto");
            }
            public void transactionFinished(TransactionEvent event) {
            }
        });
        try {
            manager.begin();
            fail("IllegalStateException expected");
        } catch (IllegalStateException expected) {
        }
        assertTrue(log.toString(), log.contains("rollback 1"));
        // The vetoed transaction must be rolled back and also gone from the lookup by ID, not just
        // unbound from the thread.
        assertNull(manager.getTransaction(new Integer(1)));
        assertNull(manager.getTransaction());
    }

    public void testSavedThreadStateBringsTheTransactionBack() throws Exception {
        manager.begin();
        Transaction transaction = manager.getTransaction();
        // ThreadState.restore acts only through registered handlers, so the assertion holds only
        // if the manager has registered a handler that saves the current transaction.
        ThreadState state = ThreadState.save();
        manager.suspend();
        state.restore();
        assertSame(transaction, manager.getTransaction());
        // Commits so the restored transaction ends.
        manager.commit();
    }
}
