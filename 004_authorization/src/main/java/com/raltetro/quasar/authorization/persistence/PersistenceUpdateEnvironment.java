package com.raltetro.quasar.authorization.persistence;

import com.raltetro.quasar.authorization.implementation.UpdateEnvironment;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.session.SessionManager;
import com.raltetro.quasar.session.SessionType;
import com.raltetro.quasar.util.LogLevel;
import com.raltetro.quasar.util.Logger;

import javax.transaction.TransactionManager;

/**
 * Update environment of the standard authorization manager on the persistence framework.
 * The update runs on a thread of its own, in a session of its own opened for the given user,
 * and in a transaction of its own, which is committed after the update (rolled back if the
 * update fails).
 * If the environment cannot be set up, the failure is passed to the continuation manager.
 */
public class PersistenceUpdateEnvironment
    implements UpdateEnvironment
{
    /**
     * Manager of the transaction of the update.
     */
    private final TransactionManager mTransactionManager;

    /**
     * Manager of the session of the update.
     */
    private final SessionManager mSessionManager;

    /**
     * User and password of the session of the update.
     */
    private final String mUser;
    private final String mPassword;

    /**
     * Creates an update environment.
     * @param transactionManager manager of the transaction of the update
     * @param sessionManager manager of the session of the update
     * @param user user of the session of the update
     * @param password password of this user
     */
    public PersistenceUpdateEnvironment (TransactionManager transactionManager,
                                         SessionManager sessionManager,
                                         String user,
                                         String password)
    {
        this.mTransactionManager = transactionManager;
        this.mSessionManager     = sessionManager;
        this.mUser               = user;
        this.mPassword           = password;
    }

    /**
     * Starts a thread that runs aRunnable in a session and a transaction of its own.
     * @param aRunnable the update
     * @param aContinuationManager is told of a failure before the update runs
     * @return the started thread
     */
    public Thread performUpdate (final Runnable aRunnable,
                                 final ContinuationManager aContinuationManager)
    {
        Thread thread = new Thread ("authorization update")
        {
            public void run ()
            {
                boolean isSessionOpen = false;
                boolean isUpdateStarted = false;
                try
                {
                    // the thread inherits the caller's transaction; the update uses its own one
                    mTransactionManager.suspend ();
                    mSessionManager.open (mUser, mPassword, SessionType.INTERACTIVE);
                    isSessionOpen = true;
                    mTransactionManager.begin ();
                    isUpdateStarted = true;
                    try
                    { aRunnable.run (); }
                    catch (RuntimeException e)
                    {
                        mTransactionManager.rollback ();
                        throw e;
                    }
                    mTransactionManager.commit ();
                }
                catch (Exception e)
                {
                    if (!isUpdateStarted)
                        aContinuationManager.continueWithException (e);
                    else
                        Logger.getConsoleLogger ().log (
                            Symbol.forName ("com.raltetro.quasar.authorization"), LogLevel.MEDIUM,
                            "Update not committed: " + e);
                }
                finally
                {
                    if (isSessionOpen)
                        mSessionManager.close ();
                }
            }
        };
        thread.start ();
        return thread;
    }
}
