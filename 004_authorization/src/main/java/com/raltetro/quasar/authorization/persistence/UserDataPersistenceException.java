/*
 * Wraps a PersistenceException in an AuthenticationDataException so that user and user-group
 * persistence failures are reported as authentication data errors but keep their cause. The
 * toString method and all three printStackTrace overloads include the wrapped exception's output
 * along with this one's.
 */
package com.raltetro.quasar.authorization.persistence;

import com.raltetro.quasar.authorization.authentication.administration.AuthenticationDataException;
import com.raltetro.quasar.lang.ChainedException;
import com.raltetro.quasar.persistence.PersistenceException;

import java.io.PrintStream;
import java.io.PrintWriter;

public class UserDataPersistenceException 
    extends AuthenticationDataException
    implements ChainedException
{
    /**
     * The persistence failure being reported; getChainedException returns it, and the output
     * methods below read it.
     */
    private PersistenceException mException = null;
    
    /**
     * Creates a UserDataPersistenceException
     */
    public UserDataPersistenceException (PersistenceException exception)
    { this.mException = exception; }
    
    /**
     * Creates a UserDataPersistenceException
     */
    public UserDataPersistenceException (PersistenceException exception, String message)
    {
        super (message);
        this.mException = exception;
    }
    
    public Exception getChainedException ()
    { return this.mException; }
    
    public String toString ()
    { return super.toString () + " (Exception: " + this.getChainedException () + ")"; }
    
    public void printStackTrace ()
    {
        // The wrapped exception's trace is printed before this exception's own, so the cause
        // appears above the wrapper; the two overloads below keep the same order.
        this.getChainedException ().printStackTrace ();
        super.printStackTrace ();
    }
    
    public void printStackTrace (PrintStream stream)
    {
        this.getChainedException ().printStackTrace (stream);
        super.printStackTrace (stream);
    }
    
    public void printStackTrace (PrintWriter writer)
    {
        this.getChainedException ().printStackTrace (writer);
        super.printStackTrace (writer);
    }
}
