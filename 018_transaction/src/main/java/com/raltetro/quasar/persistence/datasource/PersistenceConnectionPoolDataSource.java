/*
 * Hands out proxies of driver-manager connections; closing a proxy calls release, which keeps the
 * real connection idle or closes it. mOpen counts real connections opened and not yet closed,
 * including idle ones. getConnection and release both synchronize on the data source, so the idle
 * list and the count change together.
 */
package com.raltetro.quasar.persistence.datasource;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * A data source on the JDBC driver manager that keeps up to <code>optConnections</code> closed
 * connections for reuse and opens at most <code>maxConnections</code> at once.
 */
public class PersistenceConnectionPoolDataSource implements DataSource {

    private final String mUrl;
    private final int mMaxConnections;
    private final int mOptConnections;
    /**
     * Each entry is {user, password, connection}.
     */
    private final LinkedList mIdle = new LinkedList();
    private int mOpen;
    private PrintWriter mLogWriter;
    private int mLoginTimeout;

    public PersistenceConnectionPoolDataSource(String url, int maxConnections, int optConnections) {
        mUrl = url;
        mMaxConnections = maxConnections;
        mOptConnections = optConnections;
    }

    public Connection getConnection() throws SQLException {
        return getConnection(null, null);
    }

    public synchronized Connection getConnection(String user, String password)
        throws SQLException {
        for (java.util.Iterator idle = mIdle.iterator(); idle.hasNext();) {
            Object[] entry = (Object[]) idle.next();
            // Only an idle connection opened with the same user and password is reused; equal lets
            // both be null.
            if (equal(entry[0], user) && equal(entry[1], password)) {
                idle.remove();
                return wrap((Connection) entry[2], user, password);
            }
        }
        // A limit of zero or less means no limit; with a limit of 2 and two open connections,
        // including idle ones of another user, a third request throws.
        if (mMaxConnections > 0 && mOpen >= mMaxConnections) {
            throw new SQLException("all " + mMaxConnections + " connections are in use");
        }
        // Without a user, the URL alone is used.
        Connection connection = user != null
            ? DriverManager.getConnection(mUrl, user, password) : DriverManager.getConnection(mUrl);
        mOpen++;
        return wrap(connection, user, password);
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Returns a connection whose close hands the real connection back to this pool.
     */
    private Connection wrap(final Connection connection, final String user, final String password) {
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class[] {Connection.class}, new InvocationHandler() {
                // Per-proxy flag: a second close is a no-op, so the real connection is never
                // released twice.
                private boolean mClosed;

                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("close")) {
                        if (!mClosed) {
                            mClosed = true;
                            release(connection, user, password);
                        }
                        return null;
                    } else if (method.getName().equals("isClosed") && mClosed) {
                        return Boolean.TRUE;
                    }
                    try {
                        return method.invoke(connection, args);
                    } catch (java.lang.reflect.InvocationTargetException exception) {
                        // Unwraps reflection's wrapper so callers see the driver's own exception,
                        // such as an SQLException.
                        throw exception.getTargetException();
                    }
                }
            });
    }

    synchronized void release(Connection connection, String user, String password)
        throws SQLException {
        // A connection is kept only while fewer than optConnections are idle and it is still open.
        if (mIdle.size() < mOptConnections && !connection.isClosed()) {
            try {
                if (!connection.getAutoCommit()) {
                    // Uncommitted work is rolled back so the next borrower starts clean.
                    connection.rollback();
                }
            } catch (SQLException exception) {
                // If the rollback fails, the connection is closed and no longer counted, and the
                // error is rethrown.
                mOpen--;
                try {
                    connection.close();
                } catch (SQLException ignored) {
                }
                throw exception;
            }
            mIdle.add(new Object[] {user, password, connection});
        } else {
            // Otherwise the connection is closed for good and leaves the count.
            mOpen--;
            connection.close();
        }
    }

    public PrintWriter getLogWriter() {
        return mLogWriter;
    }

    public void setLogWriter(PrintWriter out) {
        mLogWriter = out;
    }

    public void setLoginTimeout(int seconds) {
        mLoginTimeout = seconds;
    }

    public int getLoginTimeout() {
        return mLoginTimeout;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    public Object unwrap(Class type) throws SQLException {
        throw new SQLException("not a wrapper");
    }

    public boolean isWrapperFor(Class type) {
        return false;
    }
}
