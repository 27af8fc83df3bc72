package com.raltetro.quasar.authorization.persistence;

import com.raltetro.quasar.authorization.AuthorizationException;

/**
  This Thrown Exception indicates that an authorisation initialization data is invalid and couldn't be interpreted. 
  It brings no info explaining how the initialization is invalid.
*/
public class InvalidAuthorizationDataException extends AuthorizationException
{
  /**
   * Both constructors only delegate to AuthorizationException; no cause is attached.
   */
  public InvalidAuthorizationDataException() { super(); }

  public InvalidAuthorizationDataException(String message) { super(message); }
}
