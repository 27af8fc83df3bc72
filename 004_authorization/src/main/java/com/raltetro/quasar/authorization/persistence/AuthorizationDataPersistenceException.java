package com.raltetro.quasar.authorization.persistence;

import com.raltetro.quasar.authorization.administration.AuthorizationDataException;
import com.raltetro.quasar.lang.ChainedException;
import com.raltetro.quasar.persistence.PersistenceException;

import java.io.PrintStream;
import java.io.PrintWriter;

/** This class represents exceptions that occur on authorization data.
* Instances of this class always have another exception object  attached to them, of which they were
* created. */
public class AuthorizationDataPersistenceException extends AuthorizationDataException implements ChainedException
{
  /** Creates a new AuthorizationDataPersistenceException with the given chained persistence exception. */
  public AuthorizationDataPersistenceException(PersistenceException aException)
  {
    // No reason text is set here; only the chained persistence exception is stored.
    mException = aException;
  } // end of AuthorizationDataPersistenceException


  /** Creates a new AuthorizationDataPersistenceException bearing the given reason and chained persistence exception. */
  public AuthorizationDataPersistenceException(PersistenceException aException, String aReason)
  {
    // The reason becomes the message of this exception; the persistence exception is kept
    // separately as the chained one.
    super(aReason);
    mException = aException;
  } // end of AuthorizationDataPersistenceException
  

  /** Returns the exception, chained to this exception object. */
  public Exception getChainedException()
  {
    return(mException);
  } // end of getChainedException()


  /** Returns a String representation for this Exception object and includes the details of the
  * chained exception, if any is attached. */
  public String toString()
  {
    // Appends the chained exception, giving the form "<this> (Exception: <chained>)".
    return(super.toString() + " (Exception: " + getChainedException() + ")");
  } // end of toString()
  
  
  /** This instance variable keeps the persistence exception object that is chained to this exception object. */
  private PersistenceException mException = null;
  
  
  /** Implementation */
  public void printStackTrace()
  {
    // The chained trace is printed first, then this exception's own. The stream and writer
    // variants below use the same order.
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
