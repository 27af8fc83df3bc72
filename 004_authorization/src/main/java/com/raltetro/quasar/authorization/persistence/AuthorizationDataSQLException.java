package com.raltetro.quasar.authorization.persistence;

import com.raltetro.quasar.authorization.administration.AuthorizationDataException;
import com.raltetro.quasar.lang.ChainedException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.SQLException;

/** This class represents exceptions that occur on authorization data.
* Instances of this class always have another exception object  attached to them, of which they were
* created. */
public class AuthorizationDataSQLException extends AuthorizationDataException implements ChainedException
{
  /** Creates a new AuthorizationDataSQLException with the given chained SQL exception. */
  public AuthorizationDataSQLException(SQLException aSqlException)
  {
    // Only the SQL exception is stored; no reason message is given to the superclass.
    mSqlException = aSqlException;
  } // end of AuthorizationDataSQLException


  /** Creates a new AuthorizationDataSQLException bearing the given reason and chained SQL exception. */
  public AuthorizationDataSQLException(SQLException aSqlException, String aReason)
  {
    // The reason is this exception's message; the SQL exception stays reachable through
    // getChainedException.
    super(aReason);
    mSqlException = aSqlException;
  } // end of AuthorizationDataSQLException
  

  /** Returns the exception, chained to this exception object. */
  public Exception getChainedException()
  {
    return(mSqlException);
  } // end of getChainedException()


  /** Returns a String representation for this Exception object and includes the details of the
  * chained exception, if any is attached. */
  public String toString()
  {
    // Output has the form "<this> (Exception: <SQL exception>)".
    return(super.toString() + " (Exception: " + getChainedException() + ")");
  } // end of toString()
  
  
  /** This instance variable keeps the SQL exception object that is chained to this exception object. */
  private SQLException mSqlException = null;
  
  
  /** Implementation */
  public void printStackTrace()
  {
    // Prints the SQL exception's trace before this exception's trace. The PrintStream and
    // PrintWriter overloads keep that order.
    this.getChainedException().printStackTrace();
    super.printStackTrace(System.err);
  } // end of printStackTrace()


  /** Implementation */
  public void printStackTrace(PrintStream aStream) {
    this.getChainedException().printStackTrace(aStream);
    super.printStackTrace(aStream);
  } // end of printStackTrace()


  /** Implementation */
  public void printStackTrace(PrintWriter aWriter)
  {
    this.getChainedException().printStackTrace(aWriter);
    super.printStackTrace(aWriter);
  } // end of printStackTrace()
}
